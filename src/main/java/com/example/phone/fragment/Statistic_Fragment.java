/*
 * Builds a statistics screen with a ViewPager of child fragments whose pages depend on level_id
 * from UserConfig. For level "4" the pager holds only My_Statement_fragment and the lin_meua tab
 * row is hidden. For any other level it holds My_Statement_fragment and Rank_Statement_fragment,
 * and the call and cell tabs are shown. Tab clicks move the pager and swipes move the tab
 * selection through a page listener, so both paths keep the selected tab and call_status in step
 * with the visible page.
 */
package com.example.phone.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.PageAdapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.UserConfig;
import com.example.phone.tools.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Statistic_Fragment extends BaseLazyFragment implements View.OnClickListener {
    private TextView cell, call;
    private ViewPager view_page;
    /**
     * Index of the last page reported by onPageSelected on the two-page layout, whether it came
     * from a swipe or a tab click.
     */
    private int pos;
    /**
     * "0" while the first page (call tab) is current, "1" while the second page (cell tab) is
     * current.
     */
    private String call_status = "0";
    private LinearLayout lin_meua;
    private UserConfig userConfig;

    @Override
    protected void initView(View view) {
        userConfig = UserConfig.instance();
        // Sizes the view_top spacer to the status bar height, so the content starts below the
        // status bar.
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        call = (TextView) view.findViewById(R.id.call);
        cell = (TextView) view.findViewById(R.id.cell);
        // The pager opens on its first page, so the call tab starts selected to match it.
        call.setSelected(true);
        cell.setSelected(false);
        call.setOnClickListener(this);
        cell.setOnClickListener(this);
        view_page = (ViewPager) view.findViewById(R.id.view_page);
        lin_meua = (LinearLayout) view.findViewById(R.id.lin_meua);
        initFrag();
    }


    private void initFrag() {
        // The isEmpty check keeps a null level_id from reaching equals; a null or empty level gets
        // the two-page layout.
        if (!TextUtils.isEmpty(userConfig.level_id) && userConfig.level_id.equals("4")) {
            lin_meua.setVisibility(View.GONE);
            List<Fragment> fragments = new ArrayList<>();
            My_Statement_fragment my_statement_fragment = new My_Statement_fragment();
            fragments.add(my_statement_fragment);

            PageAdapter adapter = new PageAdapter(getChildFragmentManager(), fragments);
            view_page.setAdapter(adapter);
        } else {
            lin_meua.setVisibility(View.VISIBLE);
            List<Fragment> fragments = new ArrayList<>();
            My_Statement_fragment my_statement_fragment = new My_Statement_fragment();
            Rank_Statement_fragment rank_statement_fragment = new Rank_Statement_fragment();
            fragments.add(my_statement_fragment);
            fragments.add(rank_statement_fragment);

            PageAdapter adapter = new PageAdapter(getChildFragmentManager(), fragments);
            view_page.setAdapter(adapter);

            // Only the two-page layout registers this listener, since a single page never changes.
            view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pos = position;
                    // Any position other than 0 is treated as the second, cell page.
                    if (position == 0) {
                        call.setSelected(true);
                        cell.setSelected(false);
                        call_status = "0";
                    } else {
                        cell.setSelected(true);
                        call.setSelected(false);
                        call_status = "1";
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


    }


    @Override
    protected int setLayout() {
        return R.layout.statistic_fragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                call.setSelected(true);
                cell.setSelected(false);
                // When this changes the page, onPageSelected also fires and sets the same tab
                // state, so both paths agree.
                view_page.setCurrentItem(0);
                call_status = "0";
                break;
            case R.id.cell:
                cell.setSelected(true);
                call.setSelected(false);
                view_page.setCurrentItem(1);
                call_status = "1";
                break;
        }
    }
}
