/*
 * Hosts a two-page ViewPager, with Call_Phone_fragment at index 0 and Called_Phone_fragment at
 * index 1, plus tab headers that show each page's count. It also opens search and add menus as
 * popups under the top bar. The child pages report counts and refresh requests back through the
 * callback methods, and each search popup hands a filter map to the matching page's task_search.
 * Popup views are inflated anew each time and their widgets are stored in fields that onClick
 * reads, so a popup's buttons only work after that popup's builder has run. Label names fetched in
 * initView feed the label grid of the second page's search popup.
 */
package com.example.phone.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.activity.Add_SingleTask_Actiivty;
import com.example.phone.activity.Get_Task_Actiivty;
import com.example.phone.adapter.PageAdapter;
import com.example.phone.adapter.Table_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Label_Bean;
import com.example.phone.custom.Called_Phone_fragment;
import com.example.phone.custom.Task_Dialog;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;
import com.example.phone.tools.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Mission_Fragment extends BaseLazyFragment implements
                View.OnClickListener, Call_Phone_fragment.Call_Pgone_CallBack, Called_Phone_fragment.Cell_Pgone_CallBack {
        private ViewPager view_page;
        private TextView call, cell;
        private PopupWindow popupWindow_add, popupWindow_task, popupWindow_call;
        private LinearLayout rel_top;
        private TextView tx_time, tx_reset, tx_search;
        private EditText edit_number, edit_name, edit_company_name, edit_task;
        private TimeSelector timeSelectorlector;

        private EditText edit_number_call, edit_name_call, edit_company_name_call, edit_task_call;
        private TextView tx_reset_call, tx_search_call;
        private TextView tx_call_fail, tx_call_success;
        private EditText tx_time_start, tx_time_end;

        /**
         * Answer filter for the second search popup: "0" after tx_call_fail, "1" after
         * tx_call_success, empty when nothing is picked. An empty value is left out of the query.
         */
        private String is_answer;
        /**
         * Label names from getLabel. This stays null until a code 200 response carries at least
         * one label, and the grid is only bound when the list is non-empty.
         */
        private List<String> table_list;
        private Table_Adapter table_adapter;
        /**
         * Set to "0" or "1" alongside the tab highlight, mirroring the page index.
         */
        private String call_status = "0";
        /**
         * Page last reported by onPageSelected; img_search uses it to pick which search popup to
         * open. It starts at 0 to match the first tab, which is selected at start.
         */
        private int pos = 0;
        private Call_Phone_fragment call_phone_fragment;
        private Called_Phone_fragment called_phone_fragment;
        /**
         * Name of the label tapped in the grid, sent as the label filter. It is emptied each time
         * the second popup is built and on reset.
         */
        private String sel_code;

        @Override
        protected void initView(View view) {

                // Sizes the top spacer to the status bar height, so the content below it starts
                // under the status bar.
                View top = view.findViewById(R.id.view_top);
                LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()));
                top.setLayoutParams(para1);

                call = view.findViewById(R.id.call);
                cell = view.findViewById(R.id.cell);
                // The first tab starts highlighted, matching the pager's initial page 0 and pos.
                call.setSelected(true);
                cell.setSelected(false);
                call.setOnClickListener(this);
                cell.setOnClickListener(this);
                // Both counts show "0" until the pages report real values through call_phone_num
                // and cell_phone_num.
                call.setText(String.format(getString(R.string.call_bd), "0"));
                cell.setText(String.format(getString(R.string.cell), "0"));
                ImageView img_search = view.findViewById(R.id.img_search);
                img_search.setOnClickListener(this);

                view.findViewById(R.id.tx_add).setOnClickListener(this);
                rel_top = view.findViewById(R.id.rel_top);
                view_page = view.findViewById(R.id.view_page);
                // view_page must already be bound here, since initFrag sets its adapter and
                // listener.
                initFrag();


                getLabel();
        }


        /**
         * Requests the label list. On code 200 with a non-empty data array it builds a new
         * table_list of the names in response order. Any other code, an empty array, a JSON parse
         * error or a network error leaves table_list as it was, so the second search popup then
         * shows no label grid.
         */
        private void getLabel(){
                Http_Request.post_Data("customer", "label", new Http_Request.Callback() {
                        @Override
                        public void onResponse(String response) {
                                try {
                                        JSONObject object = new JSONObject(response);
                                        int code = object.getInt("code");
                                        if (code == 200) {
                                                Label_Bean bean = mGson.fromJson(response, Label_Bean.class);
                                                List<Label_Bean.DataBean> data = bean.getData();
                                                if (data != null && data.size() > 0) {
                                                        table_list =new ArrayList<>();
                                                        for (Label_Bean.DataBean cur : data) {
                                                                table_list.add(cur.getName());
                                                        }

                                                }

                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }

                        }

                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {

                        }
                });
        }

        /**
         * Builds both pages in a fixed order, index 0 then index 1, and registers this fragment as
         * each page's callback so counts and refresh requests come back here. Using
         * getChildFragmentManager ties the pages to this fragment rather than to the activity.
         */
        private void initFrag() {
                List<Fragment> list = new ArrayList<>();
                call_phone_fragment = new Call_Phone_fragment();
                call_phone_fragment.setCall_pgone_callBack(this);
                list.add(call_phone_fragment);
                called_phone_fragment = new Called_Phone_fragment();
                called_phone_fragment.setCall_pgone_callBack(this);
                list.add(called_phone_fragment);
                PageAdapter adapter = new PageAdapter(getChildFragmentManager(), list);
                view_page.setAdapter(adapter);


                view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                        }

                        @Override
                        public void onPageSelected(int position) {
                                // Records the page so img_search opens the matching popup, and
                                // keeps the tab highlights in step when the user swipes instead of
                                // tapping a tab.
                                pos = position;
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

        @Override
        protected int setLayout() {
                return R.layout.mission_frag;
        }


        /**
         * One click handler for the two tabs, the top buttons and every widget inside the three
         * popups. The popup cases read fields that were bound by the builder of the popup now
         * showing.
         */
        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        case R.id.tx_add:
                                shop_add_PopuWindow();
                                break;

                        case R.id.call:
                                call.setSelected(true);
                                cell.setSelected(false);

                                // When the page actually changes, setCurrentItem also fires
                                // onPageSelected, which is how a tab tap updates pos.
                                view_page.setCurrentItem(0);
                                call_status = "0";

                                break;
                        case R.id.cell:
                                cell.setSelected(true);
                                call.setSelected(false);

                                view_page.setCurrentItem(1);
                                call_status = "1";

                                break;


                        // Clears the first popup's fields; the next search then sends no filter
                        // for any of them.
                        case R.id.tx_reset:
                                edit_number.setText("");
                                edit_name.setText("");
                                edit_company_name.setText("");
                                edit_task.setText("");
                                tx_time.setText("");
                                break;
                        // Returns the second popup to its unfiltered state. Both answer buttons go
                        // back to the plain look, is_answer and sel_code are emptied so they drop
                        // out of the query, and the grid highlight is cleared with -1 when an
                        // adapter exists.
                        case R.id.tx_reset_call:
                                edit_number_call.setText("");
                                edit_name_call.setText("");
                                edit_company_name_call.setText("");
                                edit_task_call.setText("");
                                tx_time_start.setText("");
                                tx_time_end.setText("");
                                tx_call_fail.setBackgroundResource(R.drawable.add_client_bg);
                                tx_call_success.setBackgroundResource(R.drawable.add_client_bg);
                                tx_call_success.setTextColor(getResources().getColor(R.color.gray_new_lift));
                                tx_call_fail.setTextColor(getResources().getColor(R.color.gray_new_lift));
                                is_answer = "";
                                sel_code = "";
                                if (table_adapter != null) {
                                        table_adapter.sel_pos(-1);
                                        table_adapter.notifyDataSetChanged();
                                }
                                break;
                        case R.id.img_search:
                                // Page 0 opens the form with a single date field; any other page
                                // opens the form with a time range, answer buttons and labels.
                                if (pos == 0) {
                                        shop_Search_PopuWindow();
                                } else {
                                        shop_call_PopuWindow();
                                }

                                break;
                        case R.id.tx_search:
                                hideSoftWorldInput(edit_number, true);

                                String number = edit_number.getText().toString();
                                String name = edit_name.getText().toString();
                                String company = edit_company_name.getText().toString();
                                String task = edit_task.getText().toString();
                                String time = tx_time.getText().toString();
                                // Only non-empty fields become parameters. For example, number
                                // "123" with everything else blank gives {phone=123}, and an
                                // all-blank form sends an empty map.
                                HashMap<String, String> map = new HashMap<>();
                                if (!TextUtils.isEmpty(number)) {
                                        map.put("phone", number);
                                }
                                if (!TextUtils.isEmpty(name)) {
                                        map.put("name", name);
                                }
                                if (!TextUtils.isEmpty(company)) {
                                        map.put("compay", company);
                                }
                                if (!TextUtils.isEmpty(task)) {
                                        map.put("title", task);
                                }
                                if (!TextUtils.isEmpty(time)) {
                                        map.put("date", time);
                                }
                                if (call_phone_fragment != null) {
                                        call_phone_fragment.task_search(map);
                                }
                                // Closes the popup after handing the filter to the first page.
                                if (popupWindow_task != null) {
                                        popupWindow_task.dismiss();
                                }
                                break;
                        case R.id.tx_time:
                                // Opens the date picker, whose result fills tx_time.
                                hideSoftWorldInput(edit_number, true);
                                sel_time();
                                break;

                        // Each of the add-menu actions closes the add popup before starting its
                        // screen or dialog.
                        case R.id.rel_add_single:
                                if (popupWindow_add != null) {
                                        popupWindow_add.dismiss();
                                }
                                startActivity(new Intent(getActivity(), Add_SingleTask_Actiivty.class));
                                break;
                        case R.id.rel_add_list:
                                if (popupWindow_add != null) {
                                        popupWindow_add.dismiss();
                                }
                                // A tap outside the dialog dismisses it.
                                Task_Dialog task_dialog = new Task_Dialog(getActivity());
                                task_dialog.setCanceledOnTouchOutside(true);
                                task_dialog.show();
                                break;
                        case R.id.get_task:
                                if (popupWindow_add != null) {
                                        popupWindow_add.dismiss();
                                }
                                startActivity(new Intent(getActivity(), Get_Task_Actiivty.class));
                                break;
                        case R.id.reback_task:
                                // Moves to the first page and calls its reback.
                                // call_phone_fragment is set in initFrag, so it is not null once
                                // the view exists.
                                view_page.setCurrentItem(0);
                                call_phone_fragment.reback();
                                if (popupWindow_add != null) {
                                        popupWindow_add.dismiss();
                                }

                                break;


                        // The two answer buttons act as a pair: the chosen one gets the selected
                        // background and white text, and the other returns to the plain look.
                        // is_answer becomes "0" here and "1" in the success case.
                        case R.id.tx_call_fail:
                                tx_call_fail.setBackgroundResource(R.drawable.add_client_sel);
                                tx_call_success.setBackgroundResource(R.drawable.add_client_bg);
                                tx_call_fail.setTextColor(getResources().getColor(R.color.white));
                                tx_call_success.setTextColor(getResources().getColor(R.color.gray_new_lift));
                                is_answer = "0";
                                break;
                        case R.id.tx_call_success:
                                tx_call_fail.setBackgroundResource(R.drawable.add_client_bg);
                                tx_call_success.setBackgroundResource(R.drawable.add_client_sel);
                                tx_call_fail.setTextColor(getResources().getColor(R.color.gray_new_lift));
                                tx_call_success.setTextColor(getResources().getColor(R.color.white));
                                is_answer = "1";
                                break;

                        case R.id.tx_search_call:
                                hideSoftWorldInput(edit_number_call, true);

                                String number_call = edit_number_call.getText().toString();
                                String name_call = edit_name_call.getText().toString();
                                String company_call = edit_company_name_call.getText().toString();
                                String task_call = edit_task_call.getText().toString();
                                String time_start = tx_time_start.getText().toString();
                                String time_end = tx_time_end.getText().toString();
                                // Builds the second page's filter from the non-empty fields.
                                // Besides phone, name and compay, it sends the task text as memo,
                                // the two typed range ends as holdtime_start and holdtime_end, and
                                // the answer and label choices. For example, success tapped plus
                                // one label, with all text blank, gives {is_answer=1, label=<that
                                // label's name>}.
                                HashMap<String, String> param = new HashMap<>();
                                if (!TextUtils.isEmpty(number_call)) {
                                        param.put("phone", number_call);
                                }
                                if (!TextUtils.isEmpty(name_call)) {
                                        param.put("name", name_call);
                                }
                                if (!TextUtils.isEmpty(company_call)) {
                                        param.put("compay", company_call);
                                }
                                if (!TextUtils.isEmpty(task_call)) {
                                        param.put("memo", task_call);
                                }
                                if (!TextUtils.isEmpty(time_start)) {
                                        param.put("holdtime_start", time_start);
                                }
                                if (!TextUtils.isEmpty(time_end)) {
                                        param.put("holdtime_end", time_end);
                                }
                                if (!TextUtils.isEmpty(is_answer)) {
                                        param.put("is_answer", is_answer);
                                }
                                if (!TextUtils.isEmpty(sel_code)) {
                                        param.put("label", sel_code);
                                }
                                if (called_phone_fragment != null) {
                                        called_phone_fragment.task_search(param);
                                }
                                if (popupWindow_call != null) {
                                        popupWindow_call.dismiss();
                                }
                                break;

                        default:
                                break;
                }
        }

        /**
         * Inflates a new first-page search form on every call and rebinds the tx_time, tx_reset,
         * tx_search and edit_* fields to it, so text typed in an earlier popup is not kept. The
         * window spans the full width, wraps its content and drops down under rel_top.
         */
        private void shop_Search_PopuWindow() {
                LinearLayout detailDialog = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popu_window, null);
                tx_time = detailDialog.findViewById(R.id.tx_time);
                tx_time.setOnClickListener(this);
                tx_reset = detailDialog.findViewById(R.id.tx_reset);
                tx_reset.setOnClickListener(this);
                tx_search = detailDialog.findViewById(R.id.tx_search);
                tx_search.setOnClickListener(this);

                edit_number = detailDialog.findViewById(R.id.edit_number);
                edit_name = detailDialog.findViewById(R.id.edit_name);
                edit_company_name = detailDialog.findViewById(R.id.edit_company_name);

                edit_task = detailDialog.findViewById(R.id.edit_task);

                popupWindow_task = new PopupWindow(
                                detailDialog,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow_task.setFocusable(true);// 取得焦点
                //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
                popupWindow_task.setBackgroundDrawable(new BitmapDrawable());
                popupWindow_task.showAsDropDown(rel_top);


        }


        /**
         * Follows the same pattern for the second page's form. is_answer and sel_code are reset
         * here, so a new popup starts with no answer or label filter even though these fields
         * outlive the previous popup.
         */
        private void shop_call_PopuWindow() {
                LinearLayout detailDialog = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.call_popu_window, null);

                tx_reset_call = detailDialog.findViewById(R.id.tx_reset_call);
                tx_reset_call.setOnClickListener(this);
                tx_search_call = detailDialog.findViewById(R.id.tx_search_call);
                tx_search_call.setOnClickListener(this);
                tx_call_fail = detailDialog.findViewById(R.id.tx_call_fail);
                tx_call_success = detailDialog.findViewById(R.id.tx_call_success);
                tx_call_fail.setOnClickListener(this);
                tx_call_success.setOnClickListener(this);

                // The range ends are plain text fields; their text is sent exactly as typed, with
                // no picker or format check in this class.
                tx_time_start = detailDialog.findViewById(R.id.tx_time_start);
                tx_time_end = detailDialog.findViewById(R.id.tx_time_end);

                edit_number_call = detailDialog.findViewById(R.id.edit_number_call);
                edit_name_call = detailDialog.findViewById(R.id.edit_name_call);
                edit_company_name_call = detailDialog.findViewById(R.id.edit_company_name_call);
                edit_task_call = detailDialog.findViewById(R.id.edit_task_call);
                is_answer = "";
                sel_code = "";
                GridView gridview_table = detailDialog.findViewById(R.id.gridview_table);
                //绑定table数据
                if (table_list != null && table_list.size() > 0) {
                        // When no labels have loaded, the grid gets no adapter and tapping it does
                        // nothing.
                        initGrideview(gridview_table, table_list);
                }
                popupWindow_call = new PopupWindow(
                                detailDialog,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow_call.setFocusable(true);// 取得焦点
                //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
                popupWindow_call.setBackgroundDrawable(new BitmapDrawable());
                popupWindow_call.showAsDropDown(rel_top);


        }

        /**
         * Creates an adapter for this popup's grid and stores it in table_adapter, which
         * tx_reset_call uses to clear the highlight. A tap stores the tapped label's name in
         * sel_code and passes its position to the adapter. Any exception from the lookup or the
         * adapter is discarded.
         */
        private void initGrideview(GridView gridview_table, List<String> table_list) {
                table_adapter = new Table_Adapter(getActivity(), table_list);
                gridview_table.setAdapter(table_adapter);
                gridview_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                try {
                                        sel_code = table_list.get(position);
                                        table_adapter.sel_pos(position);
                                } catch (Exception e) {
                                }
                        }
                });
        }

        /**
         * Shows the add menu, whose four actions are handled in onClick. The views are inflated
         * and wired on every call, but the PopupWindow is created only on the first call and
         * reused afterwards with the content it was built with.
         */
        private void shop_add_PopuWindow() {
                LinearLayout detailDialog = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popu_window_add, null);
                RelativeLayout rel_add_single = detailDialog.findViewById(R.id.rel_add_single);
                RelativeLayout rel_add_list = detailDialog.findViewById(R.id.rel_add_list);
                RelativeLayout get_task = detailDialog.findViewById(R.id.get_task);
                RelativeLayout reback_task = detailDialog.findViewById(R.id.reback_task);
                rel_add_single.setOnClickListener(this);
                rel_add_list.setOnClickListener(this);
                get_task.setOnClickListener(this);
                reback_task.setOnClickListener(this);
                if (popupWindow_add == null) {
                        popupWindow_add = new PopupWindow(
                                        detailDialog,
                                        WindowManager.LayoutParams.MATCH_PARENT,
                                        WindowManager.LayoutParams.WRAP_CONTENT);
                }
                popupWindow_add.setFocusable(true);// 取得焦点
                //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
                popupWindow_add.setBackgroundDrawable(new BitmapDrawable());
                popupWindow_add.showAsDropDown(rel_top);


        }

        /**
         * Callback from the first page: puts its reported count into the first tab's format
         * string.
         */
        @Override
        public void call_phone_num(String num) {
                call.setText(String.format(getString(R.string.call_bd), num));
        }

        /**
         * Callback from the second page: puts its reported count into the second tab's format
         * string.
         */
        @Override
        public void cell_phone_num(String num) {
                cell.setText(String.format(getString(R.string.cell), num));
        }

        /**
         * Forwards a refresh request from a page to the second page's onrefre_data.
         */
        @Override
        public void data_refre() {
                if (called_phone_fragment != null) {
                        called_phone_fragment.onrefre_data();
                }

        }


        /**
         * 选择日期（年月日）并填入 tx_time
         */
        private void sel_time() {
                // The picker's result is cut at its first space, keeping the part before it. A
                // result "D T" becomes "D", a result without a space is used whole, and an empty
                // result leaves tx_time unchanged. The range offered runs from
                // DateUtil.get_new_StartTime() to DateUtil.getEndTime().
                timeSelectorlector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                                if (!TextUtils.isEmpty(time)) {
                                        if (time.contains(" ")) {
                                                tx_time.setText(time.split(" ")[0]);
                                        } else {
                                                tx_time.setText(time);
                                        }
                                }
                        }
                }, DateUtil.get_new_StartTime(), DateUtil.getEndTime());

                // YMD mode limits the picker to year, month and day.
                timeSelectorlector.setMode(TimeSelector.MODE.YMD);
                timeSelectorlector.show();
        }
}
