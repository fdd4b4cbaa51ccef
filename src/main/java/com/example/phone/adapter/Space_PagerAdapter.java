/*
 * Feeds an endless image carousel: getCount reports Integer.MAX_VALUE whenever a picture list is
 * set, and each page position is wrapped onto the real list with a modulo. Each page is a new
 * ImageView loaded from pic_List and linked to the entry at the same index of link_List. Links
 * starting with "http" open in WebActivity, and all other links go to Util.getUrl. setDataAll
 * swaps both lists, and getDataRealSize reports the real picture count.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.example.phone.activity.WebActivity;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.Util;

import java.util.List;

/*
 *轮播图adapter
 */
public class Space_PagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> pic_List;
    private List<String> link_List;

    public Space_PagerAdapter(Context context) {
        this.context = context;
    }

    public Space_PagerAdapter(Context context, List<String> pic_List, List<String> link_List) {
        this.context = context;
        this.pic_List = pic_List;
        this.link_List = link_List;
    }

    /**
     * The huge count lets the pager scroll without reaching an end; it is zero when only the
     * one-argument constructor was used and no lists were set.
     */
    @Override
    public int getCount() {
        if (pic_List != null) {
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 pictures, position 7 maps to 7 % 3 = 1; pic_List must hold at least one
        // entry, because index 0 is still read below.
        int currPos = 0;
        if(pic_List!=null && pic_List.size() > 0){
            currPos = position  % pic_List.size();
        }
        ImageView iv = new ImageView(container.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        final String pic_url = pic_List.get(currPos);


        // link_List must be at least as long as pic_List, since it is read at the same index.
        final String pic_link = link_List.get(currPos);

        Image_load.loadImg(context,pic_url,iv,16);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(pic_link)){
                    if(pic_link.startsWith("http")){//跳转网页
                        context.startActivity(new Intent(context,WebActivity.class)
                                .putExtra("url",pic_link));
                    }else{//跳转软件内部
                        Util.getUrl(context, pic_link);
                    }
                }


            }
        });
        // The page is added to the container before it is returned, and the view itself is the key
        // object that isViewFromObject matches.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Does not call notifyDataSetChanged, so the pager only picks up the new lists after the
     * caller triggers a refresh.
     */
    public void setDataAll(List<String> pic_List, List<String> link_List) {
        this.pic_List = pic_List;
        this.link_List = link_List;
    }

    public int getDataRealSize() {
        if(pic_List != null){
            return pic_List.size();
        } else {
            return 0;
        }

    }

}
