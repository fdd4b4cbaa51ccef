/*
 * Lists tag groups (Table_List.DataBean) as client_table_item rows, each showing a name and the
 * size of the group's son list. A rank mode swaps the count text for a drag image. change reorders
 * the backing list and refreshes, refre_view switches rank mode for all rows, and a tap on a row
 * hands its bean to the registered Tag_Callback.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Table_List;

import java.util.List;

public class Client_Table_Adapter extends MyBaseAdapter<Table_List.DataBean> implements View.OnClickListener {

    /**
     * With false the count text shows; with true the drag image shows instead. Every row picks
     * this up on its next bind.
     */
    private boolean is_rank = false;

    public Client_Table_Adapter(Context mContext, List<Table_List.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.client_table_item;
    }

    /**
     * Removes then re-inserts, so moving 2 to 0 in [A,B,C] gives [C,A,B]. fromposition must be a
     * valid index, and targetposition must be at most size minus one (the size after removal).
     * Otherwise an IndexOutOfBoundsException escapes to the caller.
     */
    public void change(int fromposition,int targetposition){
        //拿到移动的条目
        Table_List.DataBean table_list = datas.get(fromposition);
        //移除移动的条目
        datas.remove(table_list);
        //对集合重新排序 在要移动的位置 重新插入数据
        datas.add(targetposition, table_list);
        //刷新适配器
        notifyDataSetChanged();
    }

    public void refre_view(boolean is_rank){
        this.is_rank = is_rank;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Table_List.DataBean dataBeanX = datas.get(position);
        if (dataBeanX != null){
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            TextView tx_num = holder.getView(R.id.tx_num, TextView.class);
            LinearLayout lin_txt = holder.getView(R.id.lin_txt, LinearLayout.class);
            ImageView img_drag_table = holder.getView(R.id.img_drag_table, ImageView.class);
            RelativeLayout rel_roll = holder.getView(R.id.rel_roll, RelativeLayout.class);
            // The bean is kept on the clickable layout so onClick can pass it to tag_roll.
            rel_roll.setTag(dataBeanX);
            rel_roll.setOnClickListener(this);
            tx_name.setText(dataBeanX.getName());
            List<?> son = dataBeanX.getSon();
            // A null or empty son list shows "(0)", and a list with three children shows "(3)".
            if (son != null && son.size() > 0){
                tx_num.setText("(" + son.size() + ")");
            }else {
                tx_num.setText("(0)");
            }
            // Rank mode hides the text block and shows the drag image; normal mode does the
            // reverse.
            if (is_rank){
                lin_txt.setVisibility(View.GONE);
                img_drag_table.setVisibility(View.VISIBLE);
            }else {
                lin_txt.setVisibility(View.VISIBLE);
                img_drag_table.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rel_roll:
                Table_List.DataBean dataBeanX = (Table_List.DataBean) view.getTag();
                if (callback != null){
                    callback.tag_roll(dataBeanX);
                }
                break;
        }
    }

    public interface Tag_Callback{
        void tag_roll(Table_List.DataBean table_list);
    }

    private Tag_Callback callback;
    public void setTag_Callback(Tag_Callback callback){
        this.callback = callback;
    }

}
