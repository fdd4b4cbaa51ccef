/*
 * Edits the sub-labels ("son") of one label, which arrives as a Serializable "dataBean" extra. The
 * sub-labels are shown as editable rows over all_datas, and a footer row appends a blank entry.
 * Confirming copies the typed names out of the row views, renumbers sort_num, and refuses to
 * continue if any name is empty. It then posts the whole label with its sub-labels as JSON to
 * "customerstatus"/"batchedit". Delete posts the label id to "customerstatus"/"del". Both
 * requests, on success, set RESULT_OK and close the screen 500 ms later so the list screen
 * reloads.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.adapter.Edit_Table_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Table_List;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.custom.Table_DragListView;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加 2级标签
 */
public class Client_Table_Detail_Activity extends BaseActivity implements Edit_Table_Adapter.Tag_Callback {
    private Table_DragListView load_listview;
    private Edit_Table_Adapter adapter;
    /**
     * Shared by reference with the adapter. getAdapter writes names and sort numbers straight into
     * these beans, and post_list reads them.
     */
    private List<Table_List.DataBean.SonBean> all_datas = new ArrayList<>();
    public Client_Table_Detail_Activity instance;
    /**
     * Set true before each getAdapter call. getAdapter clears it if any row has an empty name.
     */
    private boolean has_data;
    /**
     * Stays null when no dataBean was passed, and then delete does nothing.
     */
    private String table_id;
    /**
     * Handed to the adapter; this class never reads it.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private Table_List.DataBean dataBean;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.table_detail_lay;
    }

    @Override
    protected void initView() {
        dataBean = (Table_List.DataBean) getIntent().getSerializableExtra("dataBean");

        TextView table_name = find_ViewById(R.id.table_name);
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        RelativeLayout rel_edit_name = find_ViewById(R.id.rel_edit_name);
        rel_edit_name.setOnClickListener(this);

        TextView tx_rank = find_ViewById(R.id.tx_rank);
        TextView tx_del = find_ViewById(R.id.tx_del);
        tx_rank.setOnClickListener(this);
        tx_del.setOnClickListener(this);

        // Without a dataBean the list starts empty, and table_name keeps its layout text.
        if(dataBean!=null){
            table_id = dataBean.getId();
            table_name.setText(dataBean.getName());
            all_datas.clear();
            all_datas.addAll(dataBean.getSon());
        }

        load_listview = find_ViewById(R.id.load_listview);
        load_listview.setDragViewId(R.id.img_drag_table);
        load_listview.refre_Adapter(2);

        // The footer is a list child too. That is why getAdapter treats a child count of 1 as "no
        // row views attached".
        View view = LayoutInflater.from(instance).inflate(R.layout.list_foot_view,null);
        RelativeLayout rel_add_view = view.findViewById(R.id.rel_add_view);
        rel_add_view.setOnClickListener(this);
        load_listview.addFooterView(view);

        load_listview.setDrag_End(new Table_DragListView.Drag_End_CallBack() {
            @Override
            public void end() {
                //拖动结束OK
                post_data();
            }
        });
        adapter = new Edit_Table_Adapter(instance,all_datas,sets);
        adapter.setTag_Callback(this);
        load_listview.setAdapter(adapter);
    }

    @Override
    protected void initData() {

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
            // A new blank row is appended only when every row has a name. So the user must
            // fill the current blank row before adding another.
            case R.id.rel_add_view://添加子标签
                // Example: with no rows, only the footer is attached, so getAdapter skips its
                // checks, has_data stays true, and a blank row is added.
                has_data = true;
                getAdapter();

                if (has_data) {
                    Table_List.DataBean.SonBean sonBean = new Table_List.DataBean.SonBean("", "" ,"","");
                    all_datas.add(sonBean);
                    adapter.notifyDataSetChanged();
                } else {
                    toast("请填写标签名称");
                }
                break;
            case R.id.tx_rank://编辑OK
                // If the list is empty, validation passes and post_list sends the label without a
                // "son" array.
                has_data = true;
                getAdapter();

                if (has_data) {
                    post_list(all_datas);
                } else {
                    toast("请填写标签名称");
                }
                break;
            case R.id.tx_del:
                // Nothing happens when the label id is missing or empty.
                if(!TextUtils.isEmpty(table_id)){
                    del_table(table_id);
                }
                break;
        }
    }

    private void del_table(String table_id1) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("id",table_id1);
        Http_Request.post_Data("customerstatus", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String res) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(res);
                    if (object.getInt("code") == 200) {
                        // Success shows the reply's "data" field, while failure shows "msg".
                        toast(object.getString("data"));
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },500);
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

    /**
     * Builds "label_data" as a JSON array holding one object: the parent label's id, name,
     * sort_num and desc, plus a "son" array with the same four fields for each sub-label in list
     * order. Example: two sub-labels give
     * [{"id":…,"name":…,"sort_num":…,"desc":…,"son":[{…"sort_num":"1"},{…"sort_num":"2"}]}].
     * Without a dataBean, only "type" is sent.
     */
    private void post_list(List<Table_List.DataBean.SonBean> all_datas2) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        if(dataBean!=null){
            if(all_datas2!=null&&all_datas2.size()>0){
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                // A sub-label whose fields fail to go into JSON is left out of the array, and the
                // rest are still sent.
                for (int i = 0; i < all_datas2.size(); i++) {
                    try {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("id",all_datas2.get(i).getId());
                        jsonObject2.put("name",all_datas2.get(i).getName());
                        jsonObject2.put("sort_num",all_datas2.get(i).getSort_num());
                        jsonObject2.put("desc",all_datas2.get(i).getDesc());
                        jsonArray.put(jsonObject2);
                    } catch (Exception e) {
                    }
                }
                try {
                    jsonObject.put("id",dataBean.getId());
                    jsonObject.put("name",dataBean.getName());
                    jsonObject.put("sort_num",dataBean.getSort_num());
                    jsonObject.put("desc",dataBean.getDesc());
                    jsonObject.put("son",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray2 = new JSONArray();
                jsonArray2.put(jsonObject);
                map.put("label_data",jsonArray2.toString());

            }else{
                try {
                    JSONObject jsonObject= new JSONObject();
                    jsonObject.put("id",dataBean.getId());
                    jsonObject.put("name",dataBean.getName());
                    jsonObject.put("sort_num",dataBean.getSort_num());
                    jsonObject.put("desc",dataBean.getDesc());
                    JSONArray jsonArray2 = new JSONArray();
                    jsonArray2.put(jsonObject);
                    map.put("label_data",jsonArray2.toString());
                } catch (Exception e) {
                }
            }
        }
        //提交保存
        Http_Request.post_Data("customerstatus", "batchedit", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String res) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(res);
                    if (object.getInt("code") == 200) {
                        toast(object.getString("data"));
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },500);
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

    /**
     * Copies the typed names from the row views attached to the list view into their SonBeans
     * (taken from each EditText tag), then numbers every entry of all_datas in list order.
     */
    private void getAdapter() {
        // Only row views currently attached to the list are read. A bean whose row is not attached
        // keeps the name it already holds. Children without an edit_name view are skipped, and
        // each EditText's tag must be the SonBean for its row.
        int childCount = load_listview.getChildCount();
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                LinearLayout linearLayout = (LinearLayout) load_listview.getChildAt(i);
                EditText edit_name = linearLayout.findViewById(R.id.edit_name);
                if (edit_name != null) {
                    String ss = edit_name.getText().toString();
                    Table_List.DataBean.SonBean sonBean = (Table_List.DataBean.SonBean) edit_name.getTag();
                    sonBean.setName(ss);
                }
            }
            // Renumbers every entry by its list position, starting at 1: three rows get "1", "2"
            // and "3". This loop and the empty-name check run only when more than one child is
            // attached.
            for (int i = 0; i < all_datas.size(); i++) {
                Table_List.DataBean.SonBean sonBean = all_datas.get(i);
                sonBean.setSort_num(String.valueOf(i+1));
                if (TextUtils.isEmpty(sonBean.getName())) {//没有内容
                    has_data = false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the bean using List.remove(Object), which matches with equals. When at most one
     * entry is left, the list is cleared instead, which also removes that last entry. Any
     * exception is ignored.
     */
    @Override
    public void tag_del(Table_List.DataBean.SonBean dataBean) {
        try {
            if (all_datas.size()>1) {
                all_datas.remove(dataBean);
                adapter.notifyDataSetChanged();
            } else {
                all_datas.clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    private void post_data(){

    }
}
