/*
 * Plays one school video with the AliPlayer on a SurfaceView and shows a list of related items
 * below it; tapping a type "1" item plays it here, and other items open their URL in WebActivity.
 * initView reads the current item and the list from the Intent and wires the player and surface
 * callbacks. update_view then loads the item's URL and prepares it, autoplay starts playback, and
 * onPrepared hands off to getTime. getTime reads the duration, seeks to any saved percent progress
 * and starts a once-per-second Handler tick that drives the elapsed-time label and the SeekBar.
 * The is_first and is_start flags are shared by the player callbacks, the play button and the
 * lifecycle methods, and decide whether a press must prepare, start or pause; onStop posts the
 * current percent to a history endpoint.
 */
package com.example.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.example.phone.R;
import com.example.phone.adapter.Shop_School_Meua_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Shop_School_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.MyList;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.TUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 學校視屏播放
 */
public class Shop_School_Play_Activity extends BaseActivity implements View.OnClickListener  {

    /**
     * Self reference set in getLayoutId and used as the Context for the adapter, Toast and
     * Intents.
     */
    private Shop_School_Play_Activity instance;
    private UserConfig config;

    private FrameLayout fl_group;
    private ImageView btn_full_video;
    /**
     * True while the landscape, match-parent layout is active; the full-screen button, the
     * full-screen back image and the Back key toggle it.
     */
    private boolean isfullscreen;
    private LinearLayout lin_full;
    private ImageView img_back_full;
    private ImageView start;
    private RelativeLayout rel_top, rel_bottom;
    private SurfaceView surface_view;
    private SeekBar seekBar;

    /**
     * Created in initView and released in onDestroy; the surface callbacks attach and detach its
     * display.
     */
    private AliPlayer aliyunVodPlayer;
    private MediaPlayer mediaPlayer;
    /**
     * Starts empty; if dataBean is null, update_view finds it empty and shows a toast instead of
     * preparing.
     */
    private String video_url = "";

    //影片標題
    private TextView tx_title, tx_title_full;
    //影片類型
    private TextView video_type, iv_title_left;
    //影片觀看量
    private TextView look_times, time_long;


