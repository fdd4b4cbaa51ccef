/*
 * Lists every tag from customerstatus/list in one request and lets the user reorder, edit, delete
 * and add tags. When a drag in DragListView ends, post_data collects the ids in the current order
 * of all_datas and lebaldrag posts them, then reloads. Edit and delete arrive from the adapter
 * through the Tag_Callback methods. Add and edit open Tag_Add_Activity with request code 1, and a
 * RESULT_OK reply triggers getData. Every successful write ends with getData, which clears and
 * refills the same list object that was handed to the adapter.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.adapter.Tag_Manager_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Tag_Bean;
import com.example.phone.custom.DragListView;
import com.example.phone.custom.SwipeListLayout;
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
 * 标签的管理
 */

public class Tag_Manager_Activity extends BaseActivity implements Tag_Manager_Adapter.Tag_Callback {

    private Tag_Manager_Activity instance;
    private DragListView load_listview;
    private Tag_Manager_Adapter adapter;
    /**
     * Handed to the adapter at construction; this class never reads it.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    /**
     * The list instance given to the adapter; it is only cleared and refilled, never reassigned.
     */
    private List<Tag_Bean.DataBean> all_datas = new ArrayList<>();
    /**
     * Scratch list of ids, rebuilt on every drag end before lebaldrag sends it.
     */
    private List<String> ids = new ArrayList<>();
    private boolean isRefresh;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.tag_manager_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        load_listview = (DragListView) find_ViewById(R.id.load_listview);
        load_listview.setDragViewId(R.id.img_drag);
        // Runs after a drag finishes; post_data reads the order from all_datas at that moment.
        load_listview.setDrag_End(new DragListView.Drag_End_CallBack() {
            @Override
            public void end() {
                post_data();
            }
        });
        adapter = new Tag_Manager_Adapter(instance, all_datas,sets);
        adapter.setTag_Callback(this);
        load_listview.setAdapter(adapter);
        TextView tx_tag_add = (TextView) find_ViewById(R.id.tx_tag_add);
        tx_tag_add.setOnClickListener(this);
        // The list is loaded once here; later reloads come only from successful writes and from
        // onActivityResult.
        getData();
    }

    /**
     * Copies each tag id into ids in list order. Example: tags A(3), B(1), C(2) in that order give
     * ids [3,1,2]. Nothing is sent when the list is empty.
     */
    private void post_data() {
        if (all_datas.size() > 0) {
            ids.clear();
            for (Tag_Bean.DataBean bean : all_datas) {
                ids.add(bean.getId());
            }
            if (ids.size() > 0) {
                lebaldrag();
            }
        }
    }

    private void lebaldrag() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> parms = new HashMap<>();
        // TUtils.listtoString turns the id list into a single parameter string.
        parms.put("ids", TUtils.listtoString(ids));
        Http_Request.post_Data("customerstatus", "lebaldrag", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Both branches toast msg, but only success reloads, so after a rejected
                        // save the list keeps its local order.
                        toast(object.getString("msg"));
                        getData();
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                dismissProgressDialog();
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
    public void viewClick(View v) {
        switch (v.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.tx_tag_add:
                startActivityForResult(new Intent(instance,Tag_Add_Activity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode==RESULT_OK){
            getData();
        }
    }

    /**
     * Sends is_page=0 with no page or pagesize, unlike the paged screens.
     */
    private void getData() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("is_page", "0");
        Http_Request.post_Data("customerstatus", "list", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // The response is parsed twice: first with JSONObject to read code, then
                        // with Gson into Tag_Bean.
                        Tag_Bean tag_bean = mGson.fromJson(resoutResult,Tag_Bean.class);
                        List<Tag_Bean.DataBean> dataBeans = tag_bean.getData();
                        if (dataBeans != null && dataBeans.size() > 0 ){
                            all_datas.clear();
                            all_datas.addAll(dataBeans);
                            adapter.notifyDataSetChanged();
                        }else {
                            all_datas.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, and the current list stays as it was.
            @Override
            public void onError(Call request, Exception e, int i) {

            }
        });
    }

    @Override
    public void tag_edit(Tag_Bean.DataBean dataBean) {
        // Reuses the add screen in edit mode and passes the Serializable DataBean; request code 1
        // matches the check in onActivityResult.
        startActivityForResult(new Intent(instance,Tag_Add_Activity.class).putExtra("is_edit",true).putExtra("dataBean",dataBean),1);
    }

    @Override
    public void tag_del(Tag_Bean.DataBean dataBean) {
        // Tags with an empty id are skipped without a message.
        String id = dataBean.getId();
        if (!TextUtils.isEmpty(id)){
           del(id);
        }
    }

    private void del(String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> parms = new HashMap<>();
        parms.put("id", id);
        Http_Request.post_Data("customerstatus", "del", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Success toasts the data field and failure toasts msg, matching the reply
                        // format the add screen reads.
                        toast(object.getString("data"));
                        getData();
                    }else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                dismissProgressDialog();
            }
        });
    }
}
