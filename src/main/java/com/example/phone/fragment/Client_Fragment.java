/*
 * Builds a client tab: a header with two selectable labels over a view pager holding an
 * All_Client_Fragment and a YY_Client_Fragment, plus an add button. Tapping a label selects it and
 * shows the matching page. The add button drops a popup below the top bar offering single or list
 * entry, and a successful single add is announced by a "refre_client" broadcast. The fragment
 * registers itself with CallBackUtils, and the counts passed to doSomeThing and doThing replace
 * the zeros first shown in the two labels.
 */
package com.example.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.phone.R;
import com.example.phone.activity.Add_ClientList_Activity;
import com.example.phone.activity.Add_Single_Client_Activity;
import com.example.phone.adapter.PageAdapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.callback.CallBack;
import com.example.phone.callback.CallBackUtils;
import com.example.phone.custom.MyViewPage;
import com.example.phone.tools.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Client_Fragment extends BaseLazyFragment implements View.OnClickListener, CallBack {
    private LinearLayout rel_top;
    private TextView cell;
    private TextView call;
    private MyViewPage view_page;
    private PopupWindow popupWindow_add;

    @Override
    protected void initView(View view) {
        // Registered first so that count updates delivered through CallBackUtils reach this
        // fragment's labels.
        CallBackUtils.setCallBack(this);
        View view_top = view.findViewById(R.id.view_top);
        // Sizes the spacer view to the status bar height so the header starts below the status
        // bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())//获取状态栏高度
        );
        view_top.setLayoutParams(layoutParams);
        call = (TextView) view.findViewById(R.id.all_client);
        cell = (TextView) view.findViewById(R.id.yy_client);
        // The first label starts selected, matching the pager's initial page 0.
        call.setSelected(true);
        cell.setSelected(false);
        call.setOnClickListener(this);
        cell.setOnClickListener(this);
        // Both labels are filled with 0 until doSomeThing or doThing supplies a real number.
        call.setText(String.format(getString(R.string.all_clients), "0"));
        cell.setText(String.format(getString(R.string.yy_clients), "0"));
        ImageView tx_add = (ImageView) view.findViewById(R.id.tx_add);
        tx_add.setOnClickListener(this);

        rel_top = view.findViewById(R.id.rel_top);
        view_page = (MyViewPage) view.findViewById(R.id.view_page);
        initFrag();

    }

    private void initFrag() {
        List<Fragment> list = new ArrayList<>();
        list.add(new All_Client_Fragment());
        list.add(new YY_Client_Fragment());
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        PageAdapter adapter = new PageAdapter(getChildFragmentManager(), list);
        view_page.setAdapter(adapter);
    }

    @Override
    protected int setLayout() {
        return R.layout.client_fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_client:
                call.setSelected(true);
                cell.setSelected(false);
                // Label selection is set by hand here; the order in initFrag makes index 0 and
                // index 1 map to these two pages.
                view_page.setCurrentItem(0);
                break;
            case R.id.yy_client:
                cell.setSelected(true);
                call.setSelected(false);
                view_page.setCurrentItem(1);
                break;
            case R.id.tx_add:
                client_add_PopuWindow();
                break;
            case R.id.rel_add_list:
                if (popupWindow_add != null) {
                    popupWindow_add.dismiss();
                }
                // The popup is dismissed before either screen opens, and the list screen is
                // started without expecting a result.
                startActivity(new Intent(getActivity(), Add_ClientList_Activity.class));
                break;
            case R.id.rel_add_single:
                if (popupWindow_add != null) {
                    popupWindow_add.dismiss();
                }
                // Request code 1 ties this launch to the check in onActivityResult.
                startActivityForResult(new Intent(getActivity(), Add_Single_Client_Activity.class), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the single add screen sends the broadcast, which notifies
        // receivers registered for the "refre_client" action.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("refre_client");
            getActivity().sendBroadcast(intent);
        }

    }


    private void client_add_PopuWindow() {
        //弹出添加客户方式选择框
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The content view is inflated with no parent and wired to this fragment's onClick on
        // every call.
        LinearLayout window_add = (LinearLayout) inflater.inflate(R.layout.client_window_add, null);
        RelativeLayout rel_add_single = window_add.findViewById(R.id.rel_add_single);
        RelativeLayout rel_add_list = window_add.findViewById(R.id.rel_add_list);

        rel_add_single.setOnClickListener(this);
        rel_add_list.setOnClickListener(this);

        // The window is built on the first call and kept for later calls.
        if (popupWindow_add == null) {
            popupWindow_add = new PopupWindow(window_add,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Being focusable and having a background drawable lets an outside touch or the back key
        // dismiss the popup.
        popupWindow_add.setFocusable(true);
        // 设置背景
        popupWindow_add.setBackgroundDrawable(new BitmapDrawable());
        // 在顶部栏下方弹出
        popupWindow_add.showAsDropDown(rel_top);
    }

    /**
     * Replaces the first label's count with the given text.
     */
    @Override
    public void doSomeThing(String num) {
        //更改总客户个数
        call.setText(String.format(getString(R.string.all_clients), num));
    }

    /**
     * Replaces the second label's count with the given text.
     */
    @Override
    public void doThing(String num) {
        cell.setText(String.format(getString(R.string.yy_clients), num));
    }
}
