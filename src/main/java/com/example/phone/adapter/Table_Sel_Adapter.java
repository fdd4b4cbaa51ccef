/*
 * Lists filter groups, each row showing the group name and a grid of its options backed by a
 * nested Table_Option_Adapter. Tapping an option highlights it inside that grid. The tap then
 * reports the group's att_key and the option's value to the registered Sel_Table_CallBack.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Searchoption_Bean;
import com.example.phone.custom.MyGridview;

import java.util.HashMap;
import java.util.List;

public class Table_Sel_Adapter extends MyBaseAdapter<Searchoption_Bean.DataBean.FilterOptionBean> {
    private boolean reback_data = false;
    private String sel_value;
    public Sel_Table_CallBack callBack;
    private HashMap<String, String> map;
    private MyGridview my_gride;

    public Table_Sel_Adapter(Context mContext, List<Searchoption_Bean.DataBean.FilterOptionBean> datas, HashMap<String, String> map) {
        this.mContext = mContext;
        this.datas = datas;
        this.map = map;
    }

    /**
     * Redraws all rows. Because setView builds a fresh option adapter with no selection for each
     * row, this drops any option highlight shown so far.
     */
    public void reback(boolean find_data) {
        this.reback_data = find_data;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Searchoption_Bean.DataBean.FilterOptionBean filterOptionBean = datas.get(position);
        if (filterOptionBean != null) {
            final String att_key = filterOptionBean.getAtt_key();
            TextView tx_name = holder.getView(R.id.name, TextView.class);
            tx_name.setText(filterOptionBean.getAtt_name());
            // Overwritten on every bind, so it holds the grid of the most recently bound row.
            my_gride = holder.getView(R.id.my_gride, MyGridview.class);
            final List<Searchoption_Bean.DataBean.FilterOptionBean.OptionBean> option = filterOptionBean.getOption();
            // Groups with a null or empty option list skip adapter and listener setup.
            if (option != null) {
                if (option.size() > 0) {
                    // A new nested adapter is built on each bind. att_key, option and adapter are
                    // final so the click listener below can capture them.
                    final Table_Option_Adapter adapter = new Table_Option_Adapter(mContext, option);
                    my_gride.setAdapter(adapter);
                    my_gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                            // Clearing the flag first makes set_sel highlight the tapped cell
                            // rather than draw all cells unselected.
                            reback_data = false;
                            adapter.set_sel(pos, reback_data);
                            String value = option.get(pos).getValue();
                            // Without a registered callback, a tap only changes the highlight.
                            if (callBack != null) {
                                callBack.sel_table(att_key, value);
                            }
                        }
                    });
                }
            }


        }
    }

    public void setSel_Table_CallBack(Sel_Table_CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the group key and the chosen option value on each tap.
     */
    public interface Sel_Table_CallBack {
        void sel_table(String att_key, String value);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.table_sel_lay;
    }
}
