/*
 * Renders contacts as contacts_cell rows with a name, an initial, a number, a colored icon and a
 * section header. The header shows only on the first contact of each letter group. The caller
 * builds ints, which gives the first list position for each letter key, and getView compares the
 * row's position with it to decide whether to show the header. Rows are recycled through a
 * ViewHolder stored in the row's tag.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.tools.Contact;

import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends BaseAdapter {
    private List<Contact> lists;
    /**
     * Used only for inflating rows. Inside getView, once the contact is fetched, the local
     * variable of the same name hides this field.
     */
    private Context contact;
    // 每个分组字母首次出现的位置
    private Map<String, Integer> ints;

    public ContactsListAdapter(Context contact, List<Contact> lists, Map<String, Integer> ints) {
        this.contact = contact;
        this.lists = lists;
        this.ints = ints;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {// 优化 防止不必要的创建
            convertView = LayoutInflater.from(contact).inflate(R.layout.contacts_cell, null);
            holder = new ViewHolder();
            holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.name_title = (TextView) convertView.findViewById(R.id.name_title);
            holder.separator = (TextView) convertView.findViewById(R.id.separator);
            holder.contact_num = (TextView) convertView.findViewById(R.id.contact_num);
            holder.contact_icon = (ImageView) convertView.findViewById(R.id.contact_icon);
            convertView.setTag(holder);
        }
        Contact contact = lists.get(position);
        holder.contact_name.setText(contact.name);
        holder.name_title.setText(contact.name_title);
        holder.contact_num.setText(contact.num);
        // 获取sort_key对应的首字母
        String key = null;
        // Contacts whose sort_key is "@" are grouped under "#", so the map must hold "#" as that
        // group's key.
        if ("@".equals(contact.sort_key)) {
            key = "#";
        } else {
            key = contact.sort_key;
        }
        // ints.get returns an Integer that is unboxed for the comparison, so every key that
        // reaches here must be present in the map. Example: with {A=0, B=3}, rows 0 and 3 show
        // headers A and B, and rows 1 and 2 show none.
        if (position == ints.get(key)) {
            holder.separator.setVisibility(View.VISIBLE);
            holder.separator.setText(key);
        } else {
            // Hiding is needed in the else branch because a recycled row may have shown a header
            // for its previous contact.
            holder.separator.setVisibility(View.GONE);
        }
        // Icon values 1 to 5 each pick their own shape. Any other value falls back to icon_shape3,
        // the same shape as 3.
        switch (contact.icon) {
            case 1:
                holder.contact_icon.setBackgroundResource(R.drawable.icon_shape1);
                break;
            case 2:
                holder.contact_icon.setBackgroundResource(R.drawable.icon_shape2);
                break;
            case 3:
                holder.contact_icon.setBackgroundResource(R.drawable.icon_shape3);
                break;
            case 4:
                holder.contact_icon.setBackgroundResource(R.drawable.icon_shape4);
                break;
            case 5:
                holder.contact_icon.setBackgroundResource(R.drawable.icon_shape5);
                break;
            default:
                holder.contact_icon.setBackgroundResource(R.drawable.icon_shape3);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        // 联系人名字
        TextView contact_name;
        // 联系人号码
        TextView contact_num;
        // 联系人名字第一个字符的首字母
        TextView name_title;
        // 分组首项展示该项对应的字母
        TextView separator;
        // logo
        ImageView contact_icon;
    }
}
