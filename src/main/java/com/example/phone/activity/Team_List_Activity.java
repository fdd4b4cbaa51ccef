/*
 * Lists the staff of one department, taken from the "dataBean" extra, and lets the user add, edit,
 * remove and multi-select them. getData posts staff/list for depart_id without paging, and a
 * page-1 reply replaces all_data and resets the selection; the adapter holds the same all_data
 * list and SwipeListLayout set that the list view uses. The btn_2, tx_edit and btn_3 buttons
 * switch the adapter and the two bottom bars between modes, while the select-all button and the
 * adapter's sel callback keep sel_id_list, is_sel_all and each row's is_sel flag in step. Deleting
 * one or many staff, or getting RESULT_OK back from the add/edit screen, resets page to 1 and
 * reloads the list.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Team_List_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Depart_Bean;
import com.example.phone.bean.Staff_Bean;
import com.example.phone.custom.LoadListView;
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

/**
 * 团队列表
 * Team_List_Activity
 */


public class Team_List_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.ILoadListener, Team_List_Adapter.Team_List_Callback {
    /**
     * Holds this activity as the context for intents, the adapter, dialogs and the network check.
     */
    private Team_List_Activity instance;
    private TextView btn_1;
    private TextView btn_2;
    private TextView btn_3;
    private TextView btn_4;
    private LoadListView load_listview;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True from the start of a pull-to-refresh until the 1300 ms timer clears it, so repeated
     * pulls in that time do nothing.
     */
    private boolean isRefresh;
    /**
     * Only ever set to 1 in this class, and onLoad does nothing, so every reply takes the replace
     * branch of getData.
     */
    private int page = 1;
    private int pageSize = 20;
    private Team_List_Adapter adapter;
    private LinearLayout team_do;
    private RelativeLayout team_edit;
    /**
     * The same set object goes to both the adapter and the list view, so both see the same swipe
     * rows.
     */
    private Set<SwipeListLayout> set = new HashSet<>();
    /**
     * The adapter is given this very list, so changing it and then calling notifyDataSetChanged
     * redraws the rows.
     */
    private List<Staff_Bean.DataBean> all_data = new ArrayList<>();
    private Depart_Bean.DataBean dataBean;
    private String depart_id;
    /**
     * True exactly while the select-all button shows the msg_check image and false while it shows
     * oval_write.
     */
    private boolean is_sel_all;
    private View tx_sel_all;
    /**
     * Ids of the checked rows; a batch delete sends them joined into one id value.
     */
    private List<String> sel_id_list = new ArrayList<>();    //选中id

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.team_list_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            dataBean = (Depart_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        btn_1 = (TextView) find_ViewById(R.id.btn_1);
        btn_2 = (TextView) find_ViewById(R.id.btn_2);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        // Sets the starting selected state of the four buttons.
        btn_1.setSelected(true);

        btn_3 = (TextView) find_ViewById(R.id.btn_3);
        btn_4 = (TextView) find_ViewById(R.id.btn_4);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_3.setSelected(false);
        btn_4.setSelected(true);

        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);

        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        TextView tx_edit = (TextView) find_ViewById(R.id.tx_edit);
        tx_edit.setOnClickListener(this);

        team_do = (LinearLayout) find_ViewById(R.id.team_do);
        team_edit = (RelativeLayout) find_ViewById(R.id.team_edit);
        team_do.setOnClickListener(this);
        team_edit.setOnClickListener(this);

        tx_sel_all = find_ViewById(R.id.tx_sel_all);
        tx_sel_all.setOnClickListener(this);

