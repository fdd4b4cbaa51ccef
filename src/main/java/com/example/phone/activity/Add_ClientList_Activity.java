/*
 * Shows a paged list of type "2" customers from customer/list and lets the user claim them through
 * customer/seapull, either one at a time by tap or many at once in a selection mode with a
 * select-all toggle. A new customer can be added from New_Dialog through customer/add.
 * Pull-to-refresh and load-more both go through getData, which reads the shared page counter and
 * fills data_list, the list passed to the adapter. check_task marks selection mode; while it is
 * set, refresh, load-more and tap-to-claim do nothing. Every successful claim or add resets page
 * to 1 and reloads.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Client_Sea_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.Client_List_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.New_Dialog;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.example.phone.tools.TUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_ClientList_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadListView.ILoadListener, Client_Sea_Adapter.Client_Sea_Callback, New_Dialog.Add_callback {

    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards pull-to-refresh against overlap; it is set when a refresh starts and cleared 1300 ms
     * later, or at once when there is no network.
     */
    private boolean isRefresh;
    private LoadListView load_listview;
    /**
     * 1-based page number sent to the server; load-more raises it, and refresh, claims and adds
     * set it back to 1.
     */
    private int page = 1;
    private int pageSize = 40;
    private Client_Sea_Adapter adapter;
    private RelativeLayout rel_btn;
    /**
     * True while selection mode is on; set by long_click or by the first non-empty load, and
     * cleared by cancel or a batch claim.
     */
    private boolean check_task;
    /**
     * The same set object is handed to both the adapter and the list view.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private List<Client_Bean> data_list=new ArrayList<>();
    /**
     * Ids picked for a batch claim, kept in step with each bean's is_check flag by sel_client and
     * the select-all toggle.
     */
    private List<String> ids_list =new ArrayList<>();
    private ImageView img_check;
    private boolean is_check_all;//全选

    private Add_ClientList_Activity instance;
    /**
     * Cleared only after a non-empty load, so if the first page comes back empty, the next
     * non-empty load still enters selection mode.
     */
    private boolean is_first=true;//首次进来后，处于长按删除情况

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.add_client_list_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        rel_btn = (RelativeLayout) find_ViewById(R.id.rel_btn);
        img_check = (ImageView) find_ViewById(R.id.img_check);
        img_check.setOnClickListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);

        adapter = new Client_Sea_Adapter(instance,data_list,sets,true);
        adapter.setCallback(this);
        load_listview.setAdapter(adapter);
        load_listview.update_set(sets);

        TextView tx_cancle = (TextView) find_ViewById(R.id.tx_cancle);
        TextView tx_del = (TextView) find_ViewById(R.id.tx_del);
        tx_cancle.setOnClickListener(this);
        tx_del.setOnClickListener(this);

        TextView tx_new = (TextView) find_ViewById(R.id.tx_new);
        tx_new.setOnClickListener(this);//新建

        // Initial load of page 1.
        getData();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_check://全选
                // When everything is already selected, this unselects it all. Otherwise ids_list
                // is replaced with the id of each loaded row; for example, 40 loaded rows give 40
                // ids. The flag flips after either branch.
                if(is_check_all){
                    img_check.setBackgroundResource(R.drawable.oval_write);
                    ids_list.clear();
                    if(adapter!=null){
                        ckenk_all(false);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    img_check.setBackgroundResource(R.mipmap.msg_check);
                    if(data_list.size()>0){
                        ids_list.clear();
                        for(Client_Bean bean:data_list){
                            ids_list.add(bean.getId());
                        }
                        if(adapter!=null){
                            ckenk_all(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                is_check_all=!is_check_all;
                break;
            case R.id.tx_cancle:
                // Leaves selection mode and resets every piece of selection state: the bean flags,
                // the ids, and the select-all icon and flag.
                rel_btn.setVisibility(View.GONE);
                if(adapter!=null){
                    adapter.onrefre_Visible(2);
                }
                ckenk_all(false);
                ids_list.clear();
                img_check.setBackgroundResource(R.drawable.oval_write);
                is_check_all=false;
                check_task=false;
                break;
            case R.id.tx_del:
                // The UI is reset before the request, but ids_list is left intact for seapull_list
                // to read; that method empties it once the request body is built.
                if(ids_list.size()>0){
                    ckenk_all(false);
                    if(adapter!=null){
                        adapter.onrefre_Visible(2);
                    }
                    img_check.setBackgroundResource(R.drawable.oval_write);
                    is_check_all=false;
                    rel_btn.setVisibility(View.GONE);
                    check_task=false;
                    seapull_list();
                }else{
                    toast("请选择需要领取的任务");
                }
                break;
            case R.id.tx_new://新建客户信息
                New_Dialog dia = new New_Dialog(instance);
                dia.setCanceledOnTouchOutside(false);
                dia.setAdd_callback(this);
                dia.show();
                break;
        }

    }

    /*批量领取*/
    private void seapull_list() {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        map.put("ids", TUtils.listtoString(ids_list));
        // Cleared as soon as the request map is built, so the selection is gone whether the claim
        // succeeds or fails.
        ids_list.clear();
        Http_Request.post_Data("customer", "seapull", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jobj=new JSONObject(response);
                    // On success the server's data text is shown and the list reloads from page 1;
                    // any other code shows msg, and a reply that is not JSON is only logged.
                    if(jobj.getInt("code")==200){
                        toast(jobj.getString("data"));
                        page=1;
                        getData();
                    }else{
                        toast(jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only sets the flag on each loaded bean and does not redraw, so callers notify the adapter or
     * reset it themselves.
     */
    public void ckenk_all(boolean isCheck){
        if(data_list.size()>0){
            for(Client_Bean bean:data_list){
                bean.setIs_check(isCheck);
            }
        }
    }

    /*下拉刷新*/
    @Override
    public void onRefresh() {
        // In selection mode a pull only stops the spinner, and no request is sent.
        if(check_task){
            swipeLayout.setRefreshing(false);
            return;
        }
        if (!isRefresh) {
            isRefresh = true;
            // Without a network the guard is dropped straight away, so the next pull can try
            // again.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page=1;
            getData();
            // The spinner is hidden after a fixed 1300 ms rather than when the reply arrives; a
            // new pull before then is ignored by the guard.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    /*上拉加载更多*/
    @Override
    public void onLoad() {
        // In selection mode load-more only closes the footer and leaves page unchanged.
        if(check_task){
            load_listview.loadComplete();
        }else{
            // page is advanced before the request. An error steps it back; an empty reply does
            // not.
            page++;
            getData();
        }

    }

    /*获取公海列表数据*/
    private void getData(){
        HashMap<String,String> map=new HashMap<>();
        map.put("type","2");
        map.put("page",String.valueOf(page));
        map.put("pagesize",String.valueOf(pageSize));
        // Snapshot of the page at send time. For example, page 3 is in flight, a pull resets page
        // to 1, and then page 3's reply arrives; since 3 > 1, the reply is dropped.
        final int requestPage = page;
        Http_Request.post_Data("customer", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Runs before the staleness check, so the footer is released even for a dropped
                // reply.
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject jobj=new JSONObject(response);
                    // Non-200 replies are ignored without any message.
                    if(jobj.getInt("code")==200){

                        Client_List_Bean bean_ = mGson.fromJson(response, Client_List_Bean.class);
                        Client_List_Bean.Client_Data data = bean_.getData();
                        if(data!=null){
                            List<Client_Bean> client_list = data.getData();
                            if(client_list!=null&&client_list.size()>0){
                                // Page 1 replaces the list, and later pages are appended after it.
                                if(requestPage==1){
                                    data_list.clear();
                                    data_list.addAll(client_list);
                                }else{
                                    data_list.addAll(client_list);
                                }
                                // The first non-empty load switches straight into selection mode
                                // and shows the button bar; later loads pass mode 0 to the adapter
                                // instead.
                                if(is_first){
                                    check_task=true;
                                    rel_btn.setVisibility(View.VISIBLE);
                                    adapter.onrefre_Visible(3);
                                    is_first=false;
                                }else{
                                    adapter.onrefre_Visible(0);
                                }

                            }else{
                                // An empty page 1 clears the list, while an empty later page
                                // leaves the rows as they are.
                                if(requestPage==1){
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
                // Steps back only if page was not changed meanwhile. For example, if page 2 fails
                // while page is still 2, page returns to 1; if a pull had already set page to 1,
                // nothing changes. Because requestPage > 1, page never drops below 1.
                if(requestPage>1&&page==requestPage){
                    page--;
                }
                toast("加载失败");
            }
        });
    }

    @Override
    public void get_client(Client_Bean bean) {
        if(check_task){
            return;//任务状态不支持点击领取
        }
        // A null bean or an empty id is ignored.
        if(bean!=null){
            String client_id = bean.getId();
            if(!TextUtils.isEmpty(client_id)){
                seapull(client_id);
            }
        }

    }

    /*拉取任务*/
    private void seapull(String client_id) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        // A single id goes in the same ids field the batch claim uses, and the same success path
        // reloads page 1.
        map.put("ids",client_id);
        Http_Request.post_Data("customer", "seapull", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jobj=new JSONObject(response);
                    if(jobj.getInt("code")==200){
                        toast(jobj.getString("data"));
                        page=1;
                        getData();
                    }else{
                        toast(jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *长按事件执行任务
     */
    @Override
    public void long_click() {
        // Enters selection mode; refresh, load-more and tap-to-claim stop working until cancel or
        // a batch claim.
        check_task=true;
        rel_btn.setVisibility(View.VISIBLE);
        if(adapter!=null){
            adapter.onrefre_Visible(1);
        }
    }

    /*勾选*/
    @Override
    public void sel_client(Client_Bean bean,View view) {
        String id = bean.getId();
        // Toggles this row: the id, the bean flag and the tapped view's background change
        // together, without a full adapter refresh.
        if(ids_list.contains(id)){
            // Unselecting any row always turns select-all off.
            if(ids_list.remove(id)){
                bean.setIs_check(false);
                view.setBackgroundResource(R.drawable.oval_write);
                is_check_all =false;
                img_check.setBackgroundResource(R.drawable.oval_write);
            }
        }else{
            ids_list.add(id);
            bean.setIs_check(true);
            view.setBackgroundResource(R.mipmap.msg_check);
            // Select-all lights up when the count of picked ids equals the count of loaded rows,
            // for example 40 of 40.
            if(ids_list.size()==data_list.size()){
                is_check_all =true;
                img_check.setBackgroundResource(R.mipmap.msg_check);
            }
        }

    }


    /*添加客户信息*/
    @Override
    public void add_cliend(String client_name, String client_phone, String client_company) {
        // Called from New_Dialog; it adds a customer of type 2, the same type this list requests,
        // and reloads page 1 on success.
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        map.put("type","2");
        map.put("name",client_name);
        map.put("phone",client_phone);
        map.put("company",client_company);
        Http_Request.post_Data("customer", "add", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jobj=new JSONObject(response);
                    if(jobj.getInt("code")==200){
                        toast(jobj.getString("data"));
                        page=1;
                        getData();
                    }else{
                        toast(jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
