/*
 * Places an outgoing call to the contact passed in the launching intent. When is_new_xnumber is
 * set, it dials the supplied extension directly. Otherwise outCall asks the server, and the
 * reply's type picks the path. With type "2" it dials the returned xnumber through the system
 * dialer. With type "3" it hands the call to InCallActivity. Any other 200 reply finishes with
 * RESULT_OK after a second, may play a local audio file in call mode, and writes an outgoing entry
 * to the system call log. The go_axb flag, set when the dialer starts, makes onStart finish with
 * result 4 once the user comes back.
 */
package com.example.phone.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Task_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.Utils;
import com.tencent.map.geolocation.TencentLocationManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：出局界面，拨打电话
 */

public class OutCallActivity extends BaseActivity {
    /**
     * Fetched in initView and again in stopMusic if still null. It is switched to MODE_IN_CALL for
     * playback and back to MODE_NORMAL by stopMusic.
     */
    private AudioManager audio;
    private ImageView outcall_hangup, img_url;
    /**
     * Non-null only while a prepared audio file is loaded. stopMusic releases it and sets it to
     * null, so the later calls from completion, hang-up and onDestroy skip it.
     */
    private MediaPlayer player;
    private UserConfig config;
    /**
     * phone is the dialed number with separators stripped. When type is "1" or "2" and
     * call_out_type is "2", the exits return result 4.
     */
    private String name, phone, type;
    private TextView call_name, call_num, call_state;
    private String xNumber;//分机号
    private String call_out_type; // 2 网转  3 流量电话
    private String call_id;//企业联系人id
    private Task_Bean.DataBean.ListBean task_bean;//任务列表实据子项
    /**
     * When true, initView dials the given extension at once and never sends the server request, so
     * call_out_type stays null on that path.
     */
    private boolean is_new_xnumber;
    private boolean is_bind_wx;
    private TencentLocationManager locationManager;

