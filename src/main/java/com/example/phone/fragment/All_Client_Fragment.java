/*
 * Sets up the client screen as a tab strip bound to a view pager with a single page. That page is
 * a Client_Meua_Fragment whose arguments carry tag_index "全部", the same text as the single tab
 * label.
 */
package com.example.phone.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.phone.R;
import com.example.phone.adapter.Material_PagerAdapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.custom.MyViewPage;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class All_Client_Fragment extends BaseLazyFragment {

    private TabLayout tl_tabs;
    private MyViewPage view_pager;
    private Material_PagerAdapter adapter;
    private List<String> table_list = new ArrayList<>();

    @Override
    protected void initView(View view) {
        tl_tabs = view.findViewById(R.id.tablay);
        view_pager = view.findViewById(R.id.view_pager);

        // table_list is a field, so each initView call on the same instance appends one more label
        // while initFrag still builds one fragment.
        table_list.add("全部");
        initFrag(table_list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initFrag(List<String> table_list) {
        List<Fragment> list = new ArrayList<>();
        Client_Meua_Fragment fragment = new Client_Meua_Fragment();
        Bundle data = new Bundle();
        data.putString("tag_index", "全部");
        fragment.setArguments(data);
        list.add(fragment);


        // The adapter is kept across calls; a second initFrag replaces its titles and fragments
        // through setData instead of creating a new adapter.
        if (adapter == null) {
            adapter = new Material_PagerAdapter(getChildFragmentManager(), table_list, list);
        } else {
            adapter.setData(table_list, list);
        }


        view_pager.setAdapter(adapter);
        // Called after setAdapter so the tab strip builds its tabs from the adapter's pages.
        tl_tabs.setupWithViewPager(view_pager);

    }

    @Override
    protected int setLayout() {
        return R.layout.all_client_frag;
    }
}
