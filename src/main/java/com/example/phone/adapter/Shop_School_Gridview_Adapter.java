/*
 * Binds shop goods into class_item cells: it loads the item's picture through Image_load, sets the
 * title and description, and shows the play overlay only for type "1" items. Shop_School_Adapter
 * uses it as the adapter of each category's horizontal grid.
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
import com.example.phone.bean.Shop_School_Bean;
import com.example.phone.net_http.Image_load;

import java.util.List;

/*
 *商城商品
 */
public class Shop_School_Gridview_Adapter extends MyBaseAdapter<Shop_School_Bean.DataBean.ListBean> {


    public Shop_School_Gridview_Adapter(Context mContext, List<Shop_School_Bean.DataBean.ListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Replaces the backing list without notifying, so the change only appears after the caller
     * triggers a refresh.
     */
    public void setData(List<Shop_School_Bean.DataBean.ListBean> datas){
        this.datas = datas;

    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Shop_School_Bean.DataBean.ListBean bean = datas.get(position);
        if (bean != null) {
            ImageView img = holder.getView(R.id.img, ImageView.class);
            Image_load.loadImg(mContext, bean.getPic(), img, 14);

            TextView txName = holder.getView(R.id.tx_name, TextView.class);
            TextView txMsg = holder.getView(R.id.tx_msg, TextView.class);
            ImageView imgPlay = holder.getView(R.id.img_play, ImageView.class);

            String type = bean.getType();
            // The empty check comes first, so a null or "" type hides the overlay and equals is
            // never called on null.
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                imgPlay.setVisibility(View.VISIBLE);

            } else {
                imgPlay.setVisibility(View.GONE);
            }

            txName.setText(bean.getTitle());
            txMsg.setText(bean.getDsc());

        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.class_item;
    }

}
