/*
 * Lists seat packages with an optional tag, a title, a price and an original price prefixed by the
 * yuan_ string. The row at pos is marked through its root view's selected state. pos starts at 0,
 * so the first package is selected by default, and set_pos moves the selection and redraws.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.SeatSuite_Bean;

import java.util.List;

/*
 *电竞适配器
 */
public class Suite_time_Adapter extends MyBaseAdapter<SeatSuite_Bean.DataBean> {
    private int pos = 0;

    public Suite_time_Adapter(Context mContext, List<SeatSuite_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void set_pos(int pos){
        this.pos = pos;
        notifyDataSetChanged();

    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        SeatSuite_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView tag = holder.getView(R.id.tag, TextView.class);
            String tag_txt = bean.getTag();
            // A null or empty tag hides the label, so a reused row does not show an earlier item's
            // tag.
            if(!TextUtils.isEmpty(tag_txt)){
                tag.setVisibility(View.VISIBLE);
                tag.setText(tag_txt);

            }else{
                tag.setVisibility(View.GONE);
            }

            TextView txName = holder.getView(R.id.tx_name, TextView.class);
            TextView txPrice = holder.getView(R.id.tx_price, TextView.class);
            TextView txOidPrice = holder.getView(R.id.tx_oid_price, TextView.class);

            RelativeLayout relRoot = holder.getView(R.id.rel_root, RelativeLayout.class);



            txName.setText(bean.getTitle());
            // The current price is shown as the bean gives it, without the yuan_ prefix that the
            // original price gets.
            txPrice.setText(bean.getPrice());
            txOidPrice.setText(mContext.getString(R.string.yuan_)+bean.getOrg_price());

            // Every bind sets the selected state in one direction or the other, so at most one row
            // appears selected at a time.
            if(position == pos){
                relRoot.setSelected(true);
            }else{
                relRoot.setSelected(false);
            }



        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.suite_time_item;
    }


}
