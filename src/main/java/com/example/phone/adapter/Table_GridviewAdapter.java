/*
 * Lays out label status beans as a chain of step tiles. Each tile shows its name, a background
 * chosen by its checked state and end flag, and a connector to the next tile. Each row reads the
 * whole list as well as its own bean: the last row hides its connector, and the second-to-last row
 * swaps its arrow image for the "or" text view when the final bean is an end state. Beans are only
 * read, never changed.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.LabelStatusBean;

import java.util.List;

public class Table_GridviewAdapter extends MyBaseAdapter<LabelStatusBean> {
    public Table_GridviewAdapter(Context mContext, List<LabelStatusBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        LabelStatusBean labelStatusBean = datas.get(position);
        if (labelStatusBean != null) {
            String is_end = labelStatusBean.getIs_end();
            String name = labelStatusBean.getName();
            boolean checked = labelStatusBean.isChecked();
            RelativeLayout relativeLayout = holder.getView(R.id.rel_root, RelativeLayout.class);
            RelativeLayout rel_next = holder.getView(R.id.rel_next, RelativeLayout.class);
            TextView tx = holder.getView(R.id.tx, TextView.class);
            ImageView checkImg = holder.getView(R.id.check, ImageView.class);
            ImageView imageView = holder.getView(R.id.img, ImageView.class);
            TextView tx_bottom = holder.getView(R.id.or, TextView.class);
            // The default colour is set first and is overridden to white below only for a checked
            // end-state tile, so a recycled row does not keep white text.
            tx.setTextColor(mContext.getResources().getColor(R.color.app_color));
            // Names longer than three characters are split after the second character. A
            // five-character name "abcde" shows as "ab" over "cde", and a four-character name
            // becomes two lines of two. Names of three or fewer characters stay on one line.
            if (name.length() > 3) {
                String s1 = name.substring(0, 2);
                String s2 = name.substring(2, name.length());
                tx.setText(s1 + "\n" + s2);
            } else {
                tx.setText(name);
            }

            // The final tile has no successor, so its connector is hidden.
            if (position == datas.size() - 1) {
                rel_next.setVisibility(View.GONE);
            } else {
                rel_next.setVisibility(View.VISIBLE);
            }

            // is_end "1" marks an end state. A checked end state gets the grey background and grey
            // oval, any other checked bean gets the default background with the check image, and
            // unchecked beans hide the check image.
            if (checked) {
                if (!TextUtils.isEmpty(is_end) && is_end.equals("1")) {
                    relativeLayout.setBackgroundResource(R.drawable.client_gray_bg);
                    checkImg.setVisibility(View.VISIBLE);
                    checkImg.setImageResource(R.mipmap.oval_gray);
                    tx.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.client_de_bg);
                    checkImg.setVisibility(View.VISIBLE);
                    checkImg.setImageResource(R.mipmap.check_msg);
                }
            } else {
                relativeLayout.setBackgroundResource(R.drawable.client_de_no);
                checkImg.setVisibility(View.GONE);
            }

            // the item before the last one shows "or" text when the last item is an end state
            if (position == datas.size() - 2) {
                String last_is_end = datas.get(datas.size() - 1).getIs_end();
                if (!TextUtils.isEmpty(last_is_end) && last_is_end.equals("1")) {
                    imageView.setVisibility(View.GONE);
                    tx_bottom.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    tx_bottom.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                tx_bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.table_tag_item;
    }
}