        // all_data and set are shared by reference rather than copied, which is why later code
        // changes them in place.
        adapter = new Team_List_Adapter(instance, all_data, set);
        adapter.setCallback(this);
        load_listview.setAdapter(adapter);
        load_listview.update_set(set);
        // Without a department id nothing is requested and the list stays empty.
        if (dataBean != null) {
            depart_id = dataBean.getId();
            if (!TextUtils.isEmpty(depart_id)) {
                getData();
            }
        }

    }

    private void getData() {
        // Also guards the reload calls made after deletes and after a return from the add screen.
        if (TextUtils.isEmpty(depart_id)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // is_page "0" asks for the whole department list in a single reply.
        map.put("is_page", "0");
        map.put("department_id", depart_id);
        Http_Request.post_Data("staff", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Staff_Bean entity = mGson.fromJson(response, Staff_Bean.class);
                        List<Staff_Bean.DataBean> data = entity.getData();
                        // A page-1 reply brings unchecked rows, so the selection starts over.
                        if (page == 1) {
                            // A page-1 reply brings unchecked rows, so the ids and the select-all
                            // icon are cleared as well.
                            sel_id_list.clear();
                            is_sel_all = false;
                            tx_sel_all.setBackgroundResource(R.drawable.oval_write);
                        }
                        if (data != null && data.size() > 0) {
                            if (page == 1) {
                                all_data.clear();
                                all_data.addAll(data);
                            } else {
                                all_data.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page-1 reply still clears the rows, so a department whose
                            // last staff member was removed shows an empty list.
                            if (page == 1) {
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

            }
        });
        load_listview.loadComplete();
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
            case R.id.btn_1:
                // Request code 1 matches the check in onActivityResult, which reloads the list on
                // RESULT_OK.
                startActivityForResult(new Intent(instance, Team_List_Add_Activity.class), 1);
                break;
            case R.id.btn_2:
                if (adapter != null) {
                    // Mode 1 goes with the team_edit bar; sel_id_list is cleared so ids from an
                    // earlier selection are not sent.
                    adapter.onrefre_Visible(1);
                }
                team_do.setVisibility(View.GONE);
                team_edit.setVisibility(View.VISIBLE);
                sel_id_list.clear();
                break;
            case R.id.btn_3:
                if (adapter != null) {
                    // Mode 2 goes with the team_do bar; the ids are cleared here as well.
                    adapter.onrefre_Visible(2);
                }
                team_do.setVisibility(View.VISIBLE);
                team_edit.setVisibility(View.GONE);
                sel_id_list.clear();
                break;
            case R.id.btn_4:    //删除
                // Only a non-empty selection is sent; otherwise a toast asks the user to choose
                // staff first.
                if (sel_id_list.size() > 0) {
                    del_list(sel_id_list);
                } else {
                    toast("请选择需要移除的员工");
                }
                break;
            case R.id.tx_edit:
                if (adapter != null) {
                    adapter.onrefre_Visible(1);
                }
                team_do.setVisibility(View.GONE);
                team_edit.setVisibility(View.VISIBLE);
                sel_id_list.clear();
                break;
            case R.id.tx_sel_all:   //全选
                // Works as a toggle: when everything is already selected, it unchecks every row
                // and empties the ids.
                if (is_sel_all) {
                    tx_sel_all.setBackgroundResource(R.drawable.oval_write);
                    sel_id_list.clear();
                    if (all_data.size() > 0) {
                        for (Staff_Bean.DataBean dataBean : all_data) {
                            dataBean.setIs_sel(false);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    tx_sel_all.setBackgroundResource(R.mipmap.msg_check);
                    if (all_data.size() > 0) {
                        // The list is cleared before refilling so ids picked one by one are not
                        // added twice; for 3 staff, it ends with 3 ids and is_sel_all true.
                        sel_id_list.clear();
                        for (Staff_Bean.DataBean dataBean : all_data) {
                            dataBean.setIs_sel(true);
                            sel_id_list.add(dataBean.getId());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The flag flips even when all_data is empty, in which case only the icon changes
                // and no ids are added.
                is_sel_all = !is_sel_all;
                break;
        }
    }

    /**
     * 员工从部门移除
     *
     * @param sel_id_list
     */
    private void del_list(List<String> sel_id_list) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // All selected ids travel in the single "id" field, built by TUtils.listtoString.
        map.put("id", TUtils.listtoString(sel_id_list));
        Http_Request.post_Data("staff", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        toast(object.getString("data"));
                        // After success the screen returns to mode 2 with the team_do bar, and the
                        // reload's page-1 branch clears the selection.
                        if (adapter != null) {
                            adapter.onrefre_Visible(2);
                        }
                        team_do.setVisibility(View.VISIBLE);
                        team_edit.setVisibility(View.GONE);
                        page = 1;
                        getData();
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK reloads the list; a cancelled add or edit leaves it as it
        // is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // When offline, the spinner stops at once and nothing is fetched.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page = 1;
            getData();
            // The spinner stops after 1300 ms whatever the reply, whether it has arrived, failed
            // or is still pending.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void del(Staff_Bean.DataBean dataBean) {
        // Called by the adapter for one row; a row with an empty id is ignored.
        String staffId = dataBean.getId();
        if (!TextUtils.isEmpty(staffId)) {
            del_per(staffId);
        }
    }

    @Override
    public void edit(Staff_Bean.DataBean dataBean) {
        // Opens the add screen in edit mode with the row's bean, using the same request code 1 so
        // a save reloads the list.
        startActivityForResult(new Intent(instance, Team_List_Add_Activity.class).putExtra("dataBean", dataBean).putExtra("is_edit", true), 1);
    }

    @Override
    public void sel(Staff_Bean.DataBean dataBean) {
        if (dataBean != null) {
            // Unchecking any row always clears select-all, since at least one row is now
            // unchecked.
            if (dataBean.isIs_sel()) {
                sel_id_list.remove(dataBean.getId());
                dataBean.setIs_sel(false);
                tx_sel_all.setBackgroundResource(R.drawable.oval_write);
                is_sel_all = false;
            } else {
                sel_id_list.add(dataBean.getId());
                dataBean.setIs_sel(true);
                // Select-all turns on only when the id count equals the row count; with 4 rows and
                // 3 already checked, checking the fourth gives 4 == 4.
                if (sel_id_list.size() == all_data.size()) {
                    tx_sel_all.setBackgroundResource(R.mipmap.msg_check);
                    is_sel_all = true;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 单个员工删除
     *
     * @param staffId
     */
    private void del_per(String staffId) {
        // Unlike del_list, a single delete keeps the current mode and bars and only reloads the
        // list.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("id", staffId);
        Http_Request.post_Data("staff", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        toast(object.getString("data"));
                        page = 1;
                        getData();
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

}
