/*
 * Shows the contacts held by ContactDB in a list, lets the search box narrow it, and returns the
 * tapped contact's name to the caller. ContactDB.getAllOb supplies a three-slot array whose index
 * map (slot 1) and contact list (slot 2) feed the adapter. The contact list is also handed to the
 * search box, which reports matches back through search. A tap records the name in tx_name, and
 * the add button returns it under the extra "name" with result code 2, or shows a toast if no
 * contact has been tapped.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.Sel_Cliend_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.callback.ContactSearchListener;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.SearchText_Act;
import com.example.phone.tools.Contact;
import com.example.phone.tools.ContactDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Sel_Cliend_Activity extends BaseActivity implements LoadListView.ILoadListener, ContactSearchListener {
    private Sel_Cliend_Activity instance;
    private Sel_Cliend_Adapter adapter;
    /**
     * Filled by setAbcAdapter, which puts an empty three-slot array here when ContactDB returns
     * null, so the casts of slots 1 and 2 always have an array to read.
     */
    private Object[] os; // 全局数组 (拼音list,字母与下标对应,联系人list)
    private Map<String, Integer> ints;
    private LoadListView contactsList;
    private List<Contact> Contactlists;
    private List<String> all_data = new ArrayList<>();
    /**
     * The list the adapter was created with; both loading and search clear and refill it, so click
     * positions index the rows currently shown.
     */
    private List<Contact> list_adapter = new ArrayList<>();
    private TextView add;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.sel_cliend_lay;
    }

    @Override
    protected void initView() {

        contactsList = (LoadListView) find_ViewById(R.id.contactsList);
        contactsList.setInterface(this);
        find_ViewById(R.id.img_back).setOnClickListener(this);
        contacts_search = (SearchText_Act) find_ViewById(R.id.contacts_search);
        add = (TextView) find_ViewById(R.id.add);
        add.setOnClickListener(this);
        contacts_search.setContacts(this);
        getData();
    }

    @Override
    protected void initData() {

    }

    private void getData() {

        loadContactsAdapter();
    }

    private void loadContactsAdapter() {
        // A fromtype of 0 reloads from ContactDB; any other value keeps the current os.
        setAbcAdapter(0);
        if (os != null) {
            Contactlists = (List<Contact>) os[2];
        }
        // When the contact list is null or empty, neither the adapter nor the search box's list is
        // set up.
        if (Contactlists != null && Contactlists.size() > 0) {
            list_adapter.clear();
            list_adapter.addAll(Contactlists);
            adapter = new Sel_Cliend_Adapter(instance, list_adapter, ints);
            if (contactsList != null) {
                contactsList.setAdapter(adapter);
            }
            contacts_search.setContactsLists(Contactlists);
        }

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list_adapter, which holds the current search result, so the
                // recorded name matches the tapped row.
                adapter.selPos(position);
                Contact contact = list_adapter.get(position);
                tx_name = contact.name;
            }
        });

    }

    private void setAbcAdapter(int fromtype) {
        if (fromtype == 0) {
            os = ContactDB.Instance().getAllOb();
        }
        if (os == null) {
            // Empty list, map and contact list stand in for the three slots, keeping the array
            // layout the rest of the class reads.
            os = new Object[3];
            List<String> ls = new LinkedList<String>();
            HashMap<String, Integer> mp = new HashMap<String, Integer>();
            List<Contact> lsContact = new LinkedList<Contact>();
            os[0] = ls;
            os[1] = mp;
            os[2] = lsContact;
        }
        ints = (Map<String, Integer>) os[1];


    }

    private SearchText_Act contacts_search;

    /**
     * Refills list_adapter in place and notifies the adapter, so the list shows only the contacts
     * the search box matched.
     */
    @Override
    public void search(List<Contact> filterList) {
        list_adapter.clear();
        list_adapter.addAll(filterList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null until a row is tapped; it keeps its value when the search changes the list.
     */
    private String tx_name;

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.add:
                // TextUtils.isEmpty is true for both null and "", so the toast shows until a
                // contact has been tapped.
                if (TextUtils.isEmpty(tx_name)) {
                    toast("请选择联系人");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name", tx_name);
                // Result code 2 is not RESULT_OK, so the caller must test for 2 to read "name".
                setResult(2, intent);
                finish();
                break;
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Left empty: the whole contact list is loaded at once, so scrolling to the end fetches
     * nothing more.
     */
    @Override
    public void onLoad() {

    }
}
