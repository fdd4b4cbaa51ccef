/*
 * Shows a paged call log for staff, filtered by phone number, call date, hold time and call
 * status, and plays call recordings. A search copies the filter fields into the phone, call_time,
 * hold_time and state fields and resets page to 1. get_call_log sends whichever of those filters
 * are non-empty, and each scroll to the list end raises page and requests the next page. Page 1
 * replaces all_data, later pages append to it, and the adapter is redrawn after each change.
 * Tapping a recording calls mp3_play, which keeps one MediaPlayer in player and the address being
 * played in re_url.
 */
package com.example.phone.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.adapter.User_Call_Log_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Call_Log_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Rank_Log_List_Activity extends BaseActivity implements LoadListView.ILoadListener,
        User_Call_Log_Adapter.Mp3_Play_CallBack {
    private ImageView tx_clean;
    private LoadListView load_listview;
    /**
     * page is the next page to request, starting at 1; onLoad raises it, a search resets it, and a
     * failed later page lowers it back.
     */
    private int page = 1;
    private int pagesize = 20;
    private Rank_Log_List_Activity instance;
    private List<String> table_list;
    private TextView tx_time;
    private TimeSelector timeSelectorlector;
    private TextView tx_type_sel;
    private User_Call_Log_Adapter adapter;
    /**
     * all_data is the list the adapter was built with, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Call_Log_Bean.DataBean> all_data = new ArrayList<>();
    private String call_time;
    private String hold_time;
    private EditText edit_phonenumber;
    private EditText edit_second;
    /**
     * Together with call_time, hold_time and state, these are the filters of the last search;
     * get_call_log reads them instead of the input views, so loading more keeps the last search's
     * filters even if the fields were edited since.
     */
    private String phone;
    private String state;
    /**
     * re_url is the address of the recording last started; mp3_play compares against it to
     * recognise a tap on the item already playing, and an empty value matches no item.
     */
    private String re_url;

    @Override
    protected int getLayoutId() {
        // instance is set here and serves as the context for the adapter in initView and later for
        // the pickers and the progress dialog.
        instance = this;
        return R.layout.rank_log_lay;
    }

    @Override
    protected void initView() {
        // The three status texts keep this order: sel_table picks from the list by index, and
        // viewClick maps each text back to a state value.
        table_list = new ArrayList<>();
        table_list.add(getString(R.string.call_sattus_1));
        table_list.add(getString(R.string.call_sattus_2));
        table_list.add(getString(R.string.call_sattus_3));
        ImageView tx_back = (ImageView) find_ViewById(R.id.img_back);
        TextView tx_post = (TextView) find_ViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);
        tx_back.setOnClickListener(this);
        edit_phonenumber = (EditText) find_ViewById(R.id.edit_phonenumber);
        tx_time = (TextView) find_ViewById(R.id.tx_time);
        tx_time.setOnClickListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        adapter = new User_Call_Log_Adapter(instance, all_data);
        adapter.setCallBack(this);
        load_listview.setAdapter(adapter);
        load_listview.setInterface(this);
        tx_clean = (ImageView) find_ViewById(R.id.tx_clean);
        tx_clean.setOnClickListener(this);
        edit_second = (EditText) find_ViewById(R.id.edit_second);
        tx_type_sel = (TextView) find_ViewById(R.id.tx_type_sel);
        tx_type_sel.setOnClickListener(this);
        // The clear icon follows tx_time: it is shown once a date is present and hidden when the
        // text is emptied, including by the icon's own click handler.
        tx_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        tx_clean.setVisibility(View.VISIBLE);
                    } else {
                        tx_clean.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The first load runs with no filters set, so only type, page and pagesize are sent.
        get_call_log();
    }

    private void get_call_log() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (!TextUtils.isEmpty(call_time)) {
            map.put("call_time", call_time);
        }
        if (!TextUtils.isEmpty(hold_time)) {
            map.put("hold_time", hold_time);
        }
        if (!TextUtils.isEmpty(state)) {
            map.put("state", state);
        }
        map.put("type","staff");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        // The page is captured so the callback can tell which request it answers. Example: a
        // search resets page to 1 while page 3 is still loading; when page 3 returns, 3 > 1 and
        // the reply is ignored.
        final int requestPage = page;
        Http_Request.post_Data("customer", "calllog", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                // The loading footer is released before the stale check, so it is reset even when
                // the reply is dropped.
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        Call_Log_Bean bean = mGson.fromJson(result, Call_Log_Bean.class);
                        List<Call_Log_Bean.DataBean> data = bean.getData();
                        if (data != null && data.size() > 0) {
                            // A first page replaces the list, and an empty first page still clears
                            // it, so a search with no hits shows nothing instead of the previous
                            // results; an empty later page leaves the list as it is.
                            if (requestPage == 1) {
                                all_data.clear();
                            }
                            all_data.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (requestPage == 1) {
                                all_data.clear();
                                adapter.notifyDataSetChanged();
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
                // Only a failed later page that is still the current page is rolled back, so the
                // next scroll asks for it again; e.g. page 2 fails, page returns to 1, and the
                // next onLoad requests page 2 again.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
    }


    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_post://搜索
                hideSoftWorldInput(edit_phonenumber, true);
                call_time = tx_time.getText().toString();
                phone = edit_phonenumber.getText().toString();
                hold_time = edit_second.getText().toString();
                String str_label = tx_type_sel.getText().toString();
                // The first status sends no state, since an empty value is left out of the
                // request; the second sends 1 and the third 0. A label matching none of them keeps
                // the previous state.
                if (!TextUtils.isEmpty(str_label)) {
                    if (str_label.equals(getString(R.string.call_sattus_1))) {
                        state = "";
                    } else if (str_label.equals(getString(R.string.call_sattus_2))) {
                        state = "1";
                    } else if (str_label.equals(getString(R.string.call_sattus_3))) {
                        state = "0";
                    }
                }
                page = 1;
                get_call_log();
                break;
            case R.id.tx_time://选择时间
                hideSoftWorldInput(edit_phonenumber, true);
                sel_time();
                break;
            case R.id.tx_type_sel://选择通话状态
                hideSoftWorldInput(edit_phonenumber, true);
                sel_table();
                break;
            case R.id.tx_clean:
                tx_time.setText("");
                break;
        }
    }

    private void sel_table() {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes table_list directly, because the picker has a single column
                // built from that list.
                String str_table = table_list.get(options1);
                tx_type_sel.setText(str_table);
            }
        }).setTitleText("选择").setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(16)
                .setOutSideCancelable(false).build();
        pvCustomOptions.setPicker(table_list);
        pvCustomOptions.show();
    }

    private void sel_time() {
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // Only the text before the first space is kept, so a value with a time part is
                    // cut to its date.
                    if (time.contains(" ")) {
                        String[] split = time.split(" ");
                        tx_time.setText(split[0]);
                    } else {
                        tx_time.setText(time);
                    }
                }
            }
        }, DateUtil.getStartTime(), DateUtil.get_new_StartTime());
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
        timeSelectorlector.show();
    }

    @Override
    public void onLoad() {
        page++;
        get_call_log();
    }

    @Override
    public void mp3_play(String url) {//播放录音
        // Tapping the item that is playing stops and frees the player and clears re_url, so the
        // next tap starts it again. If the same item is tapped while it is still preparing or
        // after it has finished, it is not playing, and the code falls through and starts it anew.
        if (!TextUtils.isEmpty(re_url) && re_url.equals(url)) {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                re_url = "";
                toast("已停止播放录音");
                return;
            }
        }
        re_url = url;
        showPrograssDialog(instance, getString(R.string.loading));
        // setDataSource is only accepted by a MediaPlayer in its idle state, so any existing
        // player is released and replaced.
        if (player != null) {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // Playback starts only after asynchronous preparation, which is also when the loading
            // dialog shown above is closed.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    dismissProgressDialog();
                    player.start();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dismissProgressDialog();
                    mp.release();
                    // The failed player is always released, but the fields are cleared only if it
                    // is still the current player, so an error from an older player cannot drop a
                    // newer one.
                    if (player == mp) {
                        player = null;
                        re_url = "";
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
        // On completion the player is freed and set to null while re_url keeps its value; a later
        // tap on the same item finds no player playing and starts over.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
                player = null;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        // Any player still held is released, so playback stops and its resources are freed with
        // the activity.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private MediaPlayer player;
}
