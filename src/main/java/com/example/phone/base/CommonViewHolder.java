/*
 * Caches an inflated list row and its child views: the holder stores itself as the row's tag so a
 * recycled row yields the same holder, and views found by id are kept in a sparse array.
 */
package com.example.phone.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 *  说明:通用viewHolder
 */
public class CommonViewHolder {

    public View convertView;
    SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View convertView) {
        this.convertView = convertView;
        // getCommonViewHolder reads this tag back on reuse; a convertView whose tag is not a
        // CommonViewHolder would fail the cast there.
        convertView.setTag(this);
    }

    //获取CommonViewHolder
    public static CommonViewHolder getCommonViewHolder(View convertView, Context context, int layoutId) {
        if (convertView == null) {
            convertView = View.inflate(context, layoutId, null);
            return new CommonViewHolder(convertView);
        } else {
            return (CommonViewHolder) convertView.getTag();
        }

    }

    //根据控件Id获取对应的控件view, 同时要进行适当的强制转型
    //这是一种优化
    public <T extends View> T getView(int viewId) {
        //通过键值对的形式看是否有缓存此viewID 对应的view
        if (views.get(viewId) == null) {
            // A null lookup is not cached, so an id missing from the row is searched again on each
            // call.
            views.put(viewId, convertView.findViewById(viewId));
        }

        return (T) views.get(viewId);
    }

    //指明参数类型, 更加方便, 按需设立
    public <T extends View> T getView(int viewId, Class<T> viewType) {
        // The class argument is never checked; it only fixes T.
        return getView(viewId);
    }
}
