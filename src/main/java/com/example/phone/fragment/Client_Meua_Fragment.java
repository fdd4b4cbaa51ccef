/*
 * Shows the user's customers as a paged list with pull-to-refresh, load-more, a letter index bar
 * and two drop-down popups for sorting and filtering, and lets each row be pushed to the sea list
 * or deleted on the server. Every reload path sets page back to 1 and calls get_list, which adds
 * the chosen orderType and the filter pairs in data_map to the request. Page 1 replaces
 * contactsArrayList and later pages append to it. A full page schedules the next page after a
 * short delay. page and loading are shared by the load-more listener, the broadcast receiver, the
 * popups and the response callbacks, and a response whose page no longer matches the current page
 * is dropped. The sort and filter choices come from a separate searchoption request that fills the
 * popups.
 */
package com.example.phone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.activity.Client_Search_Activity;
import com.example.phone.adapter.Client_Adapter;
import com.example.phone.adapter.Follow_adapter;
import com.example.phone.adapter.Table_Sel_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.Client_List_Bean;
import com.example.phone.bean.Searchoption_Bean;
import com.example.phone.callback.CallBackUtils;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.MyQuickIndexBar;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the refresh layout, the list's load-more event, the row actions of
 * Client_Adapter and the filter picks of Table_Sel_Adapter, so all of these work on the same
 * fields of this fragment.
 */
public class Client_Meua_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.ILoadListener, Client_Adapter.Client_Callback,View.OnClickListener,Table_Sel_Adapter.Sel_Table_CallBack{
    private MyQuickIndexBar index_bar;
    private LoadListView load_listview;
    private Client_Adapter adapter ;
    /**
     * The adapter is built over this same list object, so rows are changed here in place and then
     * shown with notifyDataSetChanged rather than by handing the adapter a new list.
     */
    private ArrayList<Client_Bean>contactsArrayList=new ArrayList<>();
    /**
     * 第几页
     */
    private int page = 1;
    /**
     * 获取条数
     */
    private int pageSize = 50;

    /**
     * The same set instance is given to both the adapter and the list view, so both of them see
     * the same swipe rows.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private SwipeRefreshLayout swipeLayout;
    /**
     * Blocks a second pull-to-refresh until the 1300 ms timer in onRefresh clears it.
     */
    private boolean isRefresh;
    /**
     * Set when get_list starts and cleared only when a response ends without chaining another
     * page, or on an error; onLoad does nothing while it is true, so it stays true through a whole
     * chain of automatic page loads.
     */
    private boolean loading;
    private LinearLayout lin_top;
    private ImageView img_tag_2,img_tag_3;
    private PopupWindow popupWindow_tag_2, popupWindow_tag_3;
    /**
     * Filled from the "tag_index" argument. Only when it equals "全部" does the first page report
     * the total count through CallBackUtils.
     */
    private String table="";
    /**
     * Holds the filter pairs picked in the filter popup (value to des). They are merged into every
     * list request until the map is cleared.
     */
    private HashMap<String, String>data_map=new HashMap<>();

    /**
     * Stays null until the searchoption request succeeds; it is passed as-is to the search screen.
     */
    private Searchoption_Bean.DataBean dataBean;
    private List<Searchoption_Bean.DataBean.SearchTypeBean>searchTypeBeans;
    private List<Searchoption_Bean.DataBean.OrderTypeBean>orderTypeBeans;
    private List<Searchoption_Bean.DataBean.FilterOptionBean>filterOptionBeans;
    @Override
    protected int setLayout() {
        return R.layout.client_meua_frag;
    }

