/*
 * Feeds a grid of up to four images, loaded with Picasso from web URLs or local paths. While fewer
 * than four images are held, one extra last cell shows an add image instead of a picture. addList
 * swaps in the caller's list, and getView builds every cell from it afresh.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.phone.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Img_GridviewAdapter extends BaseAdapter {
    private ImageView mImageView;
    /**
     * Starts empty so getCount returns 1, a lone add cell, before addList is called.
     */
    private List<String> list = new ArrayList<>();
    private Context context;

    public Img_GridviewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept, not copied; the grid changes only once the adapter is told to redraw.
     */
    public void addList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Below four images, one extra cell holds the "add" button
        if (list.size() < 4) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class ImagHolder {
        public ImageView img_pic;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
           // Each call inflates a new layout; convertView is not reused.
           View layout= LayoutInflater.from(context).inflate(R.layout.img_adapter_item,null);
        mImageView= (ImageView) layout.findViewById(R.id.img_pic);
        // With exactly four images every cell is a picture and no add cell exists.
        if (list.size() == 4) {
            String url = list.get(position);
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("http"))
                    url = "file://" + url;
                Picasso.with(context)
                        .load(url)
                        .config(Bitmap.Config.RGB_565)
                        .resize(300,300)
                        .centerCrop()

                        .into(mImageView);
            }
        } else {
            // Positions below the list size are images; the single position equal to the size is
            // the add cell.
            if (position < list.size()) {
                String url = list.get(position);
                if (!TextUtils.isEmpty(url)) {
                    if (!url.contains("http"))
                        url = "file://" + url;
                    Picasso.with(context)
                            .load(url)
                            .config(Bitmap.Config.RGB_565)
                            .centerCrop()
                            .resize(300,300)
                            .into(mImageView);
                }
            } else {
                // The add cell shows a fixed drawable instead of a loaded picture.
                mImageView.setImageResource(R.mipmap.img_post_add);
            }
        }
        return layout;
    }
}
