/*
 * Renders each shop category as a row with its title, a one-row horizontal GridView of that
 * category's items and a "more" link. The grid gets one column per item and a fresh
 * Shop_School_Gridview_Adapter over the category's list. Tapping an item opens the video player
 * for type "1" items and a web page for all others. Tapping "more" opens the category menu screen
 * and passes the category's id and name.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.Shop_School_Meua_Activity;
import com.example.phone.activity.Shop_School_Play_Activity;
import com.example.phone.activity.WebActivity;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Shop_School_Bean;

import java.io.Serializable;
import java.util.List;

/*
 *商城内的品类adapter
 */
public class Shop_School_Adapter extends MyBaseAdapter<Shop_School_Bean.DataBean> {
    /**
     * Screen density, used to turn the dp widths of the horizontal grid into pixels.
     */
    private float density;

    public Shop_School_Adapter(Context mContext, List<Shop_School_Bean.DataBean> datas, float density) {
        this.mContext = mContext;
        this.datas = datas;
        this.density = density;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        final Shop_School_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            TextView txTitle = holder.getView(R.id.tx_title, TextView.class);
            txTitle.setText(dataBean.getName());
            GridView vipGrid = holder.getView(R.id.vip_grid, GridView.class);
            LinearLayout linMore = holder.getView(R.id.lin_more, LinearLayout.class);
            List<Shop_School_Bean.DataBean.ListBean> list = dataBean.getList();
            // A null or empty item list hides the grid, but the "more" link is still wired below.
            if (list != null && list.size() > 0) {
                vipGrid.setVisibility(View.VISIBLE);
                init_up_Goods(vipGrid, list, dataBean);
            } else {
                vipGrid.setVisibility(View.GONE);
            }

            // Recreated on each bind, so it captures this row's dataBean rather than the one from
            // an earlier binding of the reused view.
            linMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext,Shop_School_Meua_Activity.class)
                            .putExtra("meua_id",dataBean.getId())
                            .putExtra("meua_name",dataBean.getName()));
                }
            });
        }
    }

    /**
     * Lays out one category's grid as a single row whose width grows with the item count, then
     * attaches its adapter and routes item clicks by item type.
     */
    private void init_up_Goods(GridView vip_grid,
                               final List<Shop_School_Bean.DataBean.ListBean> tlj_goods
            , final Shop_School_Bean.DataBean dataBean) {
        int size = tlj_goods.size();
        // Each item reserves 174 dp of grid width while its column is 170 dp; example: 3 items at
        // density 2.0 give 3*174*2 = 1044 px for the grid and 340 px per column.
        int gridviewWidth = (int) (size * (174) * density);
        int itemWidth = (int) (170 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        vip_grid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        vip_grid.setColumnWidth(itemWidth); // 设置列表项宽
        vip_grid.setHorizontalSpacing(10); // 设置列表项水平间距
        // NO_STRETCH keeps the columns at itemWidth instead of spreading them over the whole grid
        // width.
        vip_grid.setStretchMode(GridView.NO_STRETCH);
        vip_grid.setNumColumns(size); // 设置列数量=列表集合数
        vip_grid.setFocusable(true);

        vip_grid.setAdapter(new Shop_School_Gridview_Adapter(mContext,tlj_goods));

        vip_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any exception thrown while building or starting the intent is caught and
                // dropped, so such a tap has no visible effect.
                try {
                    Shop_School_Bean.DataBean.ListBean listBean = tlj_goods.get(position);
                    if (listBean != null) {
                        String type = listBean.getType();
                        // Type "1" sends both the tapped item and its whole category as extras to
                        // the player; any other type, including null or empty, opens the item's
                        // url in WebActivity.
                        if (!TextUtils.isEmpty(type) && type.equals("1")) {
                            mContext.startActivity(new Intent(mContext, Shop_School_Play_Activity.class)
                                    .putExtra("video_data", (Serializable) tlj_goods.get(position))
                                    .putExtra("video_data_all", dataBean));
                        } else {
                            mContext.startActivity(new Intent(mContext, WebActivity.class)
                                    .putExtra("url", tlj_goods.get(position).getUrl()));
                        }
                    }


                } catch (Exception w) {

                }
            }
        });

    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.shop_school_item;
    }

}
