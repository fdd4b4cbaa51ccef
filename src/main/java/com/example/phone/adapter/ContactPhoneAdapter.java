/*
 * Adapts a plain list of phone-number strings to contact_cell rows for a ListView. Each row's
 * TextView is reused through a ViewHolder kept in the row's tag.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.phone.R;

import java.util.List;

public class ContactPhoneAdapter extends BaseAdapter {
    private LayoutInflater inflager;
    private List<String> list;

    public ContactPhoneAdapter(Context context, List<String> list) {
        this.inflager = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so after changing it the caller must call
        // notifyDataSetChanged to refresh the count.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating with a null parent means the root layout params from contact_cell are not
        // applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflager.inflate(R.layout.contact_cell, null);
            holder.contact_phone = (TextView) convertView
                    .findViewById(R.id.contact_phone);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder in the tag, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contact_phone.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView contact_phone;
    }
}
