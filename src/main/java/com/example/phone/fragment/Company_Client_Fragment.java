/*
 * Shows a paged, filterable customer list. getData posts the page number, page size and any chosen
 * filters to the customer list endpoint. Page 1 replaces data_list and later pages append to it,
 * and the adapter reads data_list directly. Three drop-down popups set the filters: a follower
 * from staff_list, a label from table_list, and a last-follow date range; each filter change
 * resets page to 1 before reloading. Scrolling to the end (onLoad) advances page, and
 * pull-to-refresh resets it and refetches both option lists, which onResume otherwise fetches only
 * while they are empty. The network callbacks share the page field, so responses and errors
 * compare it with the page they requested.
 */
package com.example.phone.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Client_Company_Adapter;
import com.example.phone.adapter.Staff_Adapter;
import com.example.phone.adapter.Tab_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.Client_List_Bean;
import com.example.phone.bean.Label_Bean;
import com.example.phone.bean.Staff_List_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;
import com.example.phone.tools.NetWorkUtils;
import com.example.phone.tools.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Company_Client_Fragment extends BaseLazyFragment implements View.OnClickListener,
        LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * page is 1-based and holds the page most recently requested; getData reads it, onLoad raises
     * it, filter changes and refreshes set it back to 1, and a failed later page lowers it again.
     */
    private int page = 1, pageSize = 20;
    private LoadListView load_listview;
    /**
     * Backing list handed to the adapter in initView; it is changed in place, so each change must
     * be followed by notifyDataSetChanged.
     */
    private List<Client_Bean> data_list = new ArrayList<>();
    private Client_Company_Adapter adapter;
    private PopupWindow popupWindow_tag_1, popupWindow_tag_2, popupWindow_tag_3;
    private ImageView img_tag_1, img_tag_2, img_tag_3;
    private TextView tx_start_time, tx_end_time;
    private ImageView tx_clean_satrt, tx_clean_end;
    private TimeSelector timeSelectorlector;
    /**
     * Current filters, null until chosen; getData sends each one only when it is non-empty, so an
     * empty string turns that filter off.
     */
    private String label, follow_phone, last_follow_start, last_follow_end;
    private View view_line;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards onRefresh so that a second pull before the delayed reset runs starts no extra
     * requests.
     */
    private boolean isRefresh;

    @Override
    protected int setLayout() {
        return R.layout.company_client_frag;
    }

    @Override
    protected void initView(View view) {
        // Sizes the top spacer to the status bar height so the content starts below it.
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(getActivity())));
        swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // Requires a longer pull before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(300);
        TextView tx_post = view.findViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);
        view_line = view.findViewById(R.id.view_line);
        LinearLayout lin_tag_1 = view.findViewById(R.id.lin_tag_1);
        LinearLayout lin_tag_2 = view.findViewById(R.id.lin_tag_2);
        LinearLayout lin_tag_3 = view.findViewById(R.id.lin_tag_3);
        lin_tag_1.setOnClickListener(this);
        lin_tag_2.setOnClickListener(this);
        lin_tag_3.setOnClickListener(this);
        img_tag_1 = view.findViewById(R.id.img_tag_1);
        img_tag_2 = view.findViewById(R.id.img_tag_2);
        img_tag_3 = view.findViewById(R.id.img_tag_3);
        load_listview = view.findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Client_Company_Adapter(getActivity(), data_list);
        load_listview.setAdapter(adapter);
        // The first load uses page 1 with no filters set.
        getData();
    }

    /**
     * Fetches the follower list for the tag 1 popup, sending is_assign=2. On code 200 it rebuilds
     * staff_list with a placeholder entry made from empty strings and the dh_0 text at index 0,
     * followed by the parsed entries; on any other code, a parse error or a network error the old
     * list stays as it is.
     */
    private void get_staff() {
        Map<String, String> map = new HashMap<>();
        map.put("is_assign", "2");
        Http_Request.post_Data("company", "staff",
                map, new Http_Request.Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            if (code == 200) {
                                staff_list.clear();
                                Staff_List_Bean.DataBean dataBean = new Staff_List_Bean.DataBean("",
                                        getString(R.string.dh_0), "");
                                staff_list.add(dataBean);
                                Staff_List_Bean bean = mGson.fromJson(response, Staff_List_Bean.class);
                                List<Staff_List_Bean.DataBean> beans = bean.getData();
                                if (beans != null && beans.size() > 0) {
                                    staff_list.addAll(beans);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Fetches the two option lists only while they are empty, so once loaded they are not
     * requested again on each resume; a fetch that fills nothing leaves its list empty, and the
     * next resume tries again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (table_list.size() == 0) {
            getLabel();
        }
        if (staff_list.size() == 0) {
            get_staff();
        }
    }

    /**
     * Rebuilds table_list on code 200: the dh_0 text first, then each label name in server order.
     * The dh_0 entry lets the user pick no label, because getData leaves out a label equal to it.
     */
    private void getLabel() {
        Http_Request.post_Data("customer", "label", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        table_list.clear();
                        table_list.add(getString(R.string.dh_0));
                        Label_Bean bean = mGson.fromJson(response, Label_Bean.class);
                        List<Label_Bean.DataBean> beans = bean.getData();
                        if (beans != null && beans.size() > 0) {
                            for (Label_Bean.DataBean dataBean : beans) {
                                table_list.add(dataBean.getName());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Builds the request from the fixed type and is_page values, the current page and page size,
     * and only the filters that are set.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("is_page", "1");
        map.put("page", page + "");
        // Captured because page can change through a filter reset or another onLoad before this
        // response arrives; both callbacks compare against it.
        final int requestPage = page;
        map.put("pagesize", pageSize + "");
        // A label equal to the dh_0 head entry of table_list means no label filter and is not
        // sent.
        if (!TextUtils.isEmpty(label) && !label.equals(getString(R.string.dh_0))) {
            map.put("label", label);
        }
        if (!TextUtils.isEmpty(follow_phone)) {
            map.put("follow_phone", follow_phone);
        }
        if (!TextUtils.isEmpty(last_follow_start)) {
            map.put("last_follow_start", last_follow_start);
        }
        if (!TextUtils.isEmpty(last_follow_end)) {
            map.put("last_follow_end", last_follow_end);
        }
        Http_Request.post_Data("customer", "list",
                map, new Http_Request.Callback() {
                    @Override
                    public void onResponse(String response) {
                        // Called before the stale-page check so the list's loading state is always
                        // cleared, even for a dropped response.
                        load_listview.loadComplete();
                        // A later page that returns after the list went back to page 1 is dropped.
                        if (requestPage > page)
                            return;
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            if (code == 200) {
                                Client_List_Bean bean = mGson.fromJson(response, Client_List_Bean.class);
                                Client_List_Bean.Client_Data beans = bean.getData();
                                if (beans != null) {
                                    List<Client_Bean> list = beans.getData();
                                    if (list != null && list.size() > 0) {
                                        // Page 1 replaces the list, so a new filter or a refresh
                                        // shows only fresh results; later pages append.
                                        if (requestPage == 1) {
                                            data_list.clear();
                                            data_list.addAll(list);
                                        } else {
                                            data_list.addAll(list);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page 1 clears the list so old rows do not
                                        // remain under a filter with no matches; an empty later
                                        // page leaves the list unchanged.
                                        if (requestPage == 1) {
                                            data_list.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        load_listview.loadComplete();
                        // Rolls back the page that onLoad advanced, so the next scroll to the end
                        // asks for the same page again. For example, if page 3 fails, page returns
                        // to 2 and the next onLoad requests 3. If page was reset or moved on
                        // meanwhile it is left alone, and page 1 is never lowered.
                        if (requestPage > 1 && page == requestPage) {
                            page--;
                        }
                        // Skips the toast once the fragment is no longer attached to an activity.
                        if (getActivity() != null) {
                            toast("加载失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_tag_1:
                pople_PopuWindow();
                break;
            case R.id.lin_tag_2:
                mide_PopuWindow();
                break;
            case R.id.lin_tag_3:
                time_PopuWindow();
                break;
            // The date views and their clear icons belong to the latest time popup, because
            // time_PopuWindow rebinds these fields each time it opens.
            case R.id.tx_clean_end:
                tx_end_time.setText("");
                break;
            // Clearing the start also clears the end, since the end picker is bounded by the
            // start.
            case R.id.tx_clean_satrt:
                tx_start_time.setText("");
                tx_end_time.setText("");
                break;
            case R.id.tx_end_time:
                // The end picker opens only once a start date is shown; start_t, the full string
                // from the start picker, becomes its lower bound.
                String start = tx_start_time.getText().toString();
                if (TextUtils.isEmpty(start)) {
                    toast("请先选择开始时间");
                } else {
                    sel_end_time(start_t);
                }
                break;
            // This is the tx_post bound in initView; the time popup's own tx_post has a separate
            // listener.
            case R.id.tx_post:
                page = 1;
                getData();
                break;
            case R.id.tx_start_time:
                sel_strat_time();
                break;
            default:
                break;
        }
    }

    /**
     * Label names for the tag 2 popup, filled by getLabel with the dh_0 entry first.
     */
    private List<String> table_list = new ArrayList<>();
    /**
     * Follower entries for the tag 1 popup, filled by get_staff with a placeholder first.
     */
    private List<Staff_List_Bean.DataBean> staff_list = new ArrayList<>();

    //tag 1
    private void pople_PopuWindow() {
        // Inflates a fresh content view on each open, while the PopupWindow itself is created once
        // and reused through setContentView. When staff_list is empty a toast appears and the
        // popup still shows, with no list bound.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_window_tag_1, null, false);
        if (staff_list.size() <= 0) {
            toast("暂无跟进人员列表");
        } else {
            ListView listview_staff = view.findViewById(R.id.listview_staff);
            Staff_Adapter adapter = new Staff_Adapter(getActivity(), staff_list, follow_phone);
            listview_staff.setAdapter(adapter);
            listview_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the placeholder sets follow_phone to its getMobile value; when that
                    // value is empty, getData omits the filter.
                    follow_phone = staff_list.get(position).getMobile();
                    adapter.refre_tab(follow_phone);
                    // The reload and dismiss run 300 ms later, after refre_tab has been given the
                    // new choice; page is reset so results start from the first page.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getData();
                            if (popupWindow_tag_1 != null) {
                                popupWindow_tag_1.dismiss();
                            }
                        }
                    }, 300);
                }
            });
        }
        if (popupWindow_tag_1 == null) {
            popupWindow_tag_1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow_tag_1.setContentView(view);
        }
        popupWindow_tag_1.setFocusable(true);
        popupWindow_tag_1.setBackgroundDrawable(new ColorDrawable(000000000));
        popupWindow_tag_1.setOutsideTouchable(true);
        popupWindow_tag_1.setTouchable(true);
        // The arrow icon turns up when the popup shows and back down on any dismiss, whether by an
        // item pick or an outside touch.
        popupWindow_tag_1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_tag_1.setImageResource(R.mipmap.poin_dowm);
            }
        });
        popupWindow_tag_1.showAsDropDown(view_line);
        img_tag_1.setImageResource(R.mipmap.poin_up);
    }

    private void mide_PopuWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_window_tag_2, null, false);
        // Same flow as tag 1 but for labels: the picked name is stored in label and sent by
        // getData unless it is the dh_0 entry.
        if (table_list.size() <= 0) {
            toast("暂无标签可选");
        } else {
            ListView listview = view.findViewById(R.id.listview);
            Tab_Adapter adapter = new Tab_Adapter(getActivity(), table_list, label);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    label = table_list.get(position);
                    adapter.refre_tab(label);
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getData();
                            if (popupWindow_tag_2 != null) {
                                popupWindow_tag_2.dismiss();
                            }
                        }
                    }, 300);
                }
            });
        }
        if (popupWindow_tag_2 == null) {
            popupWindow_tag_2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow_tag_2.setContentView(view);
        }
        popupWindow_tag_2.setFocusable(true);
        popupWindow_tag_2.setBackgroundDrawable(new ColorDrawable(00000000));
        popupWindow_tag_2.setOutsideTouchable(true);
        popupWindow_tag_2.setTouchable(true);
        popupWindow_tag_2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_tag_2.setImageResource(R.mipmap.poin_dowm);
            }
        });
        popupWindow_tag_2.showAsDropDown(view_line);
        img_tag_2.setImageResource(R.mipmap.poin_up);
    }

    private void time_PopuWindow() {
        // Unlike the other two popups, this one builds a new PopupWindow on every open and rebinds
        // the date fields to its views, which the fragment's onClick then uses.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_window_tag_3, null, false);
        tx_start_time = view.findViewById(R.id.tx_start_time);
        tx_start_time.setOnClickListener(this);
        tx_clean_satrt = view.findViewById(R.id.tx_clean_satrt);
        tx_clean_satrt.setOnClickListener(this);

        tx_end_time = view.findViewById(R.id.tx_end_time);
        tx_end_time.setOnClickListener(this);
        tx_clean_end = view.findViewById(R.id.tx_clean_end);
        tx_clean_end.setOnClickListener(this);
        TextView tx_post = view.findViewById(R.id.tx_post);
        tx_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = tx_start_time.getText().toString();
                String end = tx_end_time.getText().toString();
                // A start without an end is refused with a toast; otherwise both texts become the
                // filter, so two empty fields remove the date filter and reload from page 1.
                if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                    toast("请选择完整时间");
                } else {
                    last_follow_start = start;
                    last_follow_end = end;
                    page = 1;
                    getData();
                    if (popupWindow_tag_3 != null) {
                        popupWindow_tag_3.dismiss();
                    }
                }
            }
        });
        // Each clear icon is shown only while its field has text.
        tx_start_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        tx_clean_satrt.setVisibility(View.VISIBLE);
                    } else {
                        tx_clean_satrt.setVisibility(View.GONE);
                    }
                }
            }
        });
        tx_end_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        tx_clean_end.setVisibility(View.VISIBLE);
                    } else {
                        tx_clean_end.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Restores the applied range into the new views; this runs after the watchers are added so
        // the clear icons match the restored text.
        tx_start_time.setText(last_follow_start);
        tx_end_time.setText(last_follow_end);

        popupWindow_tag_3 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_tag_3.setFocusable(true);
        popupWindow_tag_3.setBackgroundDrawable(new ColorDrawable(00000000));
        popupWindow_tag_3.setOutsideTouchable(true);
        popupWindow_tag_3.setTouchable(true);
        popupWindow_tag_3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_tag_3.setImageResource(R.mipmap.poin_dowm);
            }
        });
        popupWindow_tag_3.showAsDropDown(view_line);
        img_tag_3.setImageResource(R.mipmap.poin_up);
    }

    /**
     * 结束时间
     */
    private void sel_end_time(String s) {
        timeSelectorlector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // Keeps only the text before the first space, dropping any time part, so for a
                    // result of the form "D T" the field shows "D"; an empty result is ignored.
                    if (time.contains(" ")) {
                        tx_end_time.setText(time.split(" ")[0]);
                    } else {
                        tx_end_time.setText(time);
                    }
                }
            }
        }, s, DateUtil.get_new_StartTime());//开始时间,结束时间
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);//显示方式-年月日
        timeSelectorlector.show();//显示控件
    }

    /**
     * Full string last returned by the start picker, before the time part is stripped; used as the
     * end picker's lower bound.
     */
    private String start_t;

    /**
     * 开始时间
     */
    private void sel_strat_time() {
        timeSelectorlector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // Keeps the untrimmed value for sel_end_time and shows only the date part; the
                    // end is emptied so an end chosen against the previous start is not kept.
                    start_t = time;
                    if (time.contains(" ")) {
                        tx_start_time.setText(time.split(" ")[0]);
                    } else {
                        tx_start_time.setText(time);
                    }
                    tx_end_time.setText("");
                }
            }
        }, DateUtil.getStartTime(), DateUtil.get_new_StartTime());//开始时间,结束时间
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);//显示方式-年月日
        timeSelectorlector.show();//显示控件
    }

    @Override
    public void onLoad() {
        // Advances the page before loading; getData's error path undoes this if the request fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is pending. With a network, the list reloads from page 1 at
        // once, and one second later the label and staff lists are refetched and the spinner
        // stops, whether or not the list request has finished. Without a network, the spinner
        // stops at once.
        if (!isRefresh) {
            isRefresh = true;
            if (NetWorkUtils.isNetWorkAvailable(getActivity())) {
                page = 1;
                getData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLabel();
                        get_staff();
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 1000);
            } else {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            }
        }
    }
}
