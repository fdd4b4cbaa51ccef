/*
 * Shows the user's header (icon, nickname, department and the time when the view was built) above
 * a list loaded by a "clock"/"clocklist" request. A 200 reply with entries replaces the list and
 * starts a one-second Timer. Each tick posts message 200 to the main-thread handler, which calls
 * adapter.update_msg. The adapter calls clock() through Timer_callback to post "clockin" with the
 * stored coordinates. A successful clock-in reloads the list. The Timer is cancelled before each
 * reload and in onDestroy.
 */
package com.example.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Punch_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Clock_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.CircleImageView;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.DateUtil;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Punch_card_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, Punch_Adapter.Timer_callback {
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private Punch_Adapter adapter;
    private boolean isRefresh = false; //刷新与加载的缓存机制。防止刷新滚动条恢复时再次触发刷新
    private List<Clock_Bean.DataBean.ClassInfoBean> all_data = new ArrayList<>();
    private Timer timer;
    private UserConfig userConfig;

    @Override
    protected int setLayout() {
        // initView and clock() both read userConfig fields, so they depend on this assignment.
        userConfig = UserConfig.instance();
        return R.layout.punch_card_frag;
    }

    @Override
    protected void initView(View view) {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = view.findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        // The adapter is given all_data itself. init_list refills that same list with clear and
        // addAll instead of assigning a new one, so the adapter sees the change.
        adapter = new Punch_Adapter(getActivity(), all_data);
        adapter.setTimer_callback(this);
        load_listview.setAdapter(adapter);
        CircleImageView cir_icon = view.findViewById(R.id.cir_icon);
        Image_load.loadImg(getActivity(), userConfig.icon, cir_icon);
        TextView name = view.findViewById(R.id.name);
        TextView deoart_name = view.findViewById(R.id.deoart_name);
        name.setText(userConfig.nickname);
        deoart_name.setText(userConfig.depart_name);
        TextView time = view.findViewById(R.id.time);
        // The time is set once here and is not updated afterwards.
        time.setText(DateUtil.getNowTime());
        getData();
    }

    private void getData() {
        Http_Request.post_Data("clock", "clocklist", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast is skipped once the fragment is detached from its activity.
                if (getActivity() != null) {
                    toast(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {

                        Clock_Bean clock_bean = mGson.fromJson(response, Clock_Bean.class);
                        Clock_Bean.DataBean dataBean = clock_bean.getData();
                        List<Clock_Bean.DataBean.ClassInfoBean> class_info = dataBean.getClass_info();
                        // A null or empty class_info leaves the previous rows on screen and their
                        // timer running.
                        if (class_info != null && class_info.size()>0) {
                            init_list(class_info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs as soon as post_Data returns, without waiting for the callback.
        load_listview.loadComplete();
    }

    /**
     * The handler is created on the thread that builds the fragment and runs handleMessage there.
     * This lets the Timer's background thread trigger adapter updates without touching views
     * itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (adapter != null) {
                    adapter.update_msg();
                }
            }
        }
    };

    private void init_list(List<Clock_Bean.DataBean.ClassInfoBean> dataBeans) {
        // Cancelling first stops repeated loads from stacking several one-second tickers on the
        // same adapter.
        if (timer != null) {
            timer.cancel();
        }
        all_data.clear();
        all_data.addAll(dataBeans);
        adapter.notifyDataSetChanged();
        timer = new Timer();
        // No initial delay, then one tick every 1000 ms until the timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(200);
            }
        }, 0, 1000);
    }

    @Override
    public void onRefresh() {
        // Same guard as other pull-to-refresh screens: the spinner is released after a fixed 1200
        // ms.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            getData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1200);
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer stays null until the first non-empty list arrives.
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public void clock() {
        showPrograssDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("lat", String.valueOf(userConfig.lat));
        // The "lon" parameter is taken from userConfig.lnt.
        map.put("lon", String.valueOf(userConfig.lnt));
        Http_Request.post_Data("clock", "clockin", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // On success, the "data" field is toasted as the message and the list is
                        // reloaded. On failure, "msg" is toasted and the list stays as it is.
                        toast(jsonObject.getString("data"));
                        getData();
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
