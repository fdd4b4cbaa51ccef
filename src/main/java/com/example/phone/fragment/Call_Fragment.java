/*
 * Runs a dialer screen with two tabs: a keypad that types into an address text, and a contact list
 * with a search header and a letter index bar. On view creation it loads call logs and contacts
 * from local databases and requests banner ads from the server, rotating them every 6 seconds.
 * When CallButton reports a dial limit, a dialog counts down once per second and then dials back
 * through CallManager. Direct calls open OutCallActivity (request 101), and the call_success and
 * call_start flags let onStart open Task_Sign_Activity (request 102) for the dialed number.
 */
package com.example.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.activity.ContactDetailActivity;
import com.example.phone.activity.OutCallActivity;
import com.example.phone.activity.Task_Sign_Activity;
import com.example.phone.adapter.ContactsListAdapter;
import com.example.phone.adapter.Space_PagerAdapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Call_Banner;
import com.example.phone.bean.ContactBean;
import com.example.phone.bean.Task_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.callback.ContactSearchListener;
import com.example.phone.custom.CircleImageView;
import com.example.phone.custom.MyAd_ViewPager;
import com.example.phone.custom_phone.AddressText;
import com.example.phone.custom_phone.CallButton;
import com.example.phone.custom_phone.ContactView;
import com.example.phone.custom_phone.EraseButton;
import com.example.phone.custom_phone.Numpad;
import com.example.phone.custom_phone.SearchText;
import com.example.phone.custom_phone.SwipeMenu;
import com.example.phone.custom_phone.SwipeMenuCreator;
import com.example.phone.custom_phone.SwipeMenuItem;
import com.example.phone.listener.CallingStateListener;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.CallManager;
import com.example.phone.tools.CallsLogDB;
import com.example.phone.tools.CallsLogUtils;
import com.example.phone.tools.Contact;
import com.example.phone.tools.ContactDB;
import com.example.phone.tools.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Call_Fragment extends BaseLazyFragment implements AddressText.AddressTextListener, ViewPager.OnPageChangeListener, View.OnClickListener, ContactSearchListener, MyAd_ViewPager.OnViewPagerTouchListener, CallButton.LitmitCallback, CallingStateListener.OnCallStateChangedListener {

    public RelativeLayout dialer_num;
    public static final int updateDate = 900;
    /**
     * Passed to setAbcAdapter to make it reload contact data from ContactDB before rebuilding the
     * index map.
     */
    public static final int FRESH = 0;
    public static final int CLEAN = 909;
    private LayoutInflater inflater;
    private List<String> strList;
    private AddressText dialerText;//电话输入
    private Numpad dialer_numpad;
    private CallButton dialer_call;
    /**
     * Read back from the CallsLogUtils singleton right after initView fills it from CallsLogDB.
     */
    private LinkedList<ContactBean> showLogs;
    private ListView contactsList;
    private ContactsListAdapter adapter;
    private List<Contact> Contactlists;
    private boolean goRun = true;
    private MyAd_ViewPager mLoopPager;
    private Space_PagerAdapter mLooperPagerAdapter;
    private ArrayList<String> listAdbean;
    public static final int HIDE_ON_KEY = 999;
    public static final int HIDE_OFF_KEY = 998;
    /**
     * Maps an index key to an adapter position; this is the same map object held in os[1] and
     * given to the adapter and to contacts_abc.
     */
    private Map<String, Integer> ints;
    private ContactView contacts_abc;
    /**
     * Three slots from ContactDB: [0] the keys present, [1] key to position map, [2] the contacts.
     */
    private Object[] os;
    /**
     * Backing list of the contact adapter; search and reload change it in place so the adapter
     * sees the new rows.
     */
    private List<Contact> list_adapter;
    private boolean isStart = false;
    private RelativeLayout viewpage_bg;
    private TextView sel_call, sel_phone_list;
    /**
     * True while the keypad tab is showing, false while the contact tab is showing; onClick uses
     * it to ignore taps on the tab already shown.
     */
    private boolean isCall = true;
    private RelativeLayout rel_call_all;
    private LinearLayout ll_tag;
    private LinearLayout lin_tab_sel;//选择tab
    private RelativeLayout contacts_list_tab;//联系人
    /**
     * Keys that have contacts; the index bar only scrolls for a letter found here.
     */
    private List<String> list_str;
    private boolean isShow = true;
    private String url;
    private ArrayList<String> pic_url_list;
    private SearchText contacts_search;
    private boolean mReceiverTag = false;
    private CircleImageView img_status;
    private LinearLayout lin_status;
    private TextView tx_status;
    private UserConfig userConfig;
    /**
     * Saved by litmit_callback so the countdown can dial the same target when it reaches zero.
     */
    private String call_name, call_phone;
    private String call_type;
    private Dialog limit_dialog;
    private Dialog dialog;
    /**
     * Seconds left in the limit countdown; set by show_limit_dialog and decremented by handler.
     */
    private int limit_time;
    private CallingStateListener listener;

    @Override
    protected int setLayout() {
        // Fetched before the views are built, so login_success and login_failed can write the
        // status flag later.
        userConfig = UserConfig.instance();
        return R.layout.call_frag;
    }

    @Override
    protected void initView(View view) {
        // Gives the top spacer the status bar's height so the content starts below it.
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));//顶部的虚拟view
        img_status = view.findViewById(R.id.img_status);
        lin_status = view.findViewById(R.id.lin_status);
        lin_status.setOnClickListener(this);
        // Stays disabled until login_failed enables it, so a tap can only ask for a new login
        // after a failure.
        lin_status.setEnabled(false);
        tx_status = view.findViewById(R.id.tx_status);
        // The singleton must be filled from the database before the next line reads the list back.
        CallsLogUtils.instance().setCallsLogs(new CallsLogDB(getActivity()).getAllCallsLog());
        showLogs = CallsLogUtils.instance().getCallsLogs();
        Contactlists = new ArrayList<>();    //新建联系人对象的集合  用于放置本地联系人
        list_adapter = new ArrayList<>();
        loadData(view);
        initListener();
        // Starts listening to call state at once; onStart starts it again after a launched call
        // returns OK.
        listener = new CallingStateListener(getActivity());
        listener.setOnCallStateChangedListener(this);
        listener.startListener();
    }

    private void startRun() {
        isStart = true;
    }

    private void stopRun() {
        isStart = false;
    }

    public void loadData(View view) {
        viewpage_bg = (RelativeLayout) view.findViewById(R.id.viewpage_bg);
        mLoopPager = view.findViewById(R.id.my_ad_viewpage);
        ll_tag = view.findViewById(R.id.ll_tag);
        strList = new ArrayList<>();
        sel_call = view.findViewById(R.id.sel_call);
        sel_phone_list = view.findViewById(R.id.sel_phone_list);
        sel_call.setSelected(true);
        sel_phone_list.setSelected(false);
        sel_call.setOnClickListener(this);
        sel_phone_list.setOnClickListener(this);
        rel_call_all = view.findViewById(R.id.rel_call_all);
        contacts_list_tab = view.findViewById(R.id.contacts_list_tab);
        // The numpad, call button and erase button all get this same AddressText as their target,
        // so they share one input.
        dialerText = view.findViewById(R.id.dialerText);
        dialerText.setListener(this);
        initListView();
        dialer_numpad = view.findViewById(R.id.dialer_numpad);
        dialer_numpad.setAddressWidget(dialerText);
        dialer_call = view.findViewById(R.id.dialer_call);
        dialer_call.setAddressWidget(dialerText);
        dialer_call.setLitmitCallback(this);
        EraseButton erase = view.findViewById(R.id.clean_btn);
        erase.setAddressWidget(dialerText);
        dialer_num = (RelativeLayout) view.findViewById(R.id.dialer_num);
        lin_tab_sel = view.findViewById(R.id.lin_tab_sel);
        contactsList = view.findViewById(R.id.contactsList);
        // Inflated without a parent and added as a list header, which shifts every row position by
        // one.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.list_phone_head, null);
        contacts_search = (SearchText) head.findViewById(R.id.contacts_search);
        contacts_search.setContacts(this);
        contactsList.addHeaderView(head);
        contacts_abc = view.findViewById(R.id.contacts_abc);
        // Needs contacts_abc and contacts_search assigned first: the index bar gets the map, and
        // the search box gets the full list.
        loadContactsAdapter();
        getAd_list();
    }

    private void getAd_list() {
        // The response is parsed twice: once as JSON to read code, then with Gson into
        // Call_Banner. Only code 200 with a non-empty banner list shows the pager, and an empty
        // list hides it. Errors and parse failures leave it as it was.
        Http_Request.post_Data("ad", "list", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Call_Banner call_banner = mGson.fromJson(response, Call_Banner.class);
                        Call_Banner.DataBean data = call_banner.getData();
                        if (data != null) {
                            List<Call_Banner.DataBean.CallBannerBean> call_banner1 = data.getCall_banner();
                            if (call_banner1 != null && call_banner1.size() > 0) {
                                viewpage_bg.setVisibility(View.VISIBLE);
                                initBanner(call_banner1);
                            } else {
                                viewpage_bg.setVisibility(View.GONE);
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

    private void initListView() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem itemTop = new SwipeMenuItem(getActivity());// create "open" item
                    itemTop.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                            0xCE)));
                    itemTop.setWidth(dp2px(90));
                    itemTop.setTitle("Open");
                    itemTop.setTitleSize(18);
                    itemTop.setTitleColor(Color.WHITE);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with the screen density; for example, 90 dp on a density of 2.0 gives
     * 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initListener() {
        // Item clicks use position - 1 because of the search header; clicking row position 3 opens
        // list_adapter entry 2.
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 单击item
             */
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //列表有头部，位置需减一
                startActivity(new Intent(getActivity(), ContactDetailActivity.class).putExtra("ContactDetailActivity", (Serializable) list_adapter.get(position - 1)));
            }
        });
        contacts_abc.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Only events with no meta keys held are handled.
                    if (event.getMetaState() == 0) {
                        int height = contacts_abc.getHeight();
                        // Splits the bar into 27 cells of rounded-up height; a 540 px bar gives
                        // len = 20.
                        int len = height % 27 == 0 ? height / 27 : height / 27 + 1;
                        float f = event.getY();
                        // Rounds the touch up to a 1-based cell. With len 20, y 45 gives
                        // (int)(2.25 + 1) = 3, and y 40 divides exactly to 2. The value is then
                        // clamped to 1..27.
                        int y = f % len == 0 ? (int) (f / len) : (int) (f / len + 1);
                        if (y > 27) {
                            y = 27;
                        } else if (y < 1) {
                            y = 1;
                        }
                        // Picks the character for that cell from the bar's own string, so cell 3
                        // reads str's third character.
                        String key = contacts_abc.str.substring(y - 1, y);
                        // The "#" cell scrolls to position 0, the search header.
                        if ("#".equals(key)) {
                            contactsList.setSelection(0);
                            return true;
                        }
                        if (list_str.contains(key)) {
                            // The position map stores this group under "#", so an "@" key is
                            // looked up as "#".
                            if ("@".equals(key))//如果是 @   那么将 @ 替换成  #
                            {
                                key = "#";
                            }
                            // This relies on ints having a position for every key in list_str. Any
                            // exception here is swallowed by the catch, and the list stays where
                            // it is. ints holds adapter positions, so the search header is added.
                            contactsList.setSelection(ints.get(key) + contactsList.getHeaderViewsCount());
                        }
                    }
                } catch (Exception e) {
                }
                // The touch is always consumed, so the bar never passes it on.
                return true;
            }
        });
    }

    private void loadContactsAdapter() {
        // Reloads os from ContactDB, so each call reads fresh data.
        setAbcAdapter(0);//abc视图
        if (os != null) //不为空
        {
            // os is never null after setAbcAdapter, so the shown contacts always come from os[2],
            // possibly an empty placeholder.
            Contactlists = (List<Contact>) os[2];//展示信息数据 为 这里的集合
        }
        // Appends rather than replaces; onClick calls this again only when list_adapter is empty.
        list_adapter.addAll(Contactlists);
        adapter = new ContactsListAdapter(getActivity(), list_adapter, ints);
        if (contactsList != null)//联系人列表不为空 设置adpter
        {
            contactsList.setAdapter(adapter);//设置联系人适配器
        }
        // Search works on the full list, while list_adapter holds what is currently shown.
        contacts_search.setContactsLists(Contactlists);
    }

    private void setAbcAdapter(int what) {
        if (what == FRESH)//0
        {
            os = ContactDB.Instance().getAllOb();
        }
        // When ContactDB has nothing, empty placeholders keep the casts below valid and leave the
        // list and index empty.
        if (os == null) {
            os = new Object[3];
            os[0] = new LinkedList<String>();
            os[1] = new HashMap<String, Integer>();
            os[2] = new LinkedList<Contact>();
        }
        ints = (Map<String, Integer>) os[1];//键权 和 位置
        list_str = (List<String>) os[0];//键权
        if (contacts_abc != null)//ABC定位视图
        {
            contacts_abc.setData(ints);
        }
    }

    @Override
    public void search(List<Contact> result) {
        // The list is emptied and refilled in place because the adapter holds this list object.
        list_adapter.clear();
        list_adapter.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChange(String text) {
        // The address field hides itself when the input becomes empty and shows again once a digit
        // is typed.
        if (text == null || "".equals(text)) {
            if (dialerText != null) {
                dialerText.setVisibility(View.GONE);
            }
        } else {
            if (dialerText != null) {
                dialerText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, any digits left in the dial input are cleared.
        clean();
        super.onResume();

    }

    public void clean() {
        if (dialerText != null) {
            dialerText.setText("");
            dialerText.setVisibility(View.GONE);
        }
    }

    private boolean mIsTouch;//轮播图(广告条)相册是否在 手动滑动中

    @Override
    public void onPagerTouch(boolean istouch) {
        mIsTouch = istouch;
        // While the user drags, the pending auto-advance is cancelled. On release it is scheduled
        // again 6 s later, when there is more than one banner.
        if (mLooperTask != null) {
            if (mIsTouch) {//轮播图(广告条)相册是否在 手动滑动中
                mhandler.removeCallbacks(mLooperTask);//打断自动滑动  (广播相册)
            } else if (listAdbean != null && listAdbean.size() > 1) {
                mhandler.postDelayed(mLooperTask, 6000);//自动滑动（广播相册） 延时6秒
            }
        }
    }

    private void initBanner(List<Call_Banner.DataBean.CallBannerBean> data) {
        // Two parallel lists, image and link, kept in the same order for Space_PagerAdapter.
        listAdbean = new ArrayList<String>();
        pic_url_list = new ArrayList<String>();

        for (Call_Banner.DataBean.CallBannerBean info : data) {
            listAdbean.add(info.getPic1());
            pic_url_list.add(info.getPic1_url());
        }
        if (listAdbean.size() > 0) {
            mLooperPagerAdapter = new Space_PagerAdapter(getActivity(), listAdbean, pic_url_list);
            mLoopPager.setAdapter(mLooperPagerAdapter);//广播相册适配
            mLoopPager.setOnViewPagerTouchListener(this);//轮播图的触屏点击
            mLoopPager.addOnPageChangeListener(this);//轮播图滑动监听
            // Old dots are removed before new ones are made, so a second banner load does not
            // stack dots.
            ll_tag.removeAllViews();
            // With a single banner there are no dots and no auto-scroll.
            if (listAdbean.size() > 1) {
                creatTag(listAdbean.size());
                if (mhandler != null) {
                    // The first advance comes 6 s after loading; from then on mLooperTask
                    // schedules itself.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLooperTask.run();//轮播图自动滚动
                        }
                    }, 6000);
                }
            }
        }
    }

    private ImageView[] tags;//轮播图
    private Runnable mLooperTask = new Runnable() {//轮播图

        @Override
        public void run() {
            if (!mIsTouch) {//不是触屏中滑动 轮播图
                int cout = mLoopPager.getCurrentItem();
                // The index keeps growing instead of wrapping; onPageSelected maps it back to a
                // banner with a modulo.
                mLoopPager.setCurrentItem(cout + 1, true);
            }
            // Removing before re-posting keeps at most one pending copy, even when onPagerTouch
            // has also posted it.
            mhandler.removeCallbacks(this);//移除
            mhandler.postDelayed(this, 6000);//延时6秒 开始轮播
        }
    };

    private void creatTag(int size) {
        // One dot per banner, held in tags so onPageSelected can recolor them; the first starts
        // selected.
        tags = new ImageView[size];
        for (int i = 0; i < size; i++) {//轮播图
            ImageView imageView = new ImageView(getActivity());//小圆点
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);//第一个小图置为 选中
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            // Each dot is 40 by 40 px with 10 px padding on every side.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            tags[i] = imageView;
            ll_tag.addView(imageView);
        }
    }

    @Override
    public void onDestroy() {
        // Pending banner ticks and countdown messages are removed so neither fires after the
        // fragment is destroyed.
        if (mhandler != null) {
            if (mLooperTask != null) {
                mhandler.removeCallbacks(mLooperTask);
            }
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
        super.onDestroy();

    }

    /**
     * 滑动状态  改变
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 拖动中
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * 滑动后回调
     */
    @Override
    public void onPageSelected(int position) {
        if (tags == null) {
            return;
        }

        if (listAdbean == null || listAdbean.size() == 0) {

            return;
        }

        // Maps the page index to a banner; with 3 banners, position 7 gives 7 % 3 = 1, so the
        // second dot is lit.
        int pos = position % listAdbean.size();//轮播图
        for (int i = 0; i < tags.length; i++) {
            if (i == pos) {
                tags[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                tags[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sel_call://电话
                // A tap on the tab already shown does nothing.
                if (isCall) return;
                isCall = true;
                sel_call.setSelected(true);
                sel_phone_list.setSelected(false);
                rel_call_all.setVisibility(View.VISIBLE);
                contacts_list_tab.setVisibility(View.GONE);
                break;
            case R.id.sel_phone_list://联系人
                if (!isCall) return;
                isCall = false;
                sel_call.setSelected(false);
                sel_phone_list.setSelected(true);
                rel_call_all.setVisibility(View.GONE);
                contacts_list_tab.setVisibility(View.VISIBLE);
                // Contacts are reloaded only when the shown list is empty, so rows are not
                // appended twice.
                if (list_adapter == null || list_adapter.size() <= 0) {
                    //重新加载联系人
                    loadContactsAdapter();
                }
                break;
            case R.id.lin_status:
                // Asks the host to log in again through the registered callback; nothing happens
                // if none is set.
                if (login_linphone_callback != null) {
                    login_linphone_callback.login_linphone();
                }
                break;
        }
    }

    /**
     * Runs the limit countdown with message 1, one tick per second. With limit_time 3, ticks at 1
     * s, 2 s and 3 s leave 2, 1 and 0, and the dial happens at the third tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each tick lowers the count by one; at zero the dialog closes, the saved call is
                // placed, the input is cleared and ticking stops.
                limit_time--;
                if (limit_time == 0) {
                    if (limit_dialog != null) {
                        limit_dialog.dismiss();
                    }
                    // The fragment's context is cast to Activity for CallManager.
                    new CallManager((Activity) getContext()).DialBack(call_name, call_phone, call_type);
                    if (dialerText != null) {
                        dialerText.setText("");
                    }
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    return;
                }
                if (dialog_ok != null) {
                    String s = "等待(" + limit_time + "s)";
                    dialog_ok.setText(s);
                }
                // Each tick schedules the next, so removing message 1 is enough to stop the chain.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    private Button dialog_ok;

    private void show_limit_dialog(int price, int key) {
        // Stops any countdown still running, so only one runs at a time.
        if (handler != null) {
            handler.removeMessages(key);
        }
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.limit_call_dialog, null);
        // The dialog object is reused between limits, and its content view is inflated again on
        // each call.
        if (limit_dialog == null) {
            limit_dialog = new AlertDialog.Builder(getActivity(), R.style.mdialog).create();
        }
        limit_dialog.show();
        limit_dialog.setCanceledOnTouchOutside(false);
        // Cancelling with back stops the countdown, so no call is placed.
        limit_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (handler != null) {
                    handler.removeMessages(key);
                }
            }
        });
        // Content is set after show() on the dialog's window.
        limit_dialog.getWindow().setContentView(inflate);

        TextView num = inflate.findViewById(R.id.num);
        num.setText(String.valueOf(price));
        Button cancel = inflate.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button also stops the countdown before closing, so the saved call is
                // never dialed.
                if (handler != null) {
                    handler.removeMessages(key);
                }
                limit_dialog.dismiss();
            }
        });
        dialog_ok = inflate.findViewById(R.id.dialog_ok);
        String s = "等待(" + price + "s)";
        dialog_ok.setText(s);
        limit_time = price;
        // With a wait of 0 or less no tick is sent, so the dialog stays open until cancelled and
        // no call is placed.
        if (limit_time > 0) {
            handler.sendEmptyMessageDelayed(key, 1000);
        }
        // The OK button only shows a toast; the call is placed only by the countdown.
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    toast("该等待片刻...");
            }
        });
    }

    private Login_linphone_Callback login_linphone_callback;

    public void setLogin_linphone_Callback(Login_linphone_Callback login_linphone_callback) {
        this.login_linphone_callback = login_linphone_callback;
    }

    public interface Login_linphone_Callback {
        void login_linphone();
    }

    public void login_success() {
        try {
            // The shared status flag is updated and the status area is disabled, so a tap cannot
            // start another login.
            userConfig.linphone_status = true;
            tx_status.setText(getString(R.string.linphone_login));
            tx_status.setTextColor(getResources().getColor(R.color.client_color_2));
            lin_status.setEnabled(false);
            Image_load.loadImg(getActivity(), userConfig.icon, img_status);
        } catch (Exception e) {
        }
    }

    public void login_failed() {
        try {
            // On failure the status area is enabled, so a tap can reach login_linphone_callback.
            userConfig.linphone_status = false;
            tx_status.setText(getString(R.string.linphone_logout));
            tx_status.setTextColor(getResources().getColor(R.color.gray_new_del));
            lin_status.setEnabled(true);
            img_status.setImageResource(R.mipmap.aa);
        } catch (Exception e) {
        }
    }


    /**
     * 拨打限制回调
     *
     * @param limitTime 等待秒数
     */
    @Override
    public void litmit_callback(int limitTime, String call_name, String call_phone, String call_type) {
        // The target is stored for the final DialBack; key 1 matches the only message handler acts
        // on.
        this.call_name = call_name;
        this.call_phone = call_phone;
        this.call_type = call_type;
        show_limit_dialog(limitTime, 1);
    }

    private String call_phone_bj;
    private boolean call_success, call_start;

    @Override
    public void call_phone(String name, String phone, String call_type_num) {
        // Both flags are reset and the number kept, so a later onStart can open Task_Sign_Activity
        // for this call.
        call_success = false;
        call_start = false;
        call_phone_bj = phone;
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        bundle.putString("type", call_type_num);
        startActivityForResult(new Intent(getActivity(), OutCallActivity.class).putExtras(bundle), 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {//拨打电话
            // OK only marks the call as launched; the follow-up waits for call state and onStart.
            if (resultCode == Activity.RESULT_OK) {
                call_success = true;
            } else if (resultCode == 3) {
                call_success = false;
                call_start = false;
                Task_Bean.DataBean.ListBean listBean = new Task_Bean.DataBean.ListBean(call_phone_bj, "");
                startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", listBean), 102);
            } else if (resultCode == 4) {
                Task_Bean.DataBean.ListBean listBean = new Task_Bean.DataBean.ListBean(call_phone_bj, "");
                startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", listBean), 102);
            }
        } else if (requestCode == 102) {
            // Returning from Task_Sign_Activity clears the flags, so onStart does not open it
            // again.
            call_success = false;
            call_start = false;
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Any of states 0 to 3 after a launched call marks the call as started.
        switch (state) {
            case 0:
                if (call_success) {
                    call_start = true;
                }
                break;
            case 1:
                if (call_success) {
                    call_start = true;
                }
                break;
            case 2://拨打
                if (call_success) {
                    call_start = true;
                }
                break;
            case 3:
                if (call_success) {
                    call_start = true;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The state listener is started again after a call launched with result OK.
        if (call_success && listener != null) {
            listener.startListener();
        }
        if (mhandler != null) {
            // After 500 ms, if the call was launched and started, both flags are reset and
            // Task_Sign_Activity opens for the dialed number. Clearing the flags first keeps a
            // later onStart from opening it a second time.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call_success) {
                        if (call_start) {
                            call_success = false;
                            call_start = false;
                            toast("请标记此客户");
                            Task_Bean.DataBean.ListBean listBean = new Task_Bean.DataBean.ListBean(call_phone_bj, "");
                            startActivityForResult(new Intent(getActivity(), Task_Sign_Activity.class).putExtra("bean", listBean), 102);
                        }
                    }
                }
            }, 500);
        }
    }
}
