/*
 * ListView adapter base that keeps rows in datas and binds them through CommonViewHolder. getView
 * reuses or inflates the row for the layout chosen by getLayoutResId, then hands the holder to the
 * subclass's setView. Subclasses fill datas and mContext themselves, and getAddSize lets the count
 * exceed the list size.
 */
package com.example.phone.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 *  说明:自定义Base适配器基类
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> datas;
    protected Context mContext;
    protected ListView mListView;

    @Override
    public int getCount() {
        // Null datas counts as empty; for example, 5 items with getAddSize 1 give 6 rows, and null
        // datas with the default give 0.
        int addSize = getAddSize();
        if (datas != null) {
            //有些特殊情况，需要进行额外的数量递增
            return addSize + datas.size();
        } else {
            return addSize;
        }

    }

    @Override
    public T getItem(int position) {
        // Positions at or past datas.size(), such as the extra rows from getAddSize, throw here,
        // so setView must not call getItem for them.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        //只有一种view类型
        return 1;

    }

    //根据view类型返回对应的布局id
    public abstract int getLayoutResId(int viewType);

    public abstract void setView(CommonViewHolder holder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // mContext must be set before the first row is built, since new rows are inflated with it;
        // with a single view type, a recycled row always comes from the same layout.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, mContext,
                getLayoutResId(viewType));
        //之后调用setView改写内容,在子类进行实现
        setView(holder, position);
        return holder.convertView;
    }

    //子类按需重写，用于在数据条数之外额外增加的数量
    public int getAddSize() {
        return 0;
    }

}
