/*
 * Shows a screen with three tabs, each backed by a fragment in a ViewPager that is linked to a
 * TabLayout. initView finds the views and calls initFragment, which appends one entry per tab to
 * four parallel lists and then calls initTab. initTab hands those lists to the adapter, gives each
 * tab a custom view from the adapter, and registers two selection listeners: one sets the title by
 * position, the other swaps the tab's icon and text colour. Clicking a tab's container selects
 * that tab through the index stored in its tag.
 */
package com.example.phone.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.Mainpage_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.fragment.Approval_Fragment;
import com.example.phone.fragment.Punch_card_Fragment;
import com.example.phone.fragment.Sign_In_Fragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

//用户行为管理
public class User_Action_Activity extends BaseActivity {
    /**
     * Assigned in getLayoutId; initTab passes it to the adapter as the context.
     */
    private User_Action_Activity instance;
    private TextView title;
    private TabLayout tl_tabs;
    private ViewPager vp_viewpage;
    private Mainpage_Adapter adapter;
    /**
     * These four lists are parallel: initFragment appends one entry to each per tab, and the
     * second selection listener indexes tab_icon_sel and tab_icon by tab position, so a tab added
     * to one list but not the others breaks that lookup.
     */
    private List<Fragment> fragmentList = new ArrayList<>();//tab页面集合
    private List<String> tab_name = new ArrayList<>();//tab名称
    private List<Integer> tab_icon_sel = new ArrayList<>();//选中icon
    private List<Integer> tab_icon = new ArrayList<>();//未选中icon

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.user_action_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        title = (TextView) find_ViewById(R.id.title);
        tl_tabs = (TabLayout) find_ViewById(R.id.tl_tabs);
        vp_viewpage = (ViewPager) find_ViewById(R.id.vp_viewpage);
        // Runs after the views are found, because initTab uses vp_viewpage and tl_tabs.
        initFragment();
    }

    private void initFragment() {
        // The order of these three blocks fixes the tab positions 0, 1 and 2 that the title
        // listener in initTab maps to strings.
        Sign_In_Fragment sign_in_fragment = new Sign_In_Fragment();
        fragmentList.add(sign_in_fragment);
        tab_name.add(getString(R.string.action_1));
        tab_icon_sel.add(R.mipmap.sign_sel);
        tab_icon.add(R.mipmap.sign_nor);

        Punch_card_Fragment punch_card_fragment = new Punch_card_Fragment();
        fragmentList.add(punch_card_fragment);
        tab_name.add(getString(R.string.action_2));
        tab_icon_sel.add(R.mipmap.punch_sel);
        tab_icon.add(R.mipmap.punch_nor);

        Approval_Fragment approval_fragment = new Approval_Fragment();
        fragmentList.add(approval_fragment);
        tab_name.add(getString(R.string.action_3));
        tab_icon_sel.add(R.mipmap.approval_sel);
        tab_icon.add(R.mipmap.approval_nor);

        initTab(fragmentList);
    }

    private void initTab(final List<Fragment> fragmentList) {
        // With an empty list no adapter is set and no listeners are registered.
        if (fragmentList.size() > 0) {
            adapter = new Mainpage_Adapter(getSupportFragmentManager(), fragmentList, instance, tab_name, tab_icon_sel, tab_icon);
            vp_viewpage.setAdapter(adapter);
            // setupWithViewPager creates one tab per adapter page and keeps the selected tab and
            // the page in step, so the tabs counted by the loop below exist only after this call.
            tl_tabs.setupWithViewPager(vp_viewpage);
            // Positions 0 and 1 map to action_1 and action_2; any other position falls to
            // action_3, e.g. position 2, the approval tab.
            tl_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (null != tab) {
                        int position = tab.getPosition();
                        if (position == 0) {
                            title.setText(R.string.action_1);
                        } else if (position == 1) {
                            title.setText(R.string.action_2);
                        } else {
                            title.setText(R.string.action_3);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Each tab gets the adapter's view for its index, and the container holding that view
            // is tagged with the index and given mTabOnClickListener.
            for (int i = 0; i < tl_tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tl_tabs.getTabAt(i);
                if (null != tab) {
                    tab.setCustomView(adapter.getTabView(i));
                    if (null != tab.getCustomView()) {
                        // The parent of the custom view is the tab's own container, so a tap
                        // anywhere on the tab reaches the click listener, not just a tap on the
                        // custom view.
                        View tabView = (View) tab.getCustomView().getParent();
                        tabView.setTag(i);
                        tabView.setOnClickListener(mTabOnClickListener);
                    }
                }
            }

            // Registered after the loop because it reads tab.getCustomView(), which is set there;
            // the icon lists are indexed by tab position, e.g. selecting position 1 sets
            // tab_icon_sel.get(1), punch_sel.
            tl_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @SuppressLint("NewApi")
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(tab_icon_sel.get(tab.getPosition()));
                    ((TextView) tab.getCustomView().findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.app_color));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(tab_icon.get(tab.getPosition()));
                    ((TextView) tab.getCustomView().findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.gray_new_del));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * 标题点击事件
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index stored in initTab and is unboxed here.
            int index = (int) v.getTag();
            if (tl_tabs != null) {
                TabLayout.Tab tab = tl_tabs.getTabAt(index);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    };

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        // Only the back button is handled; it closes the screen.
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }
}