    private Shop_School_Bean.DataBean.ListBean dataBean;
    private Shop_School_Bean.DataBean dataBean_all;
    private List<Shop_School_Bean.DataBean.ListBean> listBeans;
    @Override
    protected int getLayoutId() {
        // instance and config are assigned here, so they can only be used after this method has
        // run.
        instance = this;
        config = UserConfig.instance();
        return R.layout.school_play_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
    /**
     * is_first true means the next play press must call prepare(), because nothing is loaded yet
     * or playback has completed. is_start tracks whether this screen treats the video as playing,
     * and the tick handler only advances while it is true.
     */
    private boolean is_first = true;
    private boolean is_start ;
    /**
     * long_time is the player duration in milliseconds and second_all is the same value rounded up
     * to seconds. Both are set in getTime and stay 0 until then, which disables seeking from the
     * bar.
     */
    private long long_time;
    private int second_all;
    /**
     * Saved progress of the current item as a percent string such as "40%". getTime seeks to it
     * once after prepare, and onCompletion clears it so a replay starts from zero.
     */
    private String pro_video;
    @Override
    public void initView() {
        dataBean = (Shop_School_Bean.DataBean.ListBean) getIntent().getSerializableExtra("video_data");
        dataBean_all = (Shop_School_Bean.DataBean) getIntent().getSerializableExtra("video_data_all");
        listBeans = (List<Shop_School_Bean.DataBean.ListBean>) getIntent().getSerializableExtra("video_data_list");
        // A full DataBean in the Intent takes priority, and its own list replaces any list passed
        // separately.
        if (dataBean_all!=null){
            listBeans = dataBean_all.getList();
        }

        lin_full = (LinearLayout) findViewById(R.id.lin_full);
        img_back_full = (ImageView) findViewById(R.id.img_back_full);
        img_back_full.setOnClickListener(this);
        tx_title_full  = (TextView) findViewById(R.id.tx_title_full);
        tx_time_now = (TextView) findViewById(R.id.tx_time_now);
        tx_time_all = (TextView) findViewById(R.id.tx_time_all);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        start = (ImageView) findViewById(R.id.start);
        start.setOnClickListener(this);
        fl_group = (FrameLayout) findViewById(R.id.fl_group);
        fl_group.setOnClickListener(this);
        btn_full_video = (ImageView) findViewById(R.id.btn_full_video);
        btn_full_video.setOnClickListener(this);
        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        video_type = (TextView) findViewById(R.id.video_type);
        look_times = (TextView) findViewById(R.id.look_times);
        time_long = (TextView) findViewById(R.id.time_long);
        tx_title = (TextView) findViewById(R.id.tx_title);

        iv_title_left = (TextView) findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(this);
        rel_bottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        MyList my_list = (MyList) find_ViewById(R.id.my_list);
        // The adapter and the click listener are set only when there are items.
        if (listBeans!=null&&listBeans.size()>0){
            my_list.setAdapter(new Shop_School_Meua_Adapter(instance,listBeans));
            my_list.setFocusable(false);
            my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Shop_School_Bean.DataBean.ListBean listBean =
                                listBeans.get(position);
                        if (listBean!=null){
                            String type = listBean.getType();
                            // Type "1" items play in place by swapping dataBean and reloading; any
                            // other type, including a missing one, opens its URL in WebActivity.
                            if (!TextUtils.isEmpty(type)&&type.equals("1")){
                                dataBean = listBean;
                                update_view();
                            }else startActivity(new Intent(instance,WebActivity.class)
                                    .putExtra("url",listBean.getUrl()));

                        }

                    }catch (Exception e){}
                }
            });
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick while the thumb is dragged, so the timer does not move the bar
                // under the finger.
                if (handler!=null){
                    handler.removeMessages(0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Maps the 0 to 100 bar to a fraction of the duration. For example, progress 40
                // with second_all 126 and long_time 125900 sets second_now to 50 (126 × 0.4 =
                // 50.4, truncated) and seeks to 50360 ms.
                float multiply = progress/100.0f;
                if (second_all>0){
                    second_now = (int) (second_all * multiply);

                    if (aliyunVodPlayer!=null){
                        aliyunVodPlayer.seekTo((long) (long_time*multiply));
                    }

                // The tick restarts only inside the second_all > 0 branch, so a drag made before
                // the duration is known leaves the timer stopped.
                if (handler!=null){
                    handler.sendEmptyMessage(0);
                }
                }
            }
        });
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // With autoplay on, prepare() alone starts playback, which is why update_view and the
        // first play press call prepare() and not start().
        aliyunVodPlayer.setAutoPlay(true);

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Returns to the initial state: the next play press prepares again, the play icon
                // shows and the tick stops. pro_video is cleared so the re-prepare does not seek
                // back to the saved point.
                is_first = true;
                is_start = false;
                pro_video = null;
                start.setVisibility(View.VISIBLE);
                if (handler!=null){
                    handler.removeMessages(0);
                }
            }
        });

        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });


        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Resets the flags, timer and bar for the new source before getTime reads the
                // duration from the prepared player.
                is_first = false;
                is_start = true;
                start.setVisibility(View.GONE);
                rel_bottom.setVisibility(View.GONE);
                if (handler!=null){
                    handler.removeMessages(0);
                }
                second_now = 0;
                seekBar.setProgress(0);
                getTime();
            }
        });

        aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {
            }
        });

        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
            }
        });

        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // When autoplay begins, marks the video as playing and hides the play icon and
                // bottom bar, as onPrepared does.
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    is_first = false;
                    is_start = true;
                    start.setVisibility(View.GONE);
                    rel_bottom.setVisibility(View.GONE);
                }
            }
        });

        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }
            @Override
            public void onLoadingProgress(int percent, float kbps) {

            }
            @Override
            public void onLoadingEnd() {

            }
        });

        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {

            }
        });

        aliyunVodPlayer.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleShow(long l, String s) {
            }
            @Override
            public void onSubtitleHide(long l) {
            }

        });

        aliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
            }
            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
            }
        });

        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
            }
        });

        aliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {

            }
        });
        surface_view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Video renders to the SurfaceView only while its surface exists; it is detached
                // in surfaceDestroyed and reattached when the surface is recreated.
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });

        update_view();
    }

    /**
     * Shows dataBean in the header views and loads it into the player: copies its progress and
     * URL, resets timer, bar and flags, then sets the URL source and prepares it. With a null
     * dataBean the previous URL is reused; with an empty URL only a toast is shown.
     */
    private void update_view() {

        if (dataBean != null) {
            pro_video = dataBean.getProgress();
            video_url = dataBean.getUrl();
            initData_view(dataBean);
        }

        if (!TextUtils.isEmpty(video_url)) {
            // Stops the old tick before switching source, so it does not count on from the
            // previous video.
            if (handler!=null){
                handler.removeMessages(0);
            }
            second_now = 0;
            seekBar.setProgress(0);
            is_first = true;
            is_start = false;
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(video_url);
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();

        } else {
            Toast.makeText(instance, "播放地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 视类添加历史纪录
     * @param vid
     */
    private void add_video(String vid){
        if (TextUtils.isEmpty(vid))return;
        // The percent comes from the SeekBar, not the player, and is sent as for example "40%",
        // the same form getTime parses from an item's saved progress.
        int progress = seekBar.getProgress();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("vid",vid);
        hashMap.put("progress",progress+"%");
        Http_Request.post_Data("video", "historyadd", hashMap, new Http_Request.Callback() {
            @Override
            public void onResponse(String s) {
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }

    /**
     * The duration is in milliseconds and is rounded up to whole seconds, so 125 900 ms gives 126
     * seconds.
     */
    private void getTime() {
        // The duration is read from the player here, so getTime must run after the player is
        // prepared.
        if (aliyunVodPlayer!=null){
            long_time = aliyunVodPlayer.getDuration();
            second_all = (int) Math.ceil(long_time / 1000.0);
            tx_time_all.setText(TUtils.getTime(second_all));
        }

        // Only strings containing % are parsed, and only values strictly between 0 and 100 cause a
        // seek. "40%" seeks to 40% of long_time, while "0%", "100%" or an unparsable number leave
        // playback at the start.
        if (!TextUtils.isEmpty(pro_video)&& pro_video.contains("%")){
            String replace = pro_video.replace("%", "");
            try {
                if (!TextUtils.isEmpty(replace)){
                    float x = Float.valueOf(replace);
                    if (x>0&&x<100){
                        x = x/100.0f;
                        if (second_all>0){
                            second_now = (int) (second_all * x);

                            if (aliyunVodPlayer!=null){
                                aliyunVodPlayer.seekTo((long) (long_time*x));
                            }
                        }
                    }

                }
            }catch (Exception e){}

        }

        // The first tick comes one second later. It is posted as a Runnable rather than as a
        // what-0 message, so removeMessages(0) within that second does not cancel it.
        if (handler!=null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            },1000);
        }
    }

    private TextView tx_time_now;
    private TextView tx_time_all;
    private int second_now = 0;
    /**
     * Once-per-second timer: each what-0 message advances second_now by one while is_start is true
     * and then reschedules itself. Callers remove pending messages before starting a new chain, so
     * that only one chain runs.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                if (is_start){
                    // Stops at second_all; at the end the label shows the total and the bar shows
                    // 100.
                    if (second_now<second_all){
                        second_now++;
                        tx_time_now.setText(TUtils.getTime(second_now));
                        float x =0;
                        if (second_all>0){
                            // Integer division truncates the percent: second_now 63 of second_all
                            // 126 gives 6300 / 126 = 50.
                            x = (second_now*100/second_all);
                            seekBar.setProgress((int) x);
                        }
                    } else {
                        tx_time_now.setText(TUtils.getTime(second_all));
                        seekBar.setProgress(100);
                    }
                }

                // Reschedules even while paused, so the chain keeps running and only resumes
                // advancing when is_start is true again.
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }
    };
    /**
     * Puts the same title into the normal and full-screen title bars, plus category, play count
     * and duration as the bean provides them.
     */
    private void initData_view(Shop_School_Bean.DataBean.ListBean bean) {
        tx_title.setText(bean.getTitle());
        tx_title_full.setText(bean.getTitle());
        video_type.setText(bean.getCate_name());
        look_times.setText(bean.getRead() + "次播放");
        time_long.setText("视频时长："+bean.getVodie_time() + "");
    }


    @Override
    public void viewClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_full_video://全屏
                // Exiting restores portrait with the player 200 dp tall below a 48 dp top margin.
                // The img_back_full case and onKeyDown repeat the same restore, so changes must be
                // kept in step across all three.
                if (isfullscreen){
                    rel_top.setVisibility(View.VISIBLE);
                    lin_full.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            dp2px(instance,200));
                    layoutParams2.topMargin = dp2px(instance,48);
                    fl_group.setLayoutParams(layoutParams2);
                    TUtils.setWindowStatusBarColor(instance);
                }else {
                    // Entering hides the top bar, shows the full-screen bar, forces landscape and
                    // lets the player fill its parent.
                    rel_top.setVisibility(View.GONE);
                    lin_full.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    fl_group.setLayoutParams(layoutParams);
                    TUtils.setWindowStatusBarColor_1(instance);
                }

                isfullscreen = !isfullscreen;
                break;
            case R.id.fl_group:
                // While the play icon is visible the tap does nothing. Otherwise, when playing,
                // the controls show for 5 seconds and are then hidden, and the play icon stays
                // visible only if playback stopped in the meantime.
                if (start.getVisibility() == View.VISIBLE) return;
                if (is_start) {
                    rel_bottom.setVisibility(View.VISIBLE);
                    start.setVisibility(View.VISIBLE);
                    if (isfullscreen){
                        lin_full.setVisibility(View.VISIBLE);
                    }else  lin_full.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rel_bottom.setVisibility(View.GONE);
                            lin_full.setVisibility(View.GONE);
                            if (is_start){
                                start.setVisibility(View.GONE);
                            }else {
                                start.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 5000);
                }else start.setVisibility(View.VISIBLE);

                break;
            case R.id.start:
                // Pausing keeps is_first false, so the next press calls start(). Before the first
                // prepare or after completion is_first is true, so prepare() is used and autoplay
                // starts playback.
                if (is_start) {
                    aliyunVodPlayer.pause();
                    start.setVisibility(View.VISIBLE);
                } else {
                    if (is_first) {//第一次点击播放则先调用prepare()
                        aliyunVodPlayer.prepare();
                    } else {
                        aliyunVodPlayer.start();
                    }
                    start.setVisibility(View.GONE);
                }
                is_start = !is_start;
                break;
            case R.id.img_back_full:
                if (isfullscreen){
                    rel_top.setVisibility(View.VISIBLE);
                    lin_full.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            dp2px(instance,200));
                    layoutParams2.topMargin = dp2px(instance,48);
                    fl_group.setLayoutParams(layoutParams2);
                    isfullscreen = !isfullscreen;
                    TUtils.setWindowStatusBarColor(instance);
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    // 监听系统键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen first and consumes the key; a second Back, or Back in portrait,
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isfullscreen) {
                rel_top.setVisibility(View.VISIBLE);
                lin_full.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        dp2px(instance,200));
                layoutParams2.topMargin = dp2px(instance,48);
                fl_group.setLayoutParams(layoutParams2);
                TUtils.setWindowStatusBarColor(instance);
                isfullscreen = !isfullscreen;
                return true;
            }else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Converts dp to pixels, rounding to the nearest pixel: density 1.5 and 13 dp give 13 × 1.5 +
     * 0.5 = 20 px.
     */
    public static int dp2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        int pxValue = (int) (dip * density + 0.5F);
        return pxValue;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // is_start is left true after this pause, so onStart resumes playback when the screen
        // returns.
        if (is_start && aliyunVodPlayer!=null){
            aliyunVodPlayer.pause();
            if (handler!=null){
                handler.removeMessages(0);
            }
        }

        //视类添加历史纪录
        if (dataBean!=null){
            // History is keyed by the item id, falling back to vid when id is empty; add_video
            // skips the request when both are empty.
            if (!TextUtils.isEmpty(dataBean.getId())){
                add_video(dataBean.getId());
            }else {
                add_video(dataBean.getVid());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start nothing is prepared yet and is_start is false, so this only acts when
        // the screen returns from onStop; the tick restarts one second later.
        if (is_start && aliyunVodPlayer!=null){
            aliyunVodPlayer.start();
            if (handler!=null){
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here and never recreated, so this must be its last
        // use.
        if (aliyunVodPlayer!=null){
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
        }
        if (handler!=null){
            handler.removeMessages(0);
        }
    }
}
