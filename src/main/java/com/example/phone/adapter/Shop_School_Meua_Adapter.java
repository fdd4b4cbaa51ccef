/*
 * Lists the goods of one shop category in meua_class_item rows showing the picture, title,
 * description, creation time and a play overlay for type "1" items. clean empties the backing list
 * in place, so any other holder of that same list object also sees it emptied.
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
 *商城品类分类
 */
public class Shop_School_Meua_Adapter extends MyBaseAdapter<Shop_School_Bean.DataBean.ListBean> {


    public Shop_School_Meua_Adapter(Context mContext, List<Shop_School_Bean.DataBean.ListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Clears without notifyDataSetChanged, so the view keeps showing the old rows until refreshed;
     * the list given to the constructor must be non-null and modifiable.
     */
    public void clean(){
        this.datas.clear();

    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Shop_School_Bean.DataBean.ListBean bean = datas.get(position);
        if (bean != null) {
            ImageView img = holder.getView(R.id.img, ImageView.class);
            Image_load.loadImg(mContext, bean.getPic(), img, 14);

            TextView txName = holder.getView(R.id.name, TextView.class);
            TextView dec = holder.getView(R.id.dec, TextView.class);
            TextView time = holder.getView(R.id.time, TextView.class);
            ImageView imgPlay = holder.getView(R.id.img_play, ImageView.class);



            txName.setText(bean.getTitle());

            dec.setText(bean.getDsc());
            time.setText(bean.getCreate_at());

            String type = bean.getType();
            // Null or empty types hide the overlay; only the exact string "1" shows it.
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                imgPlay.setVisibility(View.VISIBLE);

            } else {
                imgPlay.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.meua_class_item;
    }

}
