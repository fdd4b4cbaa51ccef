/*
 * Lists fee options, each with a title and a selectable image that shows whether the option's
 * value is on. Tapping the image passes the option to a Fee_CallBack set by the caller. The
 * adapter only reports taps; the caller is left to change the value and refresh the list.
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
import com.example.phone.bean.FeeSet_Bean;

import java.util.List;

public class Fee_Adapter extends MyBaseAdapter<FeeSet_Bean.DataBean> implements View.OnClickListener {

    public Fee_Adapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is not copied, so later changes by the caller show up after a refresh.
     */
    public void setData(List<FeeSet_Bean.DataBean> datas){
        this.datas=datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        FeeSet_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(bean.getTitle());
            ImageView img_type_sel = holder.getView(R.id.img_type_sel, ImageView.class);
            String value = bean.getValue();
            // The emptiness check runs first, so a null value counts as unselected instead of
            // failing; only the exact string "1" selects.
            if (!TextUtils.isEmpty(value)&&value.equals("1")) {
                img_type_sel.setSelected(true);
            } else {
                img_type_sel.setSelected(false);
            }
            // The bean is tagged on the view so the one shared click handler knows which option
            // was tapped.
            img_type_sel.setTag(bean);
            img_type_sel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_type_sel) {
            FeeSet_Bean.DataBean bean= (FeeSet_Bean.DataBean) v.getTag();
            // A tap with no callback registered is ignored.
            if (callBack!=null){
                callBack.set_value(bean);
            }
        }
    }

    public Fee_CallBack callBack;

    public void setFee_CallBack(Fee_CallBack callBack) {
        this.callBack = callBack;
    }

    public interface Fee_CallBack{
        void set_value(FeeSet_Bean.DataBean bean);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.fee_item;
    }
}
