/*
 * Lets the user manage a list of customer follow-up entries and turn a follow-up label setting on
 * or off, using form posts to a server. initView builds the draggable list with an add footer,
 * then calls getInfo to fetch the switch state and getList to load the rows into all_datas, which
 * the adapter displays. After the server answers an add, edit, delete or reorder request with code
 * 200, getList reloads the rows. The switch state lives in is_sel and isFollowLabel, which
 * getInfo, viewClick and setInfo all read and write.
 */
package com.example.phone.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.phone.R;
import com.example.phone.adapter.Follow_Msg_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Table_List;
import com.example.phone.custom.Follow_Add_Dialog;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.custom.Table_DragListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.TUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户跟进设置
 */

public class Client_Follow_Setting extends BaseActivity implements Follow_Msg_Adapter.Tag_Callback,Follow_Add_Dialog.Act_Sn_CallBack{


    /**
     * Set in getLayoutId and used as the Context for inflating, the adapter, dialogs and progress
     * dialogs, so getLayoutId must run before initView.
     */
    private Client_Follow_Setting instance;
    private Table_DragListView load_listview;
    /**
     * Shared with the adapter. getList refills this same list in place rather than replacing it,
     * so the adapter keeps showing the current object.
     */
    private List<Table_List.DataBean> all_datas = new ArrayList<>();
    private Follow_Msg_Adapter adapter;
    /**
     * True means the switch shows on. It starts true, and getInfo changes it only when the
     * response has an isFollowLabel key.
     */
    private boolean is_sel = true;
    /**
     * The value setInfo sends: "1" for on and "0" for off.
     */
    private String isFollowLabel;
    private ImageView img_btm;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_follow_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView)find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_btm = (ImageView)find_ViewById(R.id.img_btm);
        img_btm.setOnClickListener(this);

        load_listview = (Table_DragListView)find_ViewById(R.id.load_listview);
        load_listview.setDragViewId(R.id.img_drag_table);
        load_listview.refre_Adapter(5);
        View footView = LayoutInflater.from(instance).inflate(R.layout.follow_foot_view,null);
        RelativeLayout rel_add_view = (RelativeLayout)footView.findViewById(R.id.rel_add_view);
        rel_add_view.setOnClickListener(this);
        // The footer holds the add row, whose clicks reach viewClick through rel_add_view.
        load_listview.addFooterView(footView);

        // When a drag ends, post_data sends the ids of all rows in their current list order.
        load_listview.setDrag_End(new Table_DragListView.Drag_End_CallBack() {
            @Override
            public void end() {
                post_data();
            }
        });

        // sets is declared further down, but its field initializer has already run at
        // construction, so the adapter receives a non-null set.
        adapter = new Follow_Msg_Adapter(instance,all_datas,sets);
        adapter.setTag_Callback(this);
        load_listview.setAdapter(adapter);

        // Both requests are asynchronous and touch different state, so their responses may arrive
        // in either order.
        getInfo();
        getList();
    }

    /**
     * 获取数据
     */
    private void getList(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","1");
        Http_Request.post_Data("customerstatus", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // Only code 200 changes the rows. Any other code leaves the previous list on
                    // screen.
                    if (object.getInt("code") == 200){
                        Table_List bean = mGson.fromJson(json,Table_List.class);
                        List<Table_List.DataBean> data = bean.getData();
                        // A null or empty list empties the rows.
                        all_datas.clear();
                        if (data != null && data.size() > 0){
                            all_datas.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {

            }
        });
    }


    /**
     * 获取客户是否开启跟进
     */
    private void getInfo(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","info");
        Http_Request.post_Data("company", "followset", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200){
                        JSONObject jsonObject = object.getJSONObject("data");
                        if (jsonObject.has("isFollowLabel")){
                            isFollowLabel = jsonObject.getString("isFollowLabel");
                            // Only the exact string "1" turns the switch on. "0", an empty string
                            // or any other value turns it off.
                            if (!TextUtils.isEmpty(isFollowLabel) && isFollowLabel.equals("1")){
                                is_sel = true;
                                img_btm.setImageResource(R.mipmap.ios7_switch_on);
                            }else {
                                is_sel = false;
                                img_btm.setImageResource(R.mipmap.ios7_switch_off);
                            }
                        }
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {

            }
        });
    }


    /**
     * Reused across drags: post_data clears it before refilling it.
     */
    private List<String> ids = new ArrayList<>();

    private void post_data(){
        // With no rows, nothing is sent. Three rows give three ids, in row order.
        if (all_datas.size() > 0){
            ids.clear();
            for (Table_List.DataBean bean : all_datas){
                ids.add(bean.getId());
            }
            if (ids.size() > 0){
                lebaldrag();
            }
        }
    }

    /**
     * 移动
     */
    private void lebaldrag(){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        // The ids list is flattened into one string by TUtils.listtoString.
        map.put("ids", TUtils.listtoString(ids));
        Http_Request.post_Data("customerstatus", "lebaldrag", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200){
                        toast(object.getString("msg"));
                        // Reloads the rows from the server after a successful move.
                        getList();
                    }else {
                        toast(object.getString("msg"));
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            // The image and flag flip before the request is sent. Both are reverted if setInfo
            // fails on the network, but not if it returns a code other than 200.
            case R.id.img_btm:
                if (is_sel){
                    img_btm.setImageResource(R.mipmap.ios7_switch_off);
                    isFollowLabel = "0";
                }else {
                    img_btm.setImageResource(R.mipmap.ios7_switch_on);
                    isFollowLabel = "1";
                }
                is_sel = !is_sel;
                // setInfo sends the isFollowLabel value that was already flipped above.
                setInfo();
                break;
            case R.id.rel_add_view:
                // Passes no bean, unlike tag_edit, which passes the tapped row's bean.
                show_Add_Dialog(null);
                break;
        }
    }

    private void show_Add_Dialog(Table_List.DataBean bean){
        Follow_Add_Dialog dialog = new Follow_Add_Dialog(instance,bean);
        // The dialog can't be closed by touching outside it. Its results come back through
        // add_follow_msg or edit_follow_msg.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getAct_Sn_CallBack(this);
        dialog.show();
    }


    /**
     * 设置
     */
    private void setInfo(){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        map.put("type","set");
        map.put("isFollowLabel",isFollowLabel);
        Http_Request.post_Data("company", "followset", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200){
                        // On success the toast shows the data field, not msg.
                        toast(object.getString("data"));
                    }else {
                        toast(object.getString("msg"));
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                // Network errors close the progress dialog, put the switch back and show the error.
                dismissProgressDialog();
                // Flipping is_sel again undoes the flip made in viewClick. isFollowLabel and the
                // image are then rebuilt from it.
                is_sel = !is_sel;
                isFollowLabel = is_sel ? "1" : "0";
                img_btm.setImageResource(is_sel ? R.mipmap.ios7_switch_on : R.mipmap.ios7_switch_off);
                toast("设置失败，请重试");
            }
        });
    }

    /**
     * Handed to the adapter at construction. This activity never reads it.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    @Override
    public void tag_del(Table_List.DataBean bean) {
       // Sends the delete right away, with no confirmation step in this class.
       table_del(bean.getId());
    }

    @Override
    public void tag_edit(Table_List.DataBean bean) {
       show_Add_Dialog(bean);
    }

    /**
     * 删除
     * @param id
     */
    private void table_del(String id){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        // A null or empty id sends the request without an id field.
        if (!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
        Http_Request.post_Data("customerstatus", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200){
                        toast(object.getString("data"));
                        // Reloads the rows after a successful delete.
                        getList();
                    }else {
                        toast(object.getString("msg"));
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void add_follow_msg(String name, String second_msg) {
        table_add(name,second_msg);
    }

    @Override
    public void edit_follow_msg(String name, String second_msg, String id) {
        table_edit(name,second_msg,id);
    }

    /**
     * Null or empty fields are left out of the request. type is always "1", the same type getList
     * asks for.
     */
    private void table_edit(String name,String second_msg,String id){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
        if (!TextUtils.isEmpty(name)){
            map.put("name",name);
        }
        if (!TextUtils.isEmpty(second_msg)){
            map.put("desc",second_msg);
        }
        map.put("type","1");
        Http_Request.post_Data("customerstatus", "edit", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200){
                        toast(object.getString("data"));
                        // Reloads the rows so the edited entry shows the new values.
                        getList();
                    }else {
                        toast(object.getString("msg"));
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Works like table_edit without an id, posted to the add action. Success reloads the rows
     * through getList.
     */
    private void table_add(String name,String second_msg){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map = new HashMap<>();
        if (!TextUtils.isEmpty(name)){
            map.put("name",name);
        }
        if (!TextUtils.isEmpty(second_msg)){
            map.put("desc",second_msg);
        }
        map.put("type","1");
        Http_Request.post_Data("customerstatus", "add", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200){
                        toast(object.getString("data"));
                        getList();
                    }else {
                        toast(object.getString("msg"));
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                dismissProgressDialog();
            }
        });
    }
}