    @Override
    protected void initView(View view) {
        // Without arguments, table keeps its empty default and the total count is never reported.
        Bundle bundle = getArguments();
        if (bundle!=null){
            table = bundle.getString("tag_index");
        }
        lin_top = (LinearLayout) view.findViewById(R.id.lin_top);
        LinearLayout lin_tag_1= (LinearLayout) view.findViewById(R.id.lin_tag_1);
        LinearLayout lin_tag_2= (LinearLayout) view.findViewById(R.id.lin_tag_2);
        LinearLayout lin_tag_3= (LinearLayout) view.findViewById(R.id.lin_tag_3);
        lin_tag_1.setOnClickListener(this);
        lin_tag_2.setOnClickListener(this);
        lin_tag_3.setOnClickListener(this);
        img_tag_2 = (ImageView) view.findViewById(R.id.img_tag_2);
        img_tag_3 = (ImageView) view.findViewById(R.id.img_tag_3);
        swipeLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        index_bar = (MyQuickIndexBar) view.findViewById(R.id.index_bar);
        load_listview = (LoadListView) view.findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Client_Adapter(getActivity(),contactsArrayList,sets);
        adapter.setCallback(this);
        load_listview.setAdapter(adapter);
        load_listview.update_set(sets);

        // Scans the rows in list order and jumps to the first one whose pinyin starts with the
        // touched letter. For example, touching "C" selects the first row whose pinyin begins with
        // 'C'. If no row matches, the position is left unchanged.
        index_bar.setOnTouchIndexListener(new MyQuickIndexBar.onTouchIndexListener() {
            @Override
            public void onTouchIndex(String index) {
                for (int i = 0; i < contactsArrayList.size(); i++) {
                    String pinyin = contactsArrayList.get(i).getPinYin();
                    if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                        char pinyinChar = pinyin.charAt(0);
                        if (index.equals(pinyinChar + "")) {
                            load_listview.setSelection(i);
                            break;
                        }

                    }
                }
            }
        });
        // The first page, the broadcast registration and the search-option request all start here.
        // Until the options arrive, the sort and filter popups show their "no options" toast.
        get_list();
        regisBro();
            //查询方式
            get_searchoption();

    }
    /**
     * 获取查询方式
     * */
    private void get_searchoption(){
        // Only a reply with code 200 is parsed. Any other reply, or a network error, leaves the
        // option lists null.
        Http_Request.post_Data("customer", "searchoption", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code")==200){
                        Searchoption_Bean searchoption_bean = mGson.fromJson(response, Searchoption_Bean.class);
                         dataBean =   searchoption_bean.getData();
                        if (dataBean!=null){
                            searchTypeBeans = dataBean.getSearchType();
                            orderTypeBeans = dataBean.getOrderType();
                            filterOptionBeans = dataBean.getFilterOption();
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
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made by regisBro in initView.
        if (mReceiver!=null){
            getActivity().unregisterReceiver(mReceiver);
        }

    }
    /**
     * 注册广播
     * */
    private void regisBro(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refre_client");
        getActivity().registerReceiver(mReceiver,intentFilter);
    }
    /**
     * A "refre_client" broadcast reloads the list from page 1.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null){
                if (intent.getAction().equals("refre_client")){
                    page=1;
                    get_list();
                }
            }

        }
    };
    private String orderType;
    /**
     * 获取客户列表
     * */
    private void  get_list(){
        // Records which page this request is for. If a refresh sets page back to 1 while page 3 is
        // in flight, the page-3 reply no longer matches and is ignored.
        final int reqPage = page;
        loading=true;
        HashMap<String, String>map = new HashMap<>();
        map.put("is_page","1");
        map.put("page",page+"");
        map.put("pagesize",pageSize+"");
        if (!TextUtils.isEmpty(orderType)){
            map.put("orderType",orderType);
        }
        if (data_map!=null&&!data_map.isEmpty()){
            map.putAll(data_map);
        }
        Http_Request.post_Data("customer", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                if (reqPage!=page) return;
                // True once another page has been chained; in that case loading stays set and
                // loadComplete waits for the last page of the chain.
                boolean next=false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code")==200){
                        Client_List_Bean client_bean = mGson.fromJson(response, Client_List_Bean.class);
                        Client_List_Bean.Client_Data data = client_bean.getData();
                        if (data!=null){
                            String num = data.getNum();
                            // The count is reported only for the first page of the "全部" tab, so
                            // loading more pages does not report it again.
                            if (!TextUtils.isEmpty(table)&&table.equals("全部")&&page==1){
                                if (!TextUtils.isEmpty(num)){
                                    CallBackUtils.doSomeThing(num);
                                }
                            }

                            List<Client_Bean> client_beans = data.getData();
                            if (client_beans!=null&&client_beans.size()>0){
                                // Page 1 replaces the whole list, which also drops rows from an
                                // earlier sort or filter; later pages append.
                                if (page==1){
                                    contactsArrayList.clear();
                                    contactsArrayList.addAll(client_beans);
                                }else {
                                    contactsArrayList.addAll(client_beans);
                                }
                                adapter.notifyDataSetChanged();
                                // A full page means there may be more rows. With 120 customers,
                                // pages 1 and 2 return 50 rows each and chain on, while page 3
                                // returns 20 and ends the chain. With exactly 100, a third request
                                // returns no rows and ends it.
                                if (client_beans.size()==pageSize){
                                    //加载下拉
                                    next=true;
                                    load_next();
                                }
                            }else {
                                // An empty first page clears the list; an empty later page leaves
                                // the shown rows as they are.
                                if (page==1){
                                    contactsArrayList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }else {
                        // A 401 code only sets the shared logout flag; the list is left unchanged.
                        if (jsonObject.getInt("code")==401)
                            Api.is_logout=true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Ends the loading state for every outcome except a chained next page, including
                // replies that are not code 200 and JSON errors.
                if (!next){
                    loading=false;
                    load_listview.loadComplete();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A stale failure is ignored. A failed later page steps page back by one, so the
                // next load-more asks for the same page again; page 1 is never stepped below 1.
                if (reqPage!=page) return;
                if (page>1) page--;
                loading=false;
                load_listview.loadComplete();
                // The toast is shown only while the fragment is attached to an activity.
                if (getActivity()!=null) toast("加载失败");
            }
        });
    }
    /**
     * 下拉加载更多
     * */
    private void load_next(){
        // Waits 400 ms, then moves to the next page and requests it. This runs only when mhandler
        // is set.
        if (mhandler!=null)
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                get_list();
            }
        },400);
    }
    /**
     * 刷新
     * */
    @Override
    public void onRefresh() {
        // isRefresh lets only one pull run at a time. With no network, the spinner stops at once
        // and nothing is requested. Otherwise the spinner is hidden after a fixed 1300 ms, whether
        // or not the reply has come.
        if (!isRefresh){
            isRefresh=true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())){
                swipeLayout.setRefreshing(false);
                isRefresh=false;
                return;
            }
            page=1;
            get_list();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh=false;
                }
            },1300);
        }

    }
    /**
     * 下拉加载
     * */
    @Override
    public void onLoad() {
        // Loading more asks for the next page number, unless a load is still running. The page
        // is advanced before the request and taken back if the request fails.
        if (loading) return;
        page++;
        get_list();
    }

    /**
     * 放入公海
     * */
    @Override
    public void put_client(Client_Bean client_bean) {
        // Rows with a null bean or an empty id are ignored, and no request is sent.
        if (client_bean!=null){
            String id = client_bean.getId();
            if (!TextUtils.isEmpty(id)){
                pot_add_client(id,client_bean);
            }
        }
    }
    /**
     * 添加到公海
     * */
    private void pot_add_client(String ids,Client_Bean bean){
        // Shows a progress dialog that both callbacks dismiss. On code 200 it shows the server's
        // "data" text and removes the row locally without reloading; other codes show the server's
        // "msg".
        showPrograssDialog(getActivity(),getString(R.string.loading));
        HashMap<String, String>map = new HashMap<>();
        map.put("ids",ids);
        Http_Request.post_Data("customer", "seapush", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code")==200){
                        toast(jsonObject.getString("data"));
                        // Removes the same bean that the adapter passed in, found through
                        // List.remove's equals lookup.
                        contactsArrayList.remove(bean);
                        adapter.notifyDataSetChanged();
                    }else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }
    /**
     * 客户删除
     * */
    @Override
    public void del_client(Client_Bean client_bean) {
        if (client_bean!=null){
            String id = client_bean.getId();
            if (!TextUtils.isEmpty(id)){
                client_del(id,client_bean);
            }
        }
    }
    /**
     * 删除
     * */
    private void client_del(String ids,Client_Bean client_bean){
        // Works like pot_add_client but calls "del". On success the row is removed locally; on
        // failure the "msg" text is shown.
        showPrograssDialog(getActivity(),getString(R.string.loading));
        HashMap<String, String>map = new HashMap<>();
        map.put("ids",ids);
        Http_Request.post_Data("customer", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code")==200){
                        toast(jsonObject.getString("data"));
                        contactsArrayList.remove(client_bean);
                        adapter.notifyDataSetChanged();
                    }else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The first tag opens the search screen with dataBean, which is null until the options
        // have loaded. The second opens the filter popup and the third opens the sort popup.
        switch (v.getId()){
            case R.id.lin_tag_1:
                startActivity(new Intent(getActivity(), Client_Search_Activity.class).putExtra("dataBean",dataBean));
                break;
            case R.id.lin_tag_2:
                tabel_PopuWindow();
                break;
            case R.id.lin_tag_3:
                follow_PopuWindow();
                break;
        }
    }
    /**
     * 跟进
     * */
   private void follow_PopuWindow(){
       // A new content view is inflated each time, while the PopupWindow itself is created once
       // and reused.
       LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.follow_window, null, false);
       if (orderTypeBeans!=null&&orderTypeBeans.size()>0) {
           ListView listView = (ListView) linearLayout.findViewById(R.id.listview_follow);
           Follow_adapter follow_adapter = new Follow_adapter(getActivity(), orderTypeBeans);
           listView.setAdapter(follow_adapter);
           listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // Picking an entry stores its value as the sort order and highlights it. After
                   // 300 ms the list reloads from page 1 and the popup closes.
                   orderType = orderTypeBeans.get(position).getValue();
                   follow_adapter.refre_tab(position);
                   mhandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           page = 1;
                           get_list();
                           if (popupWindow_tag_3!=null)
                               popupWindow_tag_3.dismiss();
                       }
                   },300);
               }
           });
       }else {
           // With no sort options, the toast is shown and the popup still opens with an empty
           // list.
           toast("暂无筛选信息");
       }
       // The window is created once with width -1 (match parent) and height -2 (wrap content) and
       // is focusable. Later calls only swap in the new content.
       if (popupWindow_tag_3 == null) {
           popupWindow_tag_3 = new PopupWindow(linearLayout, -1, -2, true);
       } else {
           popupWindow_tag_3.setContentView(linearLayout);
       }
       popupWindow_tag_3.setFocusable(true);
       // The transparent background is set together with outside-touchable so that a tap outside
       // the popup closes it.
       popupWindow_tag_3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       popupWindow_tag_3.setOutsideTouchable(true);
       popupWindow_tag_3.setTouchable(true);
       // The arrow icon points up while the popup is open and is set back to down when it closes.
       popupWindow_tag_3.setOnDismissListener(new PopupWindow.OnDismissListener() {
           @Override
           public void onDismiss() {
               img_tag_3.setImageResource(R.mipmap.poin_dowm);
           }
       });
       popupWindow_tag_3.showAsDropDown(lin_top);
       img_tag_3.setImageResource(R.mipmap.poin_up);
   }
    /**
     * 筛选
     * */
    private void  tabel_PopuWindow(){
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tabel_window, null, false);
        if (filterOptionBeans!=null&& filterOptionBeans.size()>0){
            // Opening the filter popup with options discards the earlier picks. The adapter is
            // given the same data_map so it can show the current selections.
            data_map.clear();
            ListView listView = (ListView) linearLayout.findViewById(R.id.listview);
            TextView tx_clean = (TextView) linearLayout.findViewById(R.id.tx_clean);
            TextView tx_ok = (TextView) linearLayout.findViewById(R.id.tx_ok);
            Table_Sel_Adapter tab_adapter= new Table_Sel_Adapter(getActivity(), filterOptionBeans,data_map);
            tab_adapter.setSel_Table_CallBack(this);
            listView.setAdapter(tab_adapter);
            tx_clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every pick and lets the adapter reset its rows through reback(true);
                    // the list is not reloaded until OK is pressed.
                    data_map.clear();
                    tab_adapter.reback(true);
                }
            });
            tx_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads from page 1 with whatever pairs data_map holds now, then closes the
                    // popup.
                    page=1;
                    get_list();
                    if (popupWindow_tag_2!=null){
                        popupWindow_tag_2.dismiss();
                    }
                }
            });

        }else {
            toast("暂无筛选条件");
        }





        if (popupWindow_tag_2 == null) {
            popupWindow_tag_2 = new PopupWindow(linearLayout, -1, -2, true);
        } else {
            popupWindow_tag_2.setContentView(linearLayout);
        }
        //设置PopupWindow弹出窗体可点击
        popupWindow_tag_2.setFocusable(true);
        popupWindow_tag_2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow_tag_2.setOutsideTouchable(true);
        popupWindow_tag_2.setTouchable(true);
        //添加pop窗口关闭事件
        popupWindow_tag_2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_tag_2.setImageResource(R.mipmap.poin_dowm);
            }
        });
        popupWindow_tag_2.showAsDropDown(lin_top);
        img_tag_2.setImageResource(R.mipmap.poin_up);
    }
    /**
     * 筛选回调
     * */
    @Override
    public void sel_table(String value, String des) {
        // An empty value is ignored. Picking a value that is already present replaces its des with
        // the latest one.
        if (!TextUtils.isEmpty(value)){
            data_map.put(value,des);
        }
    }
}
