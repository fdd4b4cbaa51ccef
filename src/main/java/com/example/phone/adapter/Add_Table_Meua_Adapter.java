package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

/**
 * Adapter for a reorderable list of strings. Each row's swipe layout gets a listener that shares
 * the set passed in, and delete taps are forwarded to Tag_Callback by position.
 */
public class Add_Table_Meua_Adapter extends MyBaseAdapter<String> implements View.OnClickListener {
    private Set<SwipeListLayout> sets;
    private Tag_Callback callback;

    public Add_Table_Meua_Adapter(Context mContext, List<String> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.edit_table_meua_item;
    }
    /**
     * Moves the item at index pp to index pc. A pc at or past the end is ignored, and a bad pp is
     * swallowed by the catch. Example: [a,b,c] with change(0,2) gives [b,c,a]. The entry is
     * removed by index, so with duplicates it is always the one at pp.
     */
    public void change(int pp, int pc){
        if (pc>=datas.size()) {
            return;
        }
        try {
            String item = datas.get(pp);//先记录下要移动的item
            datas.remove(pp);
            datas.add(pc, item);//将要移动的item插入到指定位置
            notifyDataSetChanged();
        }catch (IndexOutOfBoundsException e){
        }
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        String table = datas.get(position);
        holder.getView(R.id.edit_name, EditText.class).setText(table);
        SwipeListLayout swipe = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
        swipe.setOnSwipeStatusListener(new MyOnSlipStatusListener(swipe, sets));
        TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
        // One listener serves every row, so the row position and its swipe layout travel on the
        // view's tags.
        tx_del.setTag(R.id.tag_first, position);
        tx_del.setTag(R.id.tag_second, swipe);
        tx_del.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_del:
                int position = (int) v.getTag(R.id.tag_first);
                SwipeListLayout swipe = (SwipeListLayout) v.getTag(R.id.tag_second);
                if (callback!=null) {
                    // Without a callback the tap does nothing and the row stays open.
                    swipe.close(false);
                    callback.tag_del(position);
                }
                break;
        }
    }
    public interface Tag_Callback {
        public void tag_del(int position);
    }

    public void setTag_Callback(Tag_Callback callback) {
        this.callback = callback;
    }
}
