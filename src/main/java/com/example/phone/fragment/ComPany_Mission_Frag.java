/*
 * Builds three Mission_Status_Frag pages in a ViewPager with a TabLayout on top. Each page gets
 * its index as "isfinish" (0, 1 or 2) along with the "dtype" this fragment received. The tab
 * titles come from the pager adapter through setupWithViewPager.
 */
package com.example.phone.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.Material_PagerAdapter;
import com.example.phone.base.BaseLazyFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ComPany_Mission_Frag extends BaseLazyFragment {
    private TabLayout tablay;
    private ViewPager view_page;
    private String dtype;
    @Override
    protected int setLayout() {
        return R.layout.company_mission_lay;
    }

    @Override
    protected void initView(View view) {
        // Expects the arguments to carry "dtype"; each page receives it unchanged.
        dtype = getArguments().getString("dtype");
        tablay = (TabLayout) view.findViewById(R.id.tablay);
        view_page = (ViewPager) view.findViewById(R.id.view_page);
        init_view();

    }

    private void init_view(){
        List<String>list = new ArrayList<>();
        list.add(getString(R.string.call_sattus_1));
        list.add(getString(R.string.call_sattus_5));
        list.add(getString(R.string.call_sattus_4));
        List<Fragment>fragments = new ArrayList<>();
        // The loop count matches the three titles above, so title i is paired with the page whose
        // isfinish is i.
        for (int i=0;i<3;i++){
            Mission_Status_Frag mission_status_frag = new Mission_Status_Frag();
            Bundle bundle = new Bundle();
            bundle.putInt("isfinish" , i);
            bundle.putString("dtype",dtype);
            mission_status_frag.setArguments(bundle);
            fragments.add(mission_status_frag);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        Material_PagerAdapter pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(),list,fragments);
        view_page.setAdapter(pagerAdapter);
        tablay.setupWithViewPager(view_page);
    }
}