    @Override
    protected int getLayoutId() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Loaded here and read later by outCall for the caller number and the sound setting, and
        // by outphone_linphone for the prefix and login status.
        config = UserConfig.instance();
        return R.layout.outcall;
    }


    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            task_bean = (Task_Bean.DataBean.ListBean) intent.getSerializableExtra("bean");
            name = intent.getStringExtra("name");
            type = intent.getStringExtra("type");
            call_id = intent.getStringExtra("call_id");
            String phone_ = intent.getStringExtra("phone");
            // Dashes and spaces are stripped only when a dash is present. For example, "138-0013
            // 8000" becomes "13800138000", while "138 0013" is kept with its space. An empty extra
            // leaves phone null.
            if (!TextUtils.isEmpty(phone_))
                if (phone_.contains("-")) {
                    phone = phone_.replace("-", "").replace(" ", "").trim();
                } else {
                    phone = phone_;
                }
            // 新的分机号
            String new_xnumber = intent.getStringExtra("new_xnumber");
            String new_type = intent.getStringExtra("new_type");
            is_new_xnumber = intent.getBooleanExtra("is_new_xnumber", false);
            // Runs before the views are looked up, and dials only when new_type is "2".
            if (is_new_xnumber) {
                go_call(new_xnumber, new_type);
            }
        }
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        call_name = (TextView) find_ViewById(R.id.call_name);
        call_num = (TextView) find_ViewById(R.id.call_num);
        call_state = (TextView) find_ViewById(R.id.call_state);


        outcall_hangup = (ImageView) find_ViewById(R.id.outcall_hangup);
        img_url = (ImageView) find_ViewById(R.id.img_url);

        // Result 4 is set only under the same type and call_out_type condition used by onStart and
        // the back key. Otherwise no result is set before finishing.
        outcall_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(type) && (type.equals("2") || type.equals("1"))
                        && !TextUtils.isEmpty(call_out_type) && call_out_type.equals("2"))
                    setResult(4);
                stopMusic();
                finish();
            }
        });

        call_name.setText(name);
        call_num.setText(Utils.get_phone(phone));

        // The server request is what fills xNumber and call_out_type.
        if (!is_new_xnumber)
            outCall();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {

    }

    /***** 流量转网转改变状态 *******/
    private boolean go_axb = false;

    /**
     * phone_call sets go_axb just before it launches the system dialer, so this check fires when
     * the user returns from the call. After 500 ms it toasts and finishes with result 4. The
     * is_new_xnumber path never sets call_out_type, so it never passes this test.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (go_axb && !TextUtils.isEmpty(type) && (type.equals("2") || type.equals("1"))
                && !TextUtils.isEmpty(call_out_type) && call_out_type.equals("2")
                && mhandler != null)
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast("前往标记客户");
                    setResult(4);
                    stopMusic();
                    finish();
                }
            }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Only new_type "2" dials. Any other value does nothing, and the screen stays open with no
     * server request.
     */
    private void go_call(String new_xnumber, String new_type) {
        if (!TextUtils.isEmpty(new_type) && new_type.equals("2"))
            phone_call(new_xnumber);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with result 4 under the same condition as hang-up. It returns
        // false without passing the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(type) && (type.equals("2") || type.equals("1"))
                    && !TextUtils.isEmpty(call_out_type) && call_out_type.equals("2"))
                setResult(4);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and drops every pending callback, so a delayed finish or result runnable
        // cannot run after destruction.
        stopMusic();
        if (mhandler != null) mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * 描述：刷新拨打记录（Calllog）
     */
    public void sendBrocast() {
        // Broadcasts the bare action "date" with no extras. It is called only after a call log row
        // was inserted.
        Intent intent = new Intent();
        intent.setAction("date");
        sendBroadcast(intent);
    }

    /**
     * 描述：停止播放音乐
     */
    public void stopMusic() {
        // stop and reset run only while the player is playing, but release always runs. The audio
        // mode is reset even when there is no player.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            player.release();
            player = null;
        }
        if (audio == null) audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_NORMAL);
    }

    private void outCall() {
        // Empty values are left out, so a missing number sends no "called" key at all.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(config.phone))
            params.put("caller", config.phone);
        if (!TextUtils.isEmpty(phone))
            params.put("called", phone);
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        if (!TextUtils.isEmpty(call_id))
            params.put("id", call_id);

        Http_Request.post_Data("call", "call", params, new Http_Request.Callback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                unknown_error();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // msg is read before code, so a reply without msg goes to unknown_error even
                    // when code is 200.
                    String msg = jsonObj.getString("msg");
                    toast(msg);
                    if (jsonObj.getInt("code") == 200) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");

                        // 分机号
                        if (dataObj.has("xnumber"))
                            xNumber = dataObj.getString("xnumber");

                        // Also stored in the static Api.call_out_type, where other classes can
                        // read it after this activity finishes.
                        if (dataObj.has("type")) {
                            call_out_type = dataObj.getString("type");
                            Api.call_out_type = call_out_type;// 分机网转方式
                        }

                        // A missing or unrecognised type falls through to the timed RESULT_OK path
                        // below.
                        if (!TextUtils.isEmpty(call_out_type)) {
                            if (call_out_type.equals("2")) {
                                phone_call(xNumber);

                                // 限时 ==  倒计时时间
                                if (dataObj.has("limit_time")) {
                                    // The start time and the parsed value are stored in Api only
                                    // when limit_time is non-empty. For example, "60" gives 60.0f,
                                    // and a value that does not parse gives 0f.
                                    String limit_time = dataObj.getString("limit_time");
                                    if (!TextUtils.isEmpty(limit_time)) {
                                        Api.f_start_time = System.currentTimeMillis();
                                        try {
                                            Api.f_limit_time = Float.valueOf(limit_time);
                                        } catch (Exception e) {
                                            Api.f_limit_time = 0f;
                                        }
                                    }
                                }

                                // Returning skips the timed finish, the audio and the call log.
                                // The activity stays open until onStart sees go_axb after the
                                // call.
                                return;
                            }
                            // 流量电话
                            if (call_out_type.equals("3")) {
                                // Defaults to "", so a reply without caller dials just config.pre.
                                String caller = "";
                                if (dataObj.has("caller"))
                                    caller = dataObj.getString("caller");
                                outphone_linphone(config.pre + caller);
                                return;
                            }
                        }
                        // Posted before the audio setup below. onDestroy, reached after this
                        // finish, stops any playback started here.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 1000);
                        if (!TextUtils.isEmpty(config.sound)) {
                            // The audio mode switches to in-call with the speaker off whenever
                            // sound is set, even when no file ends up playing.
                            audio.setMode(AudioManager.MODE_IN_CALL);
                            audio.setSpeakerphoneOn(false);
                            // The file name is the part of config.sound after its last "/", looked
                            // up under external storage "/data/". For example, ".../x/ring.mp3"
                            // resolves to dir + "ring.mp3". The literal "123", or a value with no
                            // "/", skips playback.
                            String dir = Environment.getExternalStorageDirectory() + "/data/";
                            File nameFile = new File(dir);
                            // mkdir creates only the last directory level, and its result is not
                            // checked.
                            if (!nameFile.exists())
                                nameFile.mkdir();

                            if (!config.sound.equals("123"))
                                if (config.sound.indexOf("/") > -1) {
                                    String music_file = dir + config.sound.substring(config.sound.lastIndexOf("/") + 1);
                                    if (new File(music_file).exists()) {
                                        player = new MediaPlayer();
                                        try {
                                            player.setDataSource(music_file);
                                            player.prepare();
                                        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                                            e.printStackTrace();
                                            // Releasing the player and setting it to null makes
                                            // the check below skip playback.
                                            player.release();
                                            player = null;
                                        }
                                    }
                                }
                            // 没有可播放的音频文件时不创建播放器
                            if (player != null) {
                                player.setLooping(false);
                                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        // Stopping on completion also restores MODE_NORMAL
                                        // straight after the file ends.
                                        stopMusic();
                                    }
                                });
                                player.start();
                            }
                        }
                        // Only the default path reaches this point, because the "2" and "3"
                        // branches return earlier.
                        long currentTimeMillis = System.currentTimeMillis();
                        // 插入拨打记录到系统通话记录中
                        insertCallLog(name, phone, currentTimeMillis, "2");
                    } else {
                        // A non-200 code shows the server's msg, then finishes with result 3 after
                        // 1 s.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(3);
                                finish();
                            }
                        }, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers a missing msg, code or data field, or a body that is not JSON.
                    unknown_error();
                }
            }
        });
    }

    /**
     * A network error or an unreadable reply shows the message and then, after 2 s, finishes with
     * result 3, the same code as a non-200 reply.
     */
    private void unknown_error() {
        call_state.setText("出现未知错误");
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(3);
                finish();
            }
        }, 2000);
    }

    /**
     * 描述：流量拨打
     */
    private void outphone_linphone(String phone_num) {
        // Either way the activity finishes without setting a result, so the caller receives the
        // default cancelled result.
        if (config.linphone_status) {
            Intent intent = new Intent(OutCallActivity.this, InCallActivity.class);
            intent.putExtra("VideoEnabled", false);
            intent.putExtra("phone_num", phone_num);
            intent.putExtra("phone", phone);
            intent.putExtra("name", name);
            if (task_bean != null) {
                intent.putExtra("bean", task_bean);
            }
            startActivity(intent);
        } else {
            toast("流量电话未登录成功，请退出重试...");
        }
        finish();
    }

    /**
     * 描述：直接拨打
     */
    @SuppressLint("MissingPermission")
    private void phone_call(String num) {
        // An empty number returns before go_axb is set, so the screen stays open with no automatic
        // exit.
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(OutCallActivity.this, "号码为空...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Set before startActivity so the flag is already true when onStart runs on return. It
            // is cleared again if launching throws, for example when ACTION_CALL is refused
            // without the call permission.
            go_axb = true;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + num));
            startActivity(intent);
        } catch (Exception e) {
            go_axb = false;
            Toast.makeText(OutCallActivity.this, "拨打失败...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 插入通话记录
     */
    private void insertCallLog(String call_name, String call_phone, long time, String call_log_type) {
        // The row is written through the content resolver. The refresh broadcast fires only when
        // the insert returns a URI, and any exception is only logged.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, call_name);
        values.put(CallLog.Calls.NUMBER, call_phone);
        values.put(CallLog.Calls.DATE, time);
        values.put(CallLog.Calls.TYPE, call_log_type);//字段为2-->为正常拨出电话
        try {
            Uri newUri = getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            if (newUri != null) {
                sendBrocast();
            }
        } catch (Exception e) {
            Log.e("InCallActivity", "插入通话记录出错 " + e.getMessage());
        }
    }
}
