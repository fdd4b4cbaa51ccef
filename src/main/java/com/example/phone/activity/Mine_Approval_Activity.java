/*
 * Hosts two fragments in a ViewPager, pending approvals at index 0 and completed approvals at
 * index 1, with two header tabs that follow the page and can switch it. Each fragment reports its
 * count through approcal or approcaled, which format it into that tab's label. The "screen" button
 * opens a drop-down of four filter tags built on first use; picking one sends the same status
 * string ("" for all, else "1" to "3") to both fragments' update and highlights that tag.
 */
package com.example.phone.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.PageAdapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.fragment.Approval_Need_fragment;
import com.example.phone.fragment.Approvaled_fragment;

import java.util.ArrayList;
import java.util.List;

public class Mine_Approval_Activity extends BaseActivity implements Approval_Need_fragment.Need_Approval_CallBack, Approvaled_fragment.Approvaled_CallBack {
    private Mine_Approval_Activity instance;
    private TextView call, cell;
    private ViewPager view_page;
    /**
     * Index of the page last reported by onPageSelected.
     */
    private int pos;
    private Approval_Need_fragment approval_fragment;//待审批
    private Approvaled_fragment approvaled_fragment;//已审批


    //筛选tag按钮
    private RelativeLayout rel_bar;
    private View view_line;
    private TextView tag_all, tag_1, tag_2, tag_3;
    /**
     * The four filter tags, filled when the popup is first built; refre_view uses it to highlight
     * only the chosen tag.
     */
    private List<TextView> tv_list = new ArrayList<>();
    /**
     * Built on the first "screen" tap and reused after that.
     */
    private PopupWindow popupWindow_add;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.mine_approval_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TextView screen = (TextView) find_ViewById(R.id.screen);
        rel_bar = (RelativeLayout) find_ViewById(R.id.rel_bar);
        view_line = find_ViewById(R.id.view_line);
        screen.setOnClickListener(this);
        call = (TextView) findViewById(R.id.call);
        cell = (TextView) findViewById(R.id.cell);
        // The pending tab starts selected to match the ViewPager's first page, index 0.
        call.setSelected(true);
        cell.setSelected(false);
        call.setOnClickListener(this);
        cell.setOnClickListener(this);
        // Both labels show a count of "0" until the fragments report theirs.
        call.setText(String.format(getString(R.string.approval), "0"));
        cell.setText(String.format(getString(R.string.approvaled), "0"));
        view_page = (ViewPager) findViewById(R.id.view_page);
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        initFrag();
    }

    private void initFrag() {
        List<Fragment> fragmentList = new ArrayList<>();
        approval_fragment = new Approval_Need_fragment();
        // The order in fragmentList sets the page index: pending is 0 and completed is 1, matching
        // the call and cell tabs and the test in onPageSelected.
        approval_fragment.setNeed_Approval_CallBack(this);
        fragmentList.add(approval_fragment);
        approvaled_fragment = new Approvaled_fragment();
        fragmentList.add(approvaled_fragment);
        approvaled_fragment.setApprovaled_CallBack(this);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragmentList);
        view_page.setAdapter(adapter);
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pos = i;
                if (i == 0) {
                    call.setSelected(true);
                    cell.setSelected(false);
                } else {
                    cell.setSelected(true);
                    call.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.call:
                call.setSelected(true);
                cell.setSelected(false);
                // When the page changes, setCurrentItem also fires onPageSelected, which sets the
                // same tab states again.
                view_page.setCurrentItem(0);
                break;
            case R.id.cell:
                cell.setSelected(true);
                call.setSelected(false);
                view_page.setCurrentItem(1);
                break;
            case R.id.screen:
                shop_add_PopuWindow();
                break;
            case R.id.tag_all:
                refre_view(tag_all, "");
                break;
            case R.id.tag_1:
                refre_view(tag_1, "1");
                break;
            case R.id.tag_2:
                refre_view(tag_2, "2");
                break;
            case R.id.tag_3:
                refre_view(tag_3, "3");
                break;
        }
    }

    /**
     * Both fragments get the same status so the two lists are filtered alike; the chosen tag gets
     * the meua_1 background with white text, the rest meua_2, and the popup closes. Nothing
     * happens if either fragment is null.
     */
    private void refre_view(TextView tv, String status) {
        if (approval_fragment != null && approvaled_fragment != null) {
            approval_fragment.update(status);
            approvaled_fragment.update(status);
            for (TextView text : tv_list) {
                if (text == tv) {
                    text.setBackgroundResource(R.drawable.meua_1);
                    text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    text.setBackgroundResource(R.drawable.meua_2);
                    text.setTextColor(getResources().getColor(R.color.sj_txt));
                }
            }
            if (popupWindow_add != null && popupWindow_add.isShowing()) {
                popupWindow_add.dismiss();
            }
        }
    }

    private void shop_add_PopuWindow() {
        if (popupWindow_add == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.popu_window_sx, null);
            tag_all = (TextView) layout.findViewById(R.id.tag_all);//全部
            tag_1 = (TextView) layout.findViewById(R.id.tag_1);
            tag_2 = (TextView) layout.findViewById(R.id.tag_2);
            tag_3 = (TextView) layout.findViewById(R.id.tag_3);
            tag_all.setOnClickListener(this);
            tag_1.setOnClickListener(this);
            tag_2.setOnClickListener(this);
            tag_3.setOnClickListener(this);
            tv_list.clear();
            tv_list.add(tag_all);
            tv_list.add(tag_1);
            tv_list.add(tag_2);
            tv_list.add(tag_3);
            // The width matches the parent and the height wraps the content.
            popupWindow_add = new PopupWindow(layout, -1, -2);
            // A focusable popup with a background drawable closes on an outside touch or the back
            // key.
            popupWindow_add.setFocusable(true);
            popupWindow_add.setBackgroundDrawable(new BitmapDrawable());
            // Opens anchored just below view_line.
            popupWindow_add.showAsDropDown(view_line);
        } else {
            popupWindow_add.setFocusable(true);
            popupWindow_add.setBackgroundDrawable(new BitmapDrawable());
            popupWindow_add.showAsDropDown(view_line);
        }
    }

    @Override
    public void approcal(String count) {
        call.setText(String.format(getString(R.string.approval), count));
    }

    @Override
    public void approcaled(String count) {
        cell.setText(String.format(getString(R.string.approvaled), count));
    }
}
