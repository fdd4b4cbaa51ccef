/*
 * Shows a paged, pull-to-refresh list of pending call tasks loaded from the "task/my" endpoint,
 * and dials them one after another through OutCallActivity. Tapping an item, or a countdown
 * dialog's auto-advance, picks the current bean and now_pos, then starts the call screen with
 * request code 2. When a call is reported as placed, the call-state listener and onStart route the
 * user to Task_Sign_Activity with request code 1, whose result either offers the next number or
 * reloads page 1. A long press switches the list into a selection mode that ids_list tracks for
 * batch deletion, and paging, refresh and search are ignored while that mode is on. One Handler
 * drives three one-second countdowns, keyed by message what, that end in go_next, call_next or
 * start_call.
 */
package com.example.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.activity.OutCallActivity;
import com.example.phone.activity.Task_Sign_Activity;
import com.example.phone.adapter.Call_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Task_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.callback.Phone_CallBack;
import com.example.phone.callback.Phone_CallBack_Util;
import com.example.phone.custom.LoadListView;
import com.example.phone.listener.CallingStateListener;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.example.phone.tools.SPUtils;
import com.example.phone.tools.TUtils;
import com.example.phone.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Call_Phone_fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, Call_Adapter.Task_Del_CallBack, View.OnClickListener, CallingStateListener.OnCallStateChangedListener, Phone_CallBack {
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefresh;
    private LoadListView load_listview;
    /**
     * Query parameters for every list request: getData writes the paging keys into it, and
     * task_search can swap it for a caller-supplied map.
     */
    private HashMap<String, String> allmap;
    /**
     * page is the last page requested, so onLoad increments it before fetching and onError rolls
     * it back when that fetch fails.
     */
    private int page = 1, pageSize = 20;
    /**
     * Holds the same list instance the adapter was built with, so it is cleared and filled in
     * place, followed by notifyDataSetChanged.
     */
    private List<Task_Bean.DataBean.ListBean> dataList = new ArrayList<>();
    private Call_Adapter adapter;
    private ImageView img_check;
    private boolean is_check_all;
    private RelativeLayout rel_btm;
    /**
     * True while the list is in multi-select delete mode, set by a long press or reback and
     * cleared by cancel or delete, and it blocks refresh, load-more and search.
     */
    private boolean check_task;
    /**
     * Ids picked for deletion, kept in step with each bean's is_check flag by task_del, the
     * select-all toggle and cancel.
     */
    private List<String> ids_list = new ArrayList<>();
    private Dialog dialog, limit_dialog;
    private Button dialog_ok, limit_dialog_ok;
    /**
     * Seconds left on the next-call countdown (time) and on the wait countdown (limit_time),
     * decremented once per handler tick.
     */
    private int time, limit_time;
    private UserConfig userConfig;
    /**
     * call_success is set when OutCallActivity returns RESULT_OK, and only while it is set do
     * phone state changes set call_start and call_end, which onStart checks to open the sign
     * screen.
     */
    private boolean call_success, call_end, call_start;
    /**
     * Index in dataList of the task now being called, the base from which call_next advances.
     */
    private int now_pos;
    private Task_Bean.DataBean.ListBean bean;
    private Call_Pgone_CallBack call_pgone_callBack;
    private CallingStateListener listener;

    public void setCall_pgone_callBack(Call_Pgone_CallBack call_pgone_callBack) {
        this.call_pgone_callBack = call_pgone_callBack;
    }

    /**
     * Each message what runs its own countdown that re-posts itself every 1000 ms: 0 ends in
     * go_next, 1 ends in call_next, and 2 ends in start_call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With time 3, ticks show 2 and then 1, and the third tick reaches 0, closes
                    // the dialog and advances, so the button label always matches the remaining
                    // seconds.
                    time--;
                    if (time == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        go_next();
                        if (handler != null) {
                            handler.removeMessages(0);
                        }
                    } else {
                        if (dialog_ok != null) {
                            dialog_ok.setText("拨打下一个(" + time + "s)");
                        }
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    limit_time--;
                    if (limit_time == 0) {
                        if (limit_dialog != null) {
                            limit_dialog.dismiss();
                        }
                        call_next();
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                    } else {
                        if (limit_dialog_ok != null) {
                            limit_dialog_ok.setText("等待(" + limit_time + "s)");
                        }
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                // Shares limit_time and limit_dialog with case 1, and only what the countdown does
                // at zero differs: it calls the tapped item itself rather than the next one.
                case 2:
                    limit_time--;
                    if (limit_time == 0) {
                        if (limit_dialog != null) {
                            limit_dialog.dismiss();
                        }
                        start_call();
                        if (handler != null) {
                            handler.removeMessages(2);
                        }
                    } else {
                        if (limit_dialog_ok != null) {
                            limit_dialog_ok.setText("等待(" + limit_time + "s)");
                        }
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
            }
        }
    };


    @Override
    protected int setLayout() {
        // Read here because setLayout runs before initView, so userConfig is ready by the time any
        // activity result arrives.
        userConfig = UserConfig.instance();
        return R.layout.call_frag_lay;
    }

    @Override
    protected void initView(View view) {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = view.findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        rel_btm = view.findViewById(R.id.rel_btm);
        img_check = view.findViewById(R.id.img_check);
        TextView tx_cancle = view.findViewById(R.id.tx_cancle), tx_del = view.findViewById(R.id.tx_del);

        img_check.setOnClickListener(this);
        tx_cancle.setOnClickListener(this);
        tx_del.setOnClickListener(this);


        adapter = new Call_Adapter(getActivity(), dataList);
        adapter.setTask_Del_CallBack(this);
        load_listview.setAdapter(adapter);
        // Returning true consumes the long press, so the item click handler is not also fired and
        // no call starts.
        load_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapter != null) {
                    check_task = true;
                    adapter.on_refre(true);
                    rel_btm.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // now_pos and bean are recorded before any call starts, so a later call_next
                    // continues from the tapped item.
                    now_pos = position;
                    bean = dataList.get(position);
                    // When call_out_type is "2" and a minimum gap is set, the elapsed value from
                    // the last call start is compared with f_limit_time: for example, a limit of
                    // 30 with an elapsed 12 opens an 18-second wait dialog whose code 2 calls this
                    // same item when it runs out.
                    if (!TextUtils.isEmpty(Api.call_out_type) && Api.call_out_type.equals("2")) {
                        if (Api.f_limit_time > 0) {
                            if (Api.f_start_time > 0) {
                                Api.f_end_time = System.currentTimeMillis();
                                long limit = Utils.get_limit_Time(Api.f_end_time, Api.f_start_time);
                                if (limit > 0) {
                                    if (limit >= Api.f_limit_time) {
                                        start_call();
                                    } else {
                                        show_limit_dialog((int) (Api.f_limit_time - limit), 2);
                                    }
                                }
                            } else {
                                start_call();
                            }
                        } else {
                            start_call();
                        }
                    } else {
                        start_call();
                    }
                } catch (Exception e) {

                }
            }
        });
        // Starts listening to phone state once and hooks this fragment up as the receiver of
        // Phone_CallBack events, and onDestroy detaches both.
        listener = new CallingStateListener(getActivity());
        listener.setOnCallStateChangedListener(this);
        listener.startListener();
        Phone_CallBack_Util.setCallBack(this);
        getData();
    }

    /**
     * Reloads the auto-call setting and its delay text from SPUtils before every dial, so
     * onActivityResult sees the current values once the call returns, and the flags are cleared so
     * a stale call cannot trigger the sign screen.
     */
    private void start_call() {
        if (bean != null) {
            String phone = bean.getPhone(), name = bean.getName();
            if (!TextUtils.isEmpty(phone)) {
                Api.self_action_call = (boolean) SPUtils.get(getActivity(), "self_action_call", false);
                Api.self_action_call_time = (String) SPUtils.get(getActivity(), "self_action_call_time", "10秒");
                call_success = false;
                call_end = false;
                call_start = false;
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("phone", phone);
                bundle.putString("type", "2");
                bundle.putSerializable("bean", bean);
                // Request code 2 marks results from the call screen, and onActivityResult turns
                // those into the sign flow.
                startActivityForResult(new Intent(getActivity(), OutCallActivity.class).putExtras(bundle), 2);
            }
        }
    }

    /**
     * Enters selection mode from outside the fragment, the same way a long press does.
     */
    public void reback() {
        if (adapter != null) {
            check_task = true;
            adapter.on_refre(true);
            rel_btm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes back from Task_Sign_Activity after a task was marked, and all call
        // flags are reset so onStart does not open the sign screen again.
        if (requestCode == 1) {
            call_success = false;
            call_start = false;
            call_end = false;
            if (resultCode == Activity.RESULT_OK) {
                if (Api.self_action_call) {
                    // With 5 tasks and now_pos 3, the size 5 is greater than 4, so the next-call
                    // dialog appears, while at now_pos 4 the list is reloaded from page 1 instead.
                    if (dataList.size() > now_pos + 1) {//如果当前还不是最后一位，弹拨打下一个提示
                        show_Call_Dialog(Api.self_action_call_time);
                    } else {//如果是最后一位直接刷新数据
                        page = 1;
                        getData();
                        callback_refre();
                    }
                } else {//直接刷新
                    page = 1;
                    getData();
                    callback_refre();
                }
            } else if (resultCode == -2) {
                if (Api.self_action_call) {
                    if (!TextUtils.isEmpty(userConfig.signCustomer) && userConfig.signCustomer.equals("0")) {
                        if (dataList.size() > now_pos + 1) {//如果当前还不是最后一位，弹拨打下一个提示
                            show_Call_Dialog(Api.self_action_call_time);
                        } else {//如果是最后一位直接刷新数据
                            page = 1;
                            getData();
                            callback_refre();
                        }
                    } else {
                        page = 1;
                        getData();
                        callback_refre();
                    }
                } else {//直接刷新
                    page = 1;
                    getData();
                    callback_refre();
                }
            }
        } else if (requestCode == 2) {
            // RESULT_OK only arms call_success, and the sign screen then opens from onStart once
            // the call-state listener has also set call_start.
            if (resultCode == Activity.RESULT_OK) {
                call_success = true;
            } else if (resultCode == 3) {
                call_success = false;
                call_start = false;
                startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", bean), 1);
            } else if (resultCode == 4) {
                startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", bean), 1);
            }
        }
    }

    private void callback_refre() {
        if (call_pgone_callBack != null) {
            call_pgone_callBack.data_refre();
        }
    }

    /**
     * The single dialog is created once and reused, with new content and listeners each time, and
     * any countdown already running for message 0 is removed first so two timers never tick at
     * once.
     */
    private void show_Call_Dialog(String pls_call_time) {
        if (handler != null) {
            handler.removeMessages(0);
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.call_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (handler != null) {
                    handler.removeMessages(0);
                }
            }
        });
        dialog.getWindow().setContentView(layout);
        Button dialog_cancel = layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.removeMessages(0);
                }
                call_success = false;
                call_end = false;
                call_start = false;
                page = 1;
                getData();
                dialog.dismiss();
            }
        });

        // dialog_ok is stored in a field because the handler's message-0 branch rewrites its label
        // every second.
        dialog_ok = layout.findViewById(R.id.dialog_ok);
        // The setting is expected to be a number followed by the character 秒: "10秒" becomes "10",
        // so time is 10 and a 10-second countdown starts, while text without that character or
        // with non-numeric digits starts no countdown, so the user must press the button.
        if (!TextUtils.isEmpty(pls_call_time) && pls_call_time.contains("秒")) {
            String time_sec = pls_call_time.replace("秒", "");
            dialog_ok.setText("拨打下一个(" + time_sec + "s)");
            try {
                time = Integer.valueOf(time_sec);
                if (time > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            } catch (Exception e) {
                time = 0;
            }
        }
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go_next runs before the pending ticks are removed, but a wait dialog it opens
                // uses message 1 or 2, so clearing message 0 does not stop that new countdown.
                go_next();
                if (handler != null) {
                    handler.removeMessages(0);
                }
                dialog.dismiss();
            }
        });
        TextView num = layout.findViewById(R.id.num);
        num.setText(pls_call_time);
    }

    /**
     * Same gap check as the item click, but it advances to the next item: for example, a limit of
     * 30 with an elapsed 25 shows a 5-second wait under code 1, which runs call_next at zero.
     */
    private void go_next() {
        if (!TextUtils.isEmpty(Api.call_out_type) && Api.call_out_type.equals("2")) {
            if (Api.f_limit_time > 0) {
                if (Api.f_start_time > 0) {
                    Api.f_end_time = System.currentTimeMillis();
                    long limit = Utils.get_limit_Time(Api.f_end_time, Api.f_start_time);
                    if (limit > 0) {
                        if (limit >= Api.f_limit_time) {
                            call_next();
                        } else {
                            show_limit_dialog((int) (Api.f_limit_time - limit), 1);
                        }
                    }
                } else {
                    call_next();
                }
            } else {
                call_next();
            }
        } else {
            call_next();
        }
    }

    /**
     * code is the handler message used for the countdown, 1 or 2, which decides whether the wait
     * ends in call_next or start_call, and cancel, touch-outside cancel and the timer all use that
     * same code.
     */
    private void show_limit_dialog(int limit, int code) {
        if (handler != null) {
            handler.removeMessages(code);
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.limit_call_dialog, null);
        if (limit_dialog == null) {
            limit_dialog = new AlertDialog.Builder(getActivity(), R.style.mdialog).create();
        }
        limit_dialog.show();
        limit_dialog.setCanceledOnTouchOutside(false);
        limit_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (handler != null) {
                    handler.removeMessages(code);
                }
            }
        });
        limit_dialog.getWindow().setContentView(layout);
        TextView num = layout.findViewById(R.id.num);
        num.setText(String.valueOf(limit));
        Button dialog_cancel = layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.removeMessages(code);
                }
                call_success = false;
                call_end = false;
                call_start = false;
                page = 1;
                getData();
                limit_dialog.dismiss();
            }
        });

        limit_dialog_ok = layout.findViewById(R.id.dialog_ok);
        limit_dialog_ok.setText("等待(" + limit + "s)");
        // The starting value comes straight from the caller, so a value of 0 or less shows the
        // label but posts no tick and never advances by itself.
        limit_time = limit;
        if (limit_time > 0) {
            handler.sendEmptyMessageDelayed(code, 1000);
        }
        // The OK button does not skip the wait, so the call only happens when the countdown
        // reaches zero.
        limit_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("该等待片刻...");
            }
        });
    }

    /**
     * now_pos is advanced before the bounds check, so past the end of the list nothing is
     * launched, and unlike start_call the task id is also passed as call_id.
     */
    private void call_next() {
        now_pos++;
        if (dataList != null && dataList.size() > now_pos) {
            bean = dataList.get(now_pos);
            call_success = false;
            call_end = false;
            call_start = false;
            Bundle bundle = new Bundle();
            bundle.putString("name", bean.getName());
            bundle.putString("phone", bean.getPhone());
            bundle.putString("type", "2");
            bundle.putString("call_id", bean.getId());
            bundle.putSerializable("bean", bean);
            startActivityForResult(new Intent(getActivity(), OutCallActivity.class).putExtras(bundle), 2);
        }
    }

    /**
     * Implemented by the host so it can show the task count from each list response and refresh
     * itself after the list is reloaded.
     */
    public interface Call_Pgone_CallBack {
        void call_phone_num(String num);

        void data_refre();
    }


    /**
     * requestPage captures the page this request was made for, because page can change before the
     * asynchronous reply arrives.
     */
    private void getData() {
        if (allmap == null) {
            allmap = new HashMap<>();
        }
        allmap.put("is_page", "1");
        allmap.put("call_status", "0");
        allmap.put("page", String.valueOf(page));
        final int requestPage = page;
        allmap.put("pagesize", String.valueOf(pageSize));
        Http_Request.post_Data("task", "my", allmap, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // Each successful response also pushes its num value to the host callback,
                        // whether or not the list is empty.
                        Task_Bean.DataBean bean = mGson.fromJson(response, Task_Bean.class).getData();
                        if (call_pgone_callBack != null) {
                            call_pgone_callBack.call_phone_num(bean.getNum());
                        }
                        List<Task_Bean.DataBean.ListBean> goods = bean.getList();
                        if (goods != null && goods.size() > 0) {
                            // Page 1 replaces the list and later pages append, and an empty page 1
                            // clears it, while an empty later page leaves the list as it is.
                            if (requestPage == 1) {
                                dataList.clear();
                                dataList.addAll(goods);
                            } else {
                                dataList.addAll(goods);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (requestPage == 1) {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        Api.is_logout = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // The rollback only happens while page still equals the failed page: if page 3
                // fails, page goes back to 2 and the next load-more asks for page 3 again, and a
                // page-1 failure is never decremented.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles select-all: selecting refills ids_list with every loaded id and checks each
        // bean, deselecting empties both, and the flag flips after either branch.
        if (id == R.id.img_check) {
            if (is_check_all) {
                img_check.setBackgroundResource(R.drawable.oval_write);
                ids_list.clear();
                if (adapter != null) {
                    ckenk_all(false);
                    adapter.notifyDataSetChanged();
                }
            } else {
                img_check.setBackgroundResource(R.mipmap.msg_check);
                if (dataList.size() > 0) {
                    ids_list.clear();
                    for (Task_Bean.DataBean.ListBean bean : dataList) {
                        ids_list.add(bean.getId());
                    }
                    if (adapter != null) {
                        ckenk_all(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            is_check_all = !is_check_all;
        } else if (id == R.id.tx_cancle) {
            ckenk_all(false);
            ids_list.clear();
            img_check.setBackgroundResource(R.drawable.oval_write);
            rel_btm.setVisibility(View.GONE);
            check_task = false;
            if (adapter != null) {
                adapter.on_refre(false);
            }
        } else if (id == R.id.tx_del) {
            if (ids_list.size() <= 0) {
                toast("请选择需要删除的任务");
                return;
            }
            ckenk_all(false);
            if (adapter != null) {
                adapter.on_refre(false);
            }
            img_check.setBackgroundResource(R.drawable.oval_write);
            rel_btm.setVisibility(View.GONE);
            check_task = false;
            del_task();
        }
    }

    /**
     * Only sets the is_check flag on each loaded bean, so callers call notifyDataSetChanged or
     * on_refre to redraw.
     */
    public void ckenk_all(boolean checked) {
        if (dataList.size() > 0) {
            for (Task_Bean.DataBean.ListBean bean : dataList) {
                bean.setIs_check(checked);
            }
        }
    }

    /**
     * 批量删除任务
     */
    private void del_task() {
        if (ids_list.size() <= 0) {
            return;
        }
        showPrograssDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // All selected ids go out in one request, joined into a single string by
        // TUtils.listtoString.
        map.put("ids", TUtils.listtoString(ids_list));
        Http_Request.post_Data("task", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // The selection is emptied whatever the server replies, and only a 200 reloads
                // page 1, so rows are removed from view only after a successful delete.
                ids_list.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        page = 1;
                        getData();
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ids_list.clear();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pulling while in selection mode just hides the spinner, so the list and its checks stay
        // as they are.
        if (check_task) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // isRefresh blocks repeated pulls, and the spinner is hidden after a fixed 1300 ms whether
        // or not the response has arrived.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            } else {
                page = 1;
                getData();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    @Override
    public void onLoad() {
        // loadComplete still has to be called here so the list footer stops showing its loading
        // state.
        if (check_task) {
            load_listview.loadComplete();
            return;
        }
        // Incremented before the request, and getData's onError rolls it back if the request
        // fails.
        page++;
        getData();
    }

    /**
     * 搜索任务
     * @param map
     */
    public void task_search(HashMap<String, String> map) {
        // Searching is ignored in selection mode, and otherwise the given map replaces allmap, so
        // getData adds the paging keys into the caller's own map.
        if (check_task) {
            return;
        }
        page = 1;
        this.allmap = map;
        getData();
    }

    @Override
    public void task_del(Task_Bean.DataBean.ListBean bean, View view) {
        String id = bean.getId();
        if (ids_list.contains(id)) {
            if (ids_list.remove(id)) {
                bean.setIs_check(false);
                view.setBackgroundResource(R.drawable.oval_write);
                is_check_all = false;
                img_check.setBackgroundResource(R.drawable.oval_write);
            }
        } else {
            ids_list.add(id);
            bean.setIs_check(true);
            view.setBackgroundResource(R.mipmap.msg_check);
            // For example, with 20 loaded rows and 19 already picked, adding the 20th sets
            // is_check_all and shows the select-all icon, while removing any id always clears it.
            if (ids_list.size() == dataList.size()) {
                is_check_all = true;
                img_check.setBackgroundResource(R.mipmap.msg_check);
            }
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (call_success) {
                    call_end = true;
                    call_start=true;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (call_success) {
                    call_start = true;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (call_success) {
                    call_start = true;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK + 1:
                if (call_success) {
                    call_start = true;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is restarted only when a call has been reported as placed.
        if (call_success) {
            if (listener != null) {
                listener.startListener();
            }
        }
        if (mhandler != null) {
            // The check runs 500 ms after onStart, so call_success or call_start set by a result
            // or a state change in that window still opens the sign screen, with request code 1.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call_success && call_start) {
                        toast("请标记此客户");
                        startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", bean), 1);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void phone_task() {
        toast("请标记此客户");
        startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", bean), 1);
    }

    @Override
    public void onDestroy() {
        // Clears every pending countdown message so no tick reaches the handler after the fragment
        // is gone, and the call-state and Phone_CallBack hooks are cleared as well.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            listener.setOnCallStateChangedListener(null);
        }
        Phone_CallBack_Util.setCallBack(null);
        super.onDestroy();
    }
}
