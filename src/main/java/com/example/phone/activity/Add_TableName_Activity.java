/*
 * Lets the user build a list of tag names in a draggable list and submit them as one named group.
 * `all_datas` is the same list the adapter shows. Text typed into the rows stays in their
 * EditTexts until `getAdapter` copies it back, so the add, next and delete paths sync from the
 * views before they read or change the list. On `tx_next` the names are packed into JSON under the
 * group name taken from the intent extra "name" and posted to customerstatus/batchcreate. On
 * success the screen returns `RESULT_OK` and closes.
 */
package com.example.phone.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.Add_Table_Meua_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.custom.Table_DragListView;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_TableName_Activity extends BaseActivity implements Add_Table_Meua_Adapter.Tag_Callback {
    private Add_TableName_Activity instance;
    private Table_DragListView load_listview;
    private Add_Table_Meua_Adapter adapter;
    /**
     * Same list instance that the adapter displays, so changes made here appear after
     * `notifyDataSetChanged`.
     */
    private List<String> all_datas = new ArrayList<>();
    /**
     * Set to true before each `getAdapter` call, which clears it when any visible row's name is
     * empty.
     */
    private boolean has_data;
    /**
     * Only created here and handed to the adapter.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    /**
     * Group name from the intent extra "name", sent as the outer "name" in `re_list`.
     */
    private String name;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.add_table_lay;
    }

    @Override
    protected void initView() {
        name = getIntent().getStringExtra("name");
        TextView tx_back = (TextView) find_ViewById(R.id.tx_back);
        TextView tx_next = (TextView) find_ViewById(R.id.tx_next);
        tx_back.setOnClickListener(this);
        tx_next.setOnClickListener(this);
        load_listview = find_ViewById(R.id.load_listview);
        // Rows are dragged by their `img_drag_table` view.
        load_listview.setDragViewId(R.id.img_drag_table);
        load_listview.refre_Adapter(4);
        View view_foot = LayoutInflater.from(instance).inflate(R.layout.add_tag_foot, null);
        RelativeLayout rel_add = view_foot.findViewById(R.id.rel_add);
        rel_add.setOnClickListener(this);
        // The footer is one of the list's child views, which is why `getAdapter` and `tag_del`
        // need more than one child to find a row. Its clicks reach `viewClick` through `rel_add`.
        load_listview.addFooterView(view_foot);
        // Called once a drag finishes.
        load_listview.setDrag_End(new Table_DragListView.Drag_End_CallBack() {
            @Override
            public void end() {
                post_data();
            }
        });
        adapter = new Add_Table_Meua_Adapter(instance, all_datas, sets);
        adapter.setTag_Callback(this);
        load_listview.setAdapter(adapter);
    }

    private void post_data() {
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
            case R.id.tx_back:
                this.finish();
                break;
            case R.id.tx_next:
                // Reset first, because `getAdapter` can only clear the flag; a false left over
                // from an earlier click would otherwise block this one.
                has_data = true;
                getAdapter();
                if (!has_data) {
                    toast("请完整填写标签名称");
                    return;
                }


                // Catches the case where every row has been deleted, or none was ever added.
                if (all_datas.size() == 0) {
                    toast("请添加标签");
                    return;
                }
                re_list(all_datas);
                break;
            case R.id.rel_add:
                has_data = true;
                getAdapter();
                if (!has_data) {
                    toast("请填写标签名称");
                    return;
                }
                // A new row starts as an empty string, and the adapter shows it after the notify.
                // The check above allows this only when every visible row is filled.
                all_datas.add("");
                adapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Builds `[{"name": name, "son": [...]}]` with one child per tag, numbered by its index in
     * `all_datas`. For example, ["A","B"] gives son
     * `[{"name":"A","sort_num":"1"},{"name":"B","sort_num":"2"}]`. A null or empty list sends
     * nothing.
     */
    private void re_list(List<String> list) {
        if (list != null && list.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("name", list.get(i));
                    // `sort_num` is 1-based and sent as a string.
                    jsonObject1.put("sort_num", String.valueOf(i + 1));
                    jsonArray.put(jsonObject1);
                } catch (Exception e) {

                }
            }
            try {
                jsonObject.put("name", name);
                jsonObject.put("son", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The single group is wrapped in a one-element array before posting.
            JSONArray json_array = new JSONArray();
            json_array.put(jsonObject);
            batchcreate_add(json_array);
        }
    }


    /**
     * Posts type "2" with the JSON text as `label_data`. The progress dialog opened here is
     * dismissed in both callbacks.
     */
    private void batchcreate_add(JSONArray jsonArray) {
        showPrograssDialog(instance, getString(R.string.loading));
        Map<String, String> build_map = new HashMap<>();
        build_map.put("type", "2");
        build_map.put("label_data", jsonArray.toString());
        Http_Request.post_Data("customerstatus", "batchcreate", build_map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        // After the server's message is toasted, closing waits 500 ms; `RESULT_OK`
                        // then tells the calling screen the tags were created.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 500);
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("数据解析失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
            }
        });
    }


    ///获取编辑的数组
    private void getAdapter() {
        // Reads text from the laid-out row views rather than the adapter, so each visible row's
        // text, including edits not yet stored, is written back to its position in all_datas.
        // More than one child means at least one row besides the footer.
        int childCount = load_listview.getChildCount();
        if (childCount > 1) {
            // Adapter position of the first laid-out child. For example, if the first visible
            // position is 3 with no headers, child 2 maps to `all_datas` index 5.
            int first = load_listview.getFirstVisiblePosition() - load_listview.getHeaderViewsCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout inflater = (LinearLayout) load_listview.getChildAt(i);
                EditText edit_name = inflater.findViewById(R.id.edit_name);
                if (edit_name != null) {
                    String str_name = edit_name.getText().toString();
                    int pos = first + i;
                    // Positions past the end of the list, such as the footer's, are skipped.
                    if (pos >= 0 && pos < all_datas.size()) {
                        all_datas.set(pos, str_name);
                    }
                    if (TextUtils.isEmpty(str_name)) {
                        has_data = false;
                    }
                }
            }
        }
    }

    /**
     * Syncs the visible rows' text first, so removing one entry keeps unsaved edits in the others.
     * A position at or beyond the list size is ignored.
     */
    @Override
    public void tag_del(int position) {
        if (all_datas.size() > position) {
            int childCount = load_listview.getChildCount();
            if (childCount > 1) {
                int first = load_listview.getFirstVisiblePosition() - load_listview.getHeaderViewsCount();
                for (int i = 0; i < childCount; i++) {
                    LinearLayout inflater = (LinearLayout) load_listview.getChildAt(i);
                    EditText edit_name = inflater.findViewById(R.id.edit_name);
                    if (edit_name != null) {
                        String str_name = edit_name.getText().toString();
                        int pos = first + i;
                        if (pos >= 0 && pos < all_datas.size()) {
                            all_datas.set(pos, str_name);
                        }
                    }
                }
            }
            // With a single entry, the only valid position is 0, so clearing removes the same item
            // as `remove(0)` would.
            if (all_datas.size() > 1) {
                all_datas.remove(position);
                adapter.notifyDataSetChanged();
            } else {
                all_datas.clear();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
