/*
 * Shows one contact passed in as a Serializable extra and starts an outgoing call to it. initView
 * reads the Contact first, because the name label, the one-row number list and the click listener
 * all read that field. A tap on the row sends the name, the number and type "1" to
 * OutCallActivity. The back image is registered with this activity as its click listener, so
 * viewClick receives the tap and finishes the screen.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.ContactPhoneAdapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.tools.Contact;

import java.util.Collections;

/**
 * 联系人详情: the name and number of the local contact in the "ContactDetailActivity" extra.
 * Tapping the number calls it through OutCallActivity, as the dial pad does.
 */
public class ContactDetailActivity extends BaseActivity {
    /**
     * Read in initView and read again when the row is tapped, so the call goes to the same contact
     * the screen shows.
     */
    private Contact contact;

    @Override
    protected int getLayoutId() {
        return R.layout.contact_detail_lay;
    }

    @Override
    protected void initView() {
        contact = (Contact) getIntent().getSerializableExtra("ContactDetailActivity");
        find_ViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) find_ViewById(R.id.tx_name)).setText(contact.name);
        ListView listview = find_ViewById(R.id.listview);
        // Collections.singletonList makes a fixed one-element list, so the adapter always has
        // exactly one row, at position 0. This is why onItemClick ignores position.
        listview.setAdapter(new ContactPhoneAdapter(this, Collections.singletonList(contact.num)));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ContactDetailActivity.this, OutCallActivity.class)
                        .putExtra("name", contact.name).putExtra("phone", contact.num).putExtra("type", "1"));
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }
}
