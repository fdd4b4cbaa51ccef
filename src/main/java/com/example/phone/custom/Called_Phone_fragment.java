/*
 * Shows a pageable, pull-to-refresh list of records fetched from the task/my endpoint with
 * call_status 1. The list can be filtered by a today, yesterday or picked date, or by a search map
 * handed in from outside. Every load goes through getData, which writes page, pageSize and date
 * into the shared request map. A page-1 response replaces the list and a later page appends to it;
 * refresh, date choice, search and an OK result from the detail screen reset page to 1, while
 * onLoad advances it. The adapter calls back into mp3_play, which streams one recording at a time
 * through a single MediaPlayer and animates the tapped row's icon while it plays.
 */
package com.example.phone.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.activity.User_Msg_Activity;
import com.example.phone.adapter.Called_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Task_Bean;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

//已接电话
public class Called_Phone_fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener,
        View.OnClickListener, Called_Adapter.Mp3_Play_CallBack {

    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private Called_Adapter adapter;
    /**
     * Set while a pull-to-refresh is in progress, so further pulls are ignored until the 1300 ms
     * timer in onRefresh clears it.
     */
    private boolean isRefresh;
    /**
     * Page of the most recent request, starting at 1; every reload resets it to 1, onLoad
     * increments it, and onError rolls back a failed later page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Passed to the adapter at creation and changed only in place (clear/addAll) before
     * notifyDataSetChanged; row clicks index into it by position.
     */
    private List<Task_Bean.DataBean.ListBean> dataList = new ArrayList<>();
    private LinearLayout lin_sel_date;
    private ImageView img_sel;
    private TextView tx_today;
    private TextView tx_yseterday, tx_date;
    /**
     * Request parameters reused across calls; after task_search it is the caller's own map object,
     * so getData then writes page, pagesize and date into that map.
     */
    private HashMap<String, String> allmap;
    private TimeSelector timeSelectorlector;
    /**
     * Date filter, sent as the date parameter only when non-empty.
     */
    private String date;
    /**
     * Single player shared by all rows; null whenever nothing is loaded.
     */
    private MediaPlayer player;
    /**
     * URL of the recording last started, compared in mp3_play and animation_play to detect the
     * same recording.
     */
    private String re_url;
    private AnimationDrawable animationDrawable;
    /**
     * Icon that currently shows the playback animation.
     */
    private ImageView img_record;


    @Override
    protected int setLayout() {
        return R.layout.called_fragment;
    }

    @Override
    protected void initView(View view) {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = view.findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        tx_today = view.findViewById(R.id.tx_today);
        tx_today.setOnClickListener(this);
        tx_yseterday = view.findViewById(R.id.tx_yseterday);
        tx_yseterday.setOnClickListener(this);
        lin_sel_date = view.findViewById(R.id.lin_sel_date);
        lin_sel_date.setOnClickListener(this);
        tx_date = view.findViewById(R.id.tx_date);
        img_sel = view.findViewById(R.id.img_sel);

        // The fragment registers itself with the adapter so that audio taps reach mp3_play and
        // animation_play.
        adapter = new Called_Adapter(getActivity(), dataList);
        adapter.setCallBack(this);
        load_listview.setAdapter(adapter);

        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Task_Bean.DataBean.ListBean listBean = dataList.get(position);
                    // Request code 1 is matched in onActivityResult, so a RESULT_OK return from
                    // the detail screen reloads page 1.
                    startActivityForResult(new Intent(getActivity(),
                            User_Msg_Activity.class).putExtra("bean", listBean), 1);
                } catch (Exception e) {

                }
            }
        });

        // First load runs with page 1 and no date filter.
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            getData();
        }

    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped at once and no request is sent.
        if (!isRefresh) {
            isRefresh = true;
            boolean netWorkAvailable = NetWorkUtils.isNetWorkAvailable(getActivity());
            if (netWorkAvailable == false) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page = 1;
            getData();
            // The spinner is cleared on a fixed 1300 ms timer, not when the response arrives, and
            // isRefresh is reset with it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;

                }
            }, 1300);
        }
    }


    //获取数据
    private void getData() {
        if (allmap == null) {
            allmap = new HashMap<>();
        }
        // Keys are overwritten on every call, so a reused map always carries the current page.
        allmap.put("is_page", "1");
        allmap.put("call_status", "1");
        allmap.put("page", String.valueOf(page));
        allmap.put("pagesize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(date)) {
            allmap.put("date", date);
        }


        // Captures the page at send time; for example, if the user scrolls to page 3 and then
        // refreshes (page becomes 1), the page-3 response has requestPage 3 > 1 and is dropped
        // below.
        final int requestPage = page;
        Http_Request.post_Data("task", "my", allmap, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Runs before the stale check, so the list's loading footer is reset even for a
                // dropped response.
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Task_Bean task_bean = mGson.fromJson(response, Task_Bean.class);
                        Task_Bean.DataBean data = task_bean.getData();
                        // The count from every accepted code-200 response goes to the registered
                        // listener, if any.
                        if (cell_pgone_callBack != null) {
                            cell_pgone_callBack.cell_phone_num(data.getNum());
                        }
                        List<Task_Bean.DataBean.ListBean> list = data.getList();
                        if (list != null && list.size() > 0) {
                            // An empty page 1 clears the list, while an empty later page leaves
                            // the shown rows untouched.
                            if (requestPage == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (requestPage == 1) {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        // A 401 only sets the global logout flag; the list is left as it was.
                        Api.is_logout = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Example: onLoad moved page from 2 to 3 and page 3 fails, so page returns to 2
                // and the next scroll asks for 3 again; failures of page 1, or of a request
                // overtaken by a reset, leave page alone.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
            }
        });
    }

    /**
     * Receives data.getNum() from successful, non-stale responses.
     */
    private Cell_Pgone_CallBack cell_pgone_callBack;

    public interface Cell_Pgone_CallBack {
        void cell_phone_num(String number);
    }

    public void setCall_pgone_callBack(Cell_Pgone_CallBack call_pgone_callBack) {
        cell_pgone_callBack = call_pgone_callBack;
    }


    @Override
    public void onLoad() {
        // Triggered by the list when it is scrolled to its end; the result is appended to dataList
        // by getData.
        page++;
        getData();
    }

    @Override
    public void onClick(View v) {
        // Today and yesterday highlight their tab, take the date from DateUtil and reload page 1;
        // the date box opens the picker, which applies its own highlight once a date is chosen.
        switch (v.getId()) {
            case R.id.tx_today:
                tx_today.setBackgroundResource(R.drawable.trader_red_bg);
                tx_yseterday.setBackgroundResource(R.drawable.trader_write_bg);
                lin_sel_date.setBackgroundResource(R.drawable.trader_write_bg);
                tx_today.setTextColor(getResources().getColor(R.color.white));
                tx_yseterday.setTextColor(getResources().getColor(R.color.gray_new_lift));
                tx_date.setTextColor(getResources().getColor(R.color.gray_new_lift));
                img_sel.setVisibility(View.VISIBLE);
                date = DateUtil.getNowTime();
                page = 1;
                getData();
                break;
            case R.id.tx_yseterday:
                tx_today.setBackgroundResource(R.drawable.trader_write_bg);
                tx_yseterday.setBackgroundResource(R.drawable.trader_red_bg);
                lin_sel_date.setBackgroundResource(R.drawable.trader_write_bg);
                tx_today.setTextColor(getResources().getColor(R.color.gray_new_lift));
                tx_yseterday.setTextColor(getResources().getColor(R.color.white));
                tx_date.setTextColor(getResources().getColor(R.color.gray_new_lift));
                img_sel.setVisibility(View.VISIBLE);
                date = DateUtil.get_yes_Time();
                page = 1;
                getData();
                break;
            case R.id.lin_sel_date:
                sel_time();
                break;
        }
    }

    private void sel_time() {
        // The picker is limited to the range between DateUtil.getStartTime and get_new_StartTime;
        // an empty result changes nothing.
        timeSelectorlector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // Only the text before the first space is kept, so a date-time result is
                    // reduced to its date part.
                    if (time.contains(" ")) {
                        date = time.split(" ")[0];
                        tx_date.setText(time.split(" ")[0]);
                    } else {
                        date = time;
                        tx_date.setText(time);
                    }
                    page = 1;
                    getData();
                    tx_today.setBackgroundResource(R.drawable.trader_write_bg);
                    tx_yseterday.setBackgroundResource(R.drawable.trader_write_bg);
                    lin_sel_date.setBackgroundResource(R.drawable.trader_red_bg);
                    tx_today.setTextColor(getResources().getColor(R.color.gray_new_lift));
                    tx_yseterday.setTextColor(getResources().getColor(R.color.gray_new_lift));
                    tx_date.setTextColor(getResources().getColor(R.color.white));
                    // img_sel is hidden only while a picked date is active; every other filter
                    // shows it again.
                    img_sel.setVisibility(View.GONE);

                }
            }
        }, DateUtil.getStartTime(), DateUtil.get_new_StartTime());
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
        timeSelectorlector.show();
    }


    @Override
    public void mp3_play(String url, ImageView image_my_health_play_speex) {
        // The first call seeds img_record with the tapped row's icon.
        if (img_record == null) {
            img_record = image_my_health_play_speex;
        }
        // A second tap on the recording that is playing works as a stop toggle: it releases the
        // player, clears re_url, resets the icon and returns.
        if (!TextUtils.isEmpty(re_url) && re_url.equals(url)) {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                re_url = "";
                stop_animation(img_record);
                toast("已停止播放录音");
                return;
            }
        }

        re_url = url;// 音频url
        showPrograssDialog(getActivity(), getString(R.string.loading));

        if (player == null) {
            player = new MediaPlayer();
        }
        // A player still busy with a different URL is stopped and replaced, and the previous row's
        // animation is stopped before img_record moves to the new row.
        if (player.isPlaying()) {
            player.stop();
            player.release();
            if (img_record != null && img_record != image_my_health_play_speex) {
                stop_animation(img_record);
                img_record = image_my_health_play_speex;
            }
            player = null;
            player = new MediaPlayer();
        } else {
            img_record = image_my_health_play_speex;
        }
        // 注册一个音频准备监听
        try {
            // reset returns a reused, non-playing player to the idle state that setDataSource
            // requires.
            player.reset();
            player.setDataSource(url);
            // Playback and the animation start only after asynchronous preparation, which also
            // dismisses the loading dialog shown above.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    dismissProgressDialog();
                    player.start();
                    start_animation(img_record);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {//当播放结束
                    // The player is released and nulled; re_url stays set, but because player is
                    // null a later tap on the same row replays instead of stopping.
                    player.release();
                    player = null;
                    stop_animation(img_record);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dismissProgressDialog();
                    mp.release();
                    // State is cleared only if mp is still the current player, so an error from a
                    // replaced player cannot stop the new row's animation; returning true marks
                    // the error handled, so the completion listener is not called.
                    if (player == mp) {
                        player = null;
                        re_url = "";
                        stop_animation(img_record);
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void animation_play(String url, ImageView image_my_health_play_speex) {
        // Only acts for the URL that is playing: it stops the old drawable and restarts the
        // animation on the given view.
        if (!TextUtils.isEmpty(re_url) && re_url.equals(url)) {
            if (player != null && player.isPlaying()) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    start_animation(image_my_health_play_speex);
                }

            }
        }
    }

    private void start_animation(ImageView image_my_health_play_speex) {
        // radio_play_bg must be an animation drawable, otherwise the cast on the next line throws.
        image_my_health_play_speex.setBackgroundResource(R.drawable.radio_play_bg);
        animationDrawable = (AnimationDrawable) image_my_health_play_speex.getBackground();
        animationDrawable.start();
    }

    private void stop_animation(ImageView image_my_health_play_speex) {
        // Restores the static icon in place of the animation.
        image_my_health_play_speex.setBackgroundResource(R.mipmap.radio_play_3);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        // Releases the player so that playback does not continue after the fragment is gone.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Clears the date filter, shows every date tab as unselected and loads page 1 with the
     * caller's parameters.
     */
    public void task_search(HashMap<String, String> search_map) {
        page = 1;
        date = "";
        tx_today.setBackgroundResource(R.drawable.trader_write_bg);
        tx_yseterday.setBackgroundResource(R.drawable.trader_write_bg);
        lin_sel_date.setBackgroundResource(R.drawable.trader_write_bg);
        tx_today.setTextColor(getResources().getColor(R.color.gray_new_lift));
        tx_yseterday.setTextColor(getResources().getColor(R.color.gray_new_lift));
        tx_date.setTextColor(getResources().getColor(R.color.gray_new_lift));
        img_sel.setVisibility(View.VISIBLE);

        allmap = search_map;
        getData();
    }

    /**
     * Reloads page 1 with whatever filters are currently set.
     */
    public void onrefre_data() {
        page = 1;
        getData();
    }
}
