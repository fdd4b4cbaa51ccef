/*
 * Shows the top-level labels returned by "customerstatus"/"list" (type "2") in a drag-sortable
 * list, and lets the user reorder them, add one, or open one. The rank button toggles sort mode.
 * Leaving sort mode posts the current order of ids to "lebaldrag" and reloads the list on success.
 * Tapping a row outside sort mode opens the detail screen with request code 1. The add row opens
 * the name editor with request code 2. When either returns RESULT_OK, the list reloads. all_datas
 * is the same list object the adapter displays, and getList refills it in place.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.adapter.Client_Table_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Table_List;
import com.example.phone.custom.Table_DragListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.TUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签管理
 */
public class Client_Table_Activity extends BaseActivity implements Client_Table_Adapter.Tag_Callback{
    private Client_Table_Activity instance;
    private TextView tx_rank;

    private Table_DragListView load_listview;
    private Client_Table_Adapter adapter;

    /**
     * Passed to the adapter by reference, so it must be cleared and refilled rather than
     * reassigned, or the adapter keeps showing the old list.
     */
    private List<Table_List.DataBean> all_datas = new ArrayList<>();

    private boolean is_rank= false;


    /**
     * Scratch list rebuilt from all_datas before each reorder request.
     */
    private List<String>ids = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_table_lay;
    }

    @Override
    protected void initView() {

        tx_rank = find_ViewById(R.id.tx_rank);

        ImageView img_back = find_ViewById(R.id.img_back);
        RelativeLayout rel_add_table = find_ViewById(R.id.rel_add_table);
        rel_add_table.setOnClickListener(this);
        img_back.setOnClickListener(this);

        tx_rank.setOnClickListener(this);

        load_listview = find_ViewById(R.id.load_listview);
        load_listview.setDragViewId(R.id.img_drag_table);
        load_listview.refre_Adapter(1);

        load_listview.setDrag_End(new Table_DragListView.Drag_End_CallBack() {
            @Override
            public void end() {
                post_data();
            }
        });
        adapter = new Client_Table_Adapter(instance,all_datas);
        adapter.setTag_Callback(this);
        load_listview.setAdapter(adapter);

        // Called after the adapter is attached, because the response handler calls
        // adapter.notifyDataSetChanged().
        getList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.rel_add_table) {
            startActivityForResult(new Intent(instance, Edit_TableName_Activity.class), 2);
        } else if (id == R.id.tx_rank) {
            // Pressing the button while in sort mode ends it and submits the new order; pressing
            // it otherwise only enters sort mode.
            if (is_rank) {
                tx_rank.setText("排序");
                is_rank = false;
                // An empty list sends no reorder request.
                if (all_datas.size() > 0) {
                    post_lebaldrag();
                }
            } else {
                tx_rank.setText("完成");
                is_rank = true;
            }
            if (adapter != null) {
                // The adapter is told the new mode so the rows can redraw for it.
                adapter.refre_view(is_rank);
            }

        }
    }

    /**
     * Collects the ids in the current order of all_datas, so the server receives the order as
     * displayed.
     */
    private void post_lebaldrag() {
        if (all_datas.size() > 0) {
            ids.clear();
            for (Table_List.DataBean bean : all_datas) {
                ids.add(bean.getId());
            }
            if (ids.size() > 0) {
                lebaldrag();
            }
        }
    }

    private void lebaldrag() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // The ids go as a single "ids" string built by TUtils.listtoString.
        map.put("ids", TUtils.listtoString(ids));
        Http_Request.post_Data("customerstatus", "lebaldrag", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String res) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(res);
                    // On code 200 the list is reloaded to show the server's order. Any other code
                    // only shows the message, and a reply that cannot be parsed is only logged.
                    if (object.getInt("code") == 200) {
                        toast(object.getString("msg"));
                        getList();
                    } else {
                        toast(object.getString("msg"));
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
    public void tag_roll(Table_List.DataBean dataBean) {
        // Taps are ignored in sort mode so a row can be dragged without opening its detail.
        if (is_rank) return;
        //打开标签详情
        startActivityForResult(new Intent(instance, Client_Table_Detail_Activity.class)
                .putExtra("dataBean", dataBean), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens lead to the same full reload on RESULT_OK; any other result leaves
        // the list as it is.
        if (requestCode == 1) {
            //添加下级标签
            if (resultCode == RESULT_OK) {
                getList();
            }
        } else if(requestCode == 2){//添加标签
            if (resultCode == RESULT_OK) {
                getList();
            }
        }
    }

    private void getList(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type","2");
        Http_Request.post_Data("customerstatus", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int code = object.getInt("code");
                    // A non-200 code or a failed request leaves the current rows untouched and
                    // shows nothing to the user.
                    if (code == 200) {
                        Table_List table_list = mGson.fromJson(res, Table_List.class);
                        List<Table_List.DataBean> datas = table_list.getData();
                        // An empty or missing data list empties the rows.
                        all_datas.clear();
                        if(datas!=null&&datas.size()>0){
                            all_datas.addAll(datas);
                        }
                        adapter.notifyDataSetChanged();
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

    private void post_data(){

    }
}
