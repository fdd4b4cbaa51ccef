/*
 * Renders a list of tab name strings and marks one as selected. The selected row shows its
 * indicator image and the app colour, and every other row hides the image and uses the plain text
 * colour. The selection is the label string held by the adapter. refre_tab replaces it and redraws
 * every row, and when the label is null or empty the first row is treated as selected instead.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;

import java.util.List;

public class Tab_Adapter extends MyBaseAdapter<String> {
    /**
     * Selected tab text. It is compared by equals against each row string, so a match needs
     * exactly the same content.
     */
    private String label;

    public Tab_Adapter(Context mContext, List<String> datas, String label) {
        this.mContext = mContext;
        this.datas = datas;
        this.label = label;
    }

    /**
     * Call this after the user picks a tab. The whole list is redrawn because both the old and the
     * new selected rows must change.
     */
    public void refre_tab(String tab) {
        this.label = tab;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        String status = datas.get(position);
        TextView name = holder.getView(R.id.name, TextView.class);
        name.setText(status);
        ImageView img = holder.getView(R.id.img_sel, ImageView.class);
        // Example: with datas ["All","Open"] and label "Open", only row 1 shows the image, while
        // with label "" row 0 does.
        if (!TextUtils.isEmpty(label)) {
            if (label.equals(status)) {
                img.setVisibility(View.VISIBLE);
                name.setTextColor(mContext.getResources().getColor(R.color.app_color));
            } else {
                img.setVisibility(View.GONE);
                name.setTextColor(mContext.getResources().getColor(R.color.sj_txt));

            }
        } else {
            // no label yet: the first tab is shown as selected
            if (position == 0) {
                img.setVisibility(View.VISIBLE);
                name.setTextColor(mContext.getResources().getColor(R.color.app_color));
            } else {
                img.setVisibility(View.GONE);
                name.setTextColor(mContext.getResources().getColor(R.color.sj_txt));

            }
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.tab_item;
    }
}
