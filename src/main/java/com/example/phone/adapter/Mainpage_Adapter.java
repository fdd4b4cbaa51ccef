package com.example.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.phone.R;

import java.util.List;

/**
 * Pages of a tabbed screen. The lists are parallel: page i has the name tab_name[i] and the icons
 * tab_icon_sel[i] (selected) and tab_icon[i].
 */
public class Mainpage_Adapter extends PageAdapter {
    private Context context;
    private List<String> tab_name;
    private List<Integer> tab_icon_sel, tab_icon;

    public Mainpage_Adapter(FragmentManager fm, List<Fragment> list, Context context, List<String> tab_name,
                            List<Integer> tab_icon_sel, List<Integer> tab_icon) {
        super(fm, list);
        this.context = context;
        this.tab_name = tab_name;
        this.tab_icon_sel = tab_icon_sel;
        this.tab_icon = tab_icon;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tab_name.get(position);
    }

    /**
     * The tab's custom view. Page 0 starts selected, since the pager opens on it.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
        boolean sel = position == 0;
        view.findViewById(R.id.tabicon).setBackgroundResource(sel ? tab_icon_sel.get(position) : tab_icon.get(position));
        TextView text = view.findViewById(R.id.tabtext);
        text.setText(tab_name.get(position));
        text.setTextColor(context.getResources().getColor(sel ? R.color.app_color : R.color.gray_new_del));
        return view;
    }
}
