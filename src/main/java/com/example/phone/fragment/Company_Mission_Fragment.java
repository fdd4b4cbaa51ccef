/*
 * Hosts two task pages in a ViewPager, the first created with dtype "today" and the second with
 * "yesterday", and keeps two header TextViews in step with the visible page. Tapping a header
 * selects it and moves the pager; swiping calls onPageSelected, which updates the header
 * selection.
 */
package com.example.phone.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.PageAdapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.tools.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Company_Mission_Fragment extends BaseLazyFragment implements View.OnClickListener {
    private TextView mission_today, mission_yesday;
    private int pos;
    private ViewPager view_page;

    @Override
    protected int setLayout() {
        return R.layout.company_mission_frag;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(getActivity())));
        mission_today = view.findViewById(R.id.mission_today);
        mission_yesday = view.findViewById(R.id.mission_yesday);
        mission_today.setOnClickListener(this);
        // Page 0 is shown first, so the today header starts selected.
        mission_today.setSelected(true);
        mission_yesday.setOnClickListener(this);
        view_page = view.findViewById(R.id.view_page);
        initFrag();
    }

    /**
     * List order sets the page indices, with 0 for today and 1 for yesterday, and onClick and
     * onPageSelected rely on these indices.
     */
    private void initFrag() {
        List<Fragment> list = new ArrayList<>();
        ComPany_Mission_Frag mission_frag_1 = new ComPany_Mission_Frag();
        Bundle bundle_1 = new Bundle();
        bundle_1.putString("dtype", "today");
        mission_frag_1.setArguments(bundle_1);
        list.add(mission_frag_1);
        ComPany_Mission_Frag mission_frag_2 = new ComPany_Mission_Frag();
        Bundle bundle_2 = new Bundle();
        bundle_2.putString("dtype", "yesterday");
        mission_frag_2.setArguments(bundle_2);
        list.add(mission_frag_2);
        // Uses the child fragment manager because the pages live inside this fragment.
        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager(), list);
        view_page.setAdapter(pageAdapter);
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pos = i;
                // Any index other than 0 selects the yesterday header.
                if (i == 0) {
                    mission_today.setSelected(true);
                    mission_yesday.setSelected(false);
                } else {
                    mission_yesday.setSelected(true);
                    mission_today.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_today:
                mission_today.setSelected(true);
                mission_yesday.setSelected(false);
                // setCurrentItem also triggers onPageSelected when the page changes, which sets
                // the same selection again.
                view_page.setCurrentItem(0);
                break;
            case R.id.mission_yesday:
                mission_yesday.setSelected(true);
                mission_today.setSelected(false);
                view_page.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
