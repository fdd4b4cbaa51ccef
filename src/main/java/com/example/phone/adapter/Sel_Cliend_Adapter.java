/*
 * Lists Contact entries with a check mark on at most one row and a letter header above the first
 * row of each sort-key group. The caller supplies ints, which maps each sort key to the position
 * where that key's group starts. getView compares the row position with that map to decide whether
 * to show the separator. selPos stores the checked row and redraws, and the starting value -1
 * means no row is checked.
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

/*
 *带A B C的列表
 */
public class Sel_Cliend_Adapter extends BaseAdapter {
    private Context contact;
    private List<Contact> lists;

    /**
     * Maps a sort key to the first list position holding that key; it needs an entry for every key
     * in the list, with "@" keys filed under "#".
     */
    private Map<String, Integer> ints;
    private int pos=-1;

    //当选择时刷新数据
    public  void selPos(int pos){
        this.pos = pos;
        notifyDataSetChanged();
    }


    public Sel_Cliend_Adapter(Context contact, List<Contact> lists, Map<String, Integer> ints) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Reuse path: the holder was stored as the view's tag when the row was first inflated, so
        // the findViewById lookups run once per view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the layout_ parameters on the item's root element
            // are not applied.
            convertView = LayoutInflater.from(contact).inflate(R.layout.sel_cliend_item, null);
            holder = new ViewHolder();
            holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.contact_icon = (ImageView) convertView.findViewById(R.id.contact_icon);
            holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            holder.separator = (TextView) convertView.findViewById(R.id.separator);

            convertView.setTag(holder);
        }

        Contact contact = lists.get(position);

        holder.contact_name.setText(contact.name);
        if(pos == position){
            holder.img_check.setImageResource(R.mipmap.msg_check);
        }else{
            holder.img_check.setImageResource(R.mipmap.ic_uncheck_nor);
        }


        String sc = contact.sort_key;
        // Keys of "@" are shown and looked up as "#", so the map must use "#" for that group.
        if ("@".equals(sc)) {
            sc = "#";
        }

        // The Integer from the map is unboxed for this comparison, so every key must be present;
        // example: with ints {A=0, B=3}, the row at 3 with key B shows header "B" and the row at 4
        // hides it.
        if (position == ints.get(sc)) {
            holder.separator.setVisibility(View.VISIBLE);
            holder.separator.setText(sc);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView contact_icon;
        ImageView img_check;
        TextView contact_name;
        TextView separator;
    }
}
