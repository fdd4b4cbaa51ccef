/*
 * Loads the company's customer attribute list from the server and shows it in two parts: rows
 * whose fixed value is "1" become static rows in lin_roll, and all others feed the draggable list
 * adapter. Dropping a dragged row sends the new id order to customerattdrag. Adding and editing go
 * through Show_Add_Dialog, which answers through add_act_sn and edit_act_sn; its go_act opens a
 * type picker whose result is passed back to the dialog. Row taps arrive through Tag_Callback for
 * delete, edit and visibility. Each of the five server-changing calls reloads the whole list
 * through getList when the reply code is 200.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.adapter.Client_Msg_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Client_Msg_Bean;
import com.example.phone.custom.Show_Add_Dialog;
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
 * Acts as the callback for both the add/edit dialog and each adapter row, so every user change
 * ends up in one of this class's server calls.
 */
public class Client_Msg_Setting extends BaseActivity implements Show_Add_Dialog.Act_Sn_CallBack, Client_Msg_Adapter.Tag_Callback {
    /**
     * Context used for inflating views, building dialogs and starting the type picker.
     */
    private Client_Msg_Setting instance;
    private Table_DragListView load_listview;
    /**
     * Non-fixed attributes backing the draggable adapter; init_data refills it in place with clear
     * and add, then calls notifyDataSetChanged.
     */
    private List<Client_Msg_Bean.DataBean> all_datas = new ArrayList<>();
    /**
     * Attributes with fixed equal to "1", drawn as plain rows in lin_roll and never handed to the
     * adapter.
     */
    private List<Client_Msg_Bean.DataBean> fixed_datas = new ArrayList<>();
    private Client_Msg_Adapter adapter;
    /**
     * Given to the adapter at construction; this class does not read it afterwards.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private Show_Add_Dialog dialog;
    private LinearLayout lin_roll;
    private ImageView img_sel_bz;
    /**
     * Flips on each img_sel_bz click and only decides which icon is shown next.
     */
    private boolean is_sel_bz = false;
    /**
     * Attribute ids in all_datas order, rebuilt by relist_data before each reorder request.
     */
    private List<String> ids = new ArrayList<>();   //排序集合
    /**
     * sel_bean and sel_show keep the row from the latest tag_sel and its show value before the
     * flip, so restore_show can put it back if the server refuses; a second tap before the reply
     * overwrites them.
     */
    private Client_Msg_Bean.DataBean sel_bean;
    private String sel_show;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_msg_lay;
    }

    @Override
    protected void initView() {
        img_sel_bz = (ImageView) findViewById(R.id.img_sel_bz);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        lin_roll = (LinearLayout) findViewById(R.id.lin_roll);
        img_back.setOnClickListener(this);
        img_sel_bz.setOnClickListener(this);

        load_listview = (Table_DragListView) find_ViewById(R.id.load_listview);  //添加头尾布局一定要在设置适配器之前
        load_listview.setDragViewId(R.id.img_drag_table);   //拖动手势View
        load_listview.refre_Adapter(3);

        // The footer holds the add button rel_add_view; its click reaches viewClick and opens the
        // add dialog, and it is attached before setAdapter at the call below.
        View foot_view = LayoutInflater.from(instance).inflate(R.layout.msg_foot_view, null);
        RelativeLayout rel_add_view = (RelativeLayout) foot_view.findViewById(R.id.rel_add_view);
        rel_add_view.setOnClickListener(this);
        load_listview.addFooterView(foot_view);

        // Runs once the user drops a dragged row, so the order in all_datas at that moment is what
        // gets saved.
        load_listview.setDrag_End(new Table_DragListView.Drag_End_CallBack() {
            @Override
            public void end() {
                relist_data();
            }
        });

        // Built on all_datas only, so fixed attributes cannot be dragged.
        adapter = new Client_Msg_Adapter(instance, all_datas, sets);
        adapter.setTag_Callback(this);
        load_listview.setAdapter(adapter);
        // First load; the list stays empty until this reply arrives.
        getList();
    }

    /**
     * Copies the ids in current all_datas order, e.g. rows with ids 7, 3, 9 give ids [7, 3, 9] for
     * TUtils.listtoString; an empty list sends nothing.
     */
    private void relist_data() {
        //重新排序标签
        if (all_datas.size() > 0) {
            ids.clear();
            for (Client_Msg_Bean.DataBean dd : all_datas) {
                String id = dd.getId();
                ids.add(id);
            }
            if (ids.size()>0){
                customerattdrag();
            }
        }
    }

    /**
     * Shows the server msg whatever the code and reloads only on 200; a network error just closes
     * the progress dialog.
     */
    private void customerattdrag() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", TUtils.listtoString(ids));
        Http_Request.post_Data("company", "customerattdrag", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    toast(msg);
                    int code = object.getInt("code");
                    if (code == 200) {
                        getList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs without a progress dialog and ignores network errors. The body is parsed once to read
     * code, then again with Gson; a missing or empty data list skips init_data, so the rows
     * already shown stay.
     */
    private void getList() {
        Http_Request.post_Data("company", "customeratt", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Client_Msg_Bean ms_bean = mGson.fromJson(response, Client_Msg_Bean.class);
                        List<Client_Msg_Bean.DataBean> data = ms_bean.getData();
                        if (data != null && data.size() > 0) {
                            init_data(data);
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

    /**
     * lin_roll is emptied first so a reload does not stack duplicate fixed rows. Example: fixed
     * values "1", "0" and null put the first item in fixed_datas and the other two in all_datas,
     * since anything but "1" counts as draggable.
     */
    private void init_data(List<Client_Msg_Bean.DataBean> data) {
        //数据分发
        all_datas.clear();
        fixed_datas.clear();
        lin_roll.removeAllViews();  //移除所有的固定item
        for (Client_Msg_Bean.DataBean dd : data) {
            String show = dd.getShow();
            String fixed = dd.getFixed();
            if (!TextUtils.isEmpty(fixed) && fixed.equals("1")) { //固定
                fixed_datas.add(dd);
            } else {
                all_datas.add(dd);
            }
        }
        //固定区域域数据
        if (fixed_datas.size() > 0) {
            for (Client_Msg_Bean.DataBean dd : fixed_datas) {
                View inflate = LayoutInflater.from(instance).inflate(R.layout.add_msg_item, null);
                TextView tx_name = (TextView) inflate.findViewById(R.id.tx_name);
                tx_name.setText(dd.getAtt_name());
                lin_roll.addView(inflate);
            }
        }

        //拖动区域域数据
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Routes clicks for back, the remark toggle icon and the footer add button.
     */
    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_sel_bz:
                if (is_sel_bz) {
                    img_sel_bz.setImageResource(R.mipmap.ic_uncheck_nor);  //不备注
                } else {
                    img_sel_bz.setImageResource(R.mipmap.msg_check);  //备注
                }
                is_sel_bz = !is_sel_bz;
                break;
            case R.id.rel_add_view:
                show_Add_Dialog();
                break;
        }
    }

    /**
     * A new dialog is made each time in add mode; keeping it in dialog lets onActivityResult feed
     * the type picker's result into whichever dialog is open.
     */
    private void show_Add_Dialog() {
        dialog = new Show_Add_Dialog(instance);
        dialog.is_edit(false, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getAct_Sn_CallBack(this);
        dialog.show();
    }

    @Override
    public void add_act_sn(String code, boolean is_must, String class_type) {
        //添加完之后,重刷列表
        customerattadd(code, is_must, class_type);
    }

    @Override
    public void edit_act_sn(String code, boolean is_must, String class_type, String id) {
        customerattedit_text(code, is_must, class_type, id);
    }

    /**
     * Maps the dialog's Chinese type label to the server type, e.g. "数字" becomes "number"; any
     * other label sends no type. is_required is "1" or "0", and show is always "1" so a new
     * attribute starts visible.
     */
    private void customerattadd(String code, boolean is_must, String class_type) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            params.put("att_name", code);
        }
        if (!TextUtils.isEmpty(class_type)) {
            if (class_type.equals("文本")) {
                params.put("type", "text");
            } else if (class_type.equals("数字")) {
                params.put("type", "number");
            } else if (class_type.equals("日期")) {
                params.put("type", "date");
            }
        }
        if (is_must) {
            params.put("is_required", "1");  //必填项
        } else {
            params.put("is_required", "0");   //非必填项
        }
        params.put("show", "1");   //显示
        Http_Request.post_Data("company", "customerattadd", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    toast(msg);
                    int code = object.getInt("code");
                    if (code == 200) {
                        getList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opened from the dialog with its current values; request code 1 is the one onActivityResult
     * checks.
     */
    @Override
    public void go_act(boolean is_must, String class_type) {
        Intent sn = new Intent(instance, Client_Sel_Type_Activity.class).
                putExtra("is_sel", is_must).putExtra("type", class_type);
        startActivityForResult(sn, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only while the dialog is still showing; is_sel falls back to true
        // when the extra is missing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String type = data.getStringExtra("type");
            boolean is_sel = data.getBooleanExtra("is_sel", true);
            if ((dialog != null) && (dialog.isShowing())) {
                dialog.refre_view(type, is_sel);
            }
        }
    }

    @Override
    public void tag_del(Client_Msg_Bean.DataBean dataBean) {
        customerattdel(dataBean.getId());
    }

    /**
     * On 200 the toast shows the reply's data field rather than msg, then the list reloads; any
     * other code shows msg and keeps the current rows.
     */
    private void customerattdel(String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        Http_Request.post_Data("company", "customerattdel", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        String data = object.getString("data");
                        toast(data);
                        getList();
                    } else {
                        String msg = object.getString("msg");
                        toast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same setup as the add dialog but in edit mode with the tapped row, so the dialog answers
     * through edit_act_sn with that row's id.
     */
    @Override
    public void tag_edit(Client_Msg_Bean.DataBean data) {
        dialog = new Show_Add_Dialog(instance);
        dialog.is_edit(true, data);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getAct_Sn_CallBack(this);
        dialog.show();
    }

    /**
     * Updates the row optimistically before the server replies. Example: show "1" becomes "0" with
     * the unchecked icon and customerattedit(id, "0") is sent; null, empty or any other value
     * becomes "1".
     */
    @Override
    public void tag_sel(Client_Msg_Bean.DataBean data, ImageView img_sel) {
        String show = data.getShow();   //显示
        sel_bean = data;
        sel_show = show;
        if (!TextUtils.isEmpty(show) && show.equals("1")) {
            data.setShow("0");  //0不显示
            //不显示
            img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
        } else {
            data.setShow("1");  //1显示
            img_sel.setImageResource(R.mipmap.msg_check);
        }
        customerattedit(data.getId(), data.getShow());
    }

    /**
     * Writes the saved value back into the same bean and refreshes the adapter so the row's icon
     * is redrawn.
     */
    private void restore_show() {
        if (sel_bean != null) {
            sel_bean.setShow(sel_show);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverts the visibility on a network error or a non-200 code; on 200 it reloads instead, and
     * a reply that is not valid JSON leaves the flipped value in place.
     */
    private void customerattedit(String id, String show) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(show)) {
            params.put("show", show);
        }
        Http_Request.post_Data("company", "customerattedit", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
                restore_show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    toast(msg);
                    int code = object.getInt("code");
                    if (code == 200) {
                        getList();
                    } else {
                        restore_show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Uses the same endpoint as the visibility toggle but sends name, required flag and type for
     * the given id and no show value; a failure is not rolled back.
     */
    private void customerattedit_text(String code, boolean must, String class_type, String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("att_name", code);
        }
        if (must) {
            params.put("is_required", "1");   //必填1
        } else {
            params.put("is_required", "0");   //非必填0
        }
        if (!TextUtils.isEmpty(class_type)) {
            if (class_type.equals("文本")) {
                params.put("type", "text");
            } else if (class_type.equals("数字")) {
                params.put("type", "number");
            } else if (class_type.equals("日期")) {
                params.put("type", "date");
            }
        }
        Http_Request.post_Data("company", "customerattedit", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    toast(msg);
                    int code = object.getInt("code");
                    if (code == 200) {
                        getList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
