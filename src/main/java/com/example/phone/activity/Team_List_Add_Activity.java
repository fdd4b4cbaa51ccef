/*
 * Creates a staff member, or edits the one passed in the intent when the "is_edit" extra is true.
 * initView fills the form and fires two independent requests, one for roles and one for
 * departments. Their replies arrive later and fill index-aligned name and id lists that feed the
 * two option pickers opened from viewClick. Each picker stores the chosen id in sel_role_id or
 * sel_depart_id, and add_per or edit_per then posts those ids with the form fields. On a 200 reply
 * the screen sets RESULT_OK and finishes 400 ms later.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Depart_Bean;
import com.example.phone.bean.Role_Bean;
import com.example.phone.bean.Staff_Bean;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Team_List_Add_Activity extends BaseActivity {

    /**
     * The activity itself, assigned in getLayoutId; it is the context for the progress dialog and
     * both pickers.
     */
    private Team_List_Add_Activity instance;
    /**
     * Staff record from the "dataBean" extra; in edit mode it prefills the form and supplies
     * edit_id, the current role and the department id.
     */
    private Staff_Bean.DataBean dataBean;
    /**
     * 是否编辑
     */
    private boolean is_edit;
    /**
     * 编辑的人员id
     */
    private String edit_id;
    /**
     * 人员姓名
     */
    private EditText edit_name;
    /**
     * 人员电话
     */
    private EditText edit_phone;
    /**
     * 密码
     */
    private EditText edit_pwd;
    /**
     * 确认密码
     */
    private EditText edit_sure_pwd;
    /**
     * 权限
     */
    private TextView tx_per;
    /**
     * 部门
     */
    private TextView tx_department;
    /**
     * 权限 ids
     */
    private List<String> role_list = new ArrayList<>();
    /**
     * Role display texts, kept index-aligned with role_list: text_list.get(i) is the label shown
     * for role id role_list.get(i).
     */
    private List<String> text_list = new ArrayList<>();
    /**
     * 部门名称
     */
    private List<String> depart_list = new ArrayList<>();
    /**
     * 部门 ids
     */
    private List<String> depart_id_list = new ArrayList<>();
    /**
     * 选择的身份
     */
    private String sel_role_id;
    /**
     * 选择的部门id
     */
    private String sel_depart_id;
    /**
     * 当前编辑员工原有权限
     */
    private String edit_role;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.team_add_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, is_edit stays false and the screen runs in add mode.
            is_edit = intent.getBooleanExtra("is_edit", false);
            dataBean = (Staff_Bean.DataBean) intent.getSerializableExtra("dataBean");
            if (dataBean != null) {
                // The original role is kept apart from sel_role_id so get_role's callback can turn
                // it into a label once the role list arrives.
                edit_role = dataBean.getRole();
            }
        }
        find_ViewById(R.id.img_back).setOnClickListener(this);

        tx_per = find_ViewById(R.id.tx_per);
        tx_per.setOnClickListener(this);

        tx_department = find_ViewById(R.id.tx_department);
        tx_department.setOnClickListener(this);

        find_ViewById(R.id.tx_add_per).setOnClickListener(this);

        edit_name = find_ViewById(R.id.edit_name);
        edit_phone = find_ViewById(R.id.edit_phone);
        edit_pwd = find_ViewById(R.id.edit_pwd);
        edit_sure_pwd = find_ViewById(R.id.edit_sure_pwd);

        TextView tx_title = find_ViewById(R.id.tx_title);

        // Both list loads start before the edit prefill below, but their replies come later, so in
        // edit mode the role label is set inside get_role's callback rather than here.
        get_role();

        get_DepartList();

        if (is_edit) {
            tx_title.setText("员工信息");
            if (dataBean != null) {
                edit_id = dataBean.getId();
                edit_name.setText(dataBean.getUsername());
                edit_phone.setText(dataBean.getMobile());
                // The department label comes straight from the record, while the role label needs
                // the role list to map the id to text.
                tx_department.setText(dataBean.getDepartment_name());
                // Preselecting both ids means saving without touching a picker still sends the
                // record's existing role and department.
                sel_role_id = dataBean.getRole();
                sel_depart_id = dataBean.getDepartment_id();
            }
        } else {
            tx_title.setText("新增员工");
        }
    }

    /**
     * 获取部门列表
     */
    private void get_DepartList() {
        HashMap<String, String> hash = new HashMap<>();
        // Unlike the paged request in Team_Manager_Activity, is_page is "0" and no page or
        // pagesize is sent.
        hash.put("is_page", "0");
        Http_Request.post_Data("depart", "list", hash, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        // Gson parses the full body again only after the code check passes; any
                        // other code leaves both lists empty.
                        Depart_Bean depart_bean = mGson.fromJson(response, Depart_Bean.class);
                        List<Depart_Bean.DataBean> data = depart_bean.getData();
                        if (data != null && data.size() > 0) {
                            // Names and ids are appended in the same loop so a picker position
                            // maps to the matching id. The lists are never cleared, so each call
                            // appends to them.
                            for (Depart_Bean.DataBean bean : data) {
                                depart_list.add(bean.getName());
                                depart_id_list.add(bean.getId());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On error the lists stay empty, viewClick then never opens the department picker, and
            // add mode skips the department check.
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 获取角色列表
     */
    private void get_role() {
        Http_Request.post_Data("staff", "role", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        Role_Bean role_bean = mGson.fromJson(response, Role_Bean.class);
                        List<Role_Bean.DataBean> data = role_bean.getData();
                        if (data != null && data.size() > 0) {
                            for (Role_Bean.DataBean bean : data) {
                                // role_list gets the id values that are sent as "role", and
                                // text_list gets what the picker displays.
                                role_list.add(bean.getRole());
                                text_list.add(bean.getText());
                            }
                            //如果是编辑模式
                            if (is_edit) {
                                // Example: edit_role "2" with role_list ["1","2"] gives index 1,
                                // so tx_per shows text_list.get(1). If the role is not in the
                                // list, the label stays as laid out.
                                if (!TextUtils.isEmpty(edit_role) && role_list.size() > 0 && role_list.contains(edit_role)) {
                                    int index = role_list.indexOf(edit_role);
                                    tx_per.setText(text_list.get(index));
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
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tx_add_per:
                String name = edit_name.getText().toString();
                String phone = edit_phone.getText().toString();
                String pwd = edit_pwd.getText().toString();
                String sure_pwd = edit_sure_pwd.getText().toString();

                // Edit mode needs only a non-empty edit_id and runs none of the add-mode checks.
                // edit_per drops empty fields, so blank password boxes are simply not sent.
                if (is_edit) {
                    if (!TextUtils.isEmpty(edit_id)) {
                        hideSoftWorldInput(edit_name, true);
                        edit_per(name, phone, pwd, sure_pwd);
                    }
                } else {
                    //判断部门是否选择
                    if (depart_id_list.size() > 0 && TextUtils.isEmpty(sel_depart_id)) {
                        toast("请选择部门");
                        return;
                    }
                    //判断身份是否选择
                    if (role_list.size() > 0 && TextUtils.isEmpty(sel_role_id)) {
                        toast("请选择身份");
                        return;
                    }

                    if (TextUtils.isEmpty(name)) {
                        toast("请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        toast("请输入电话");
                        return;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        toast("请输入密码");
                        return;
                    }
                    if (TextUtils.isEmpty(sure_pwd)) {
                        toast("请输入确认密码");
                        return;
                    }
                    // Reached only after both password fields are non-empty; the comparison is an
                    // exact string match.
                    if (!pwd.equals(sure_pwd)) {
                        toast("前后密码不一致");
                        return;
                    }

                    hideSoftWorldInput(edit_name, true);
                    add_per(name, phone, pwd, sure_pwd);
                }
                break;

            case R.id.tx_per:
                hideSoftWorldInput(edit_name, true);
                // The picker opens only after get_role has filled text_list; otherwise the tap
                // just hides the keyboard.
                if (text_list.size() > 0) {
                    sel_role(text_list);
                }
                break;

            case R.id.tx_department:
                hideSoftWorldInput(edit_name, true);
                // As with roles, the department picker opens only once get_DepartList has filled
                // depart_list.
                if (depart_list.size() > 0) {
                    sel_depart(depart_list);
                }
                break;

        }
    }

    /**
     * 编辑人员
     */
    private void edit_per(String name, String phone, String pwd, String sure_pwd) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> hash = new HashMap<>();
        // Each field is added only when non-empty, so the server receives just the fields the user
        // filled in, plus the preselected or picked ids.
        if (!TextUtils.isEmpty(edit_id)) {
            hash.put("id", edit_id);
        }
        if (!TextUtils.isEmpty(name)) {
            hash.put("username", name);
        }
        if (!TextUtils.isEmpty(phone)) {
            hash.put("mobile", phone);
        }
        if (!TextUtils.isEmpty(pwd)) {
            hash.put("password", pwd);
        }
        if (!TextUtils.isEmpty(sure_pwd)) {
            hash.put("repassword", sure_pwd);
        }
        if (!TextUtils.isEmpty(sel_depart_id)) {
            hash.put("department_id", sel_depart_id);
        }
        if (!TextUtils.isEmpty(sel_role_id)) {
            hash.put("role", sel_role_id);
        }
        Http_Request.post_Data("staff", "edit", hash, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed in both callbacks so it never stays on screen after the
                // request ends.
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        // A successful reply carries its message in "data" and a failure carries
                        // it in "msg". A missing key throws JSONException, which is only printed.
                        toast(object.getString("data"));

                        //延迟
                        if (mhandler != null) {
                            // The result is set and the screen closed 400 ms after the toast. If
                            // mhandler is null, the screen stays open even after a successful
                            // save.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 新增人员
     */
    private void add_per(String name, String phone, String pwd, String sure_pwd) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> hash = new HashMap<>();
        // These four fields are always present here because viewClick has already rejected empty
        // values and mismatched passwords.
        hash.put("username", name);
        hash.put("mobile", phone);
        hash.put("password", pwd);
        hash.put("repassword", sure_pwd);
        // The ids are optional because the picker checks in viewClick are skipped when the lists
        // are empty.
        if (!TextUtils.isEmpty(sel_depart_id)) {
            hash.put("department_id", sel_depart_id);
        }
        if (!TextUtils.isEmpty(sel_role_id)) {
            hash.put("role", sel_role_id);
        }
        Http_Request.post_Data("staff", "add", hash, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {

                        // Same reply shape as edit: the success text is in "data", and the error
                        // text in the else branch is in "msg".
                        toast(object.getString("data"));

                        //延迟
                        if (mhandler != null) {
                            // Same delayed close as edit_per: RESULT_OK, then finish after 400 ms,
                            // only when mhandler exists.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }

                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 部门选择
     *
     * @param depart_list
     */
    private void sel_depart(List<String> depart_list) {
        // The picker shows department names. The chosen row's position in depart_list picks the
        // id at the same position in depart_id_list.
        OptionsPickerView build = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the row's position in the list given to setPicker, so it indexes
                // both depart_list and depart_id_list.
                String str = depart_list.get(options1);
                tx_department.setText(str);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // If depart_id_list has no entry at that position, the exception is
                        // swallowed and sel_depart_id keeps its previous value, although the label
                        // has already changed.
                        sel_depart_id = depart_id_list.get(options1);
                    } catch (Exception e) {

                    }
                }

            }
        }).setTitleText("选择部门")
                .setTitleBgColor(0xFFFFFFFF)
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        // The picker gets the same list object the listener indexes, keeping positions consistent.
        build.setPicker(depart_list);
        build.show();
    }

    /**
     * 权限选择
     *
     * @param text_list
     */
    private void sel_role(List<String> text_list) {
        OptionsPickerView build = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                String str = text_list.get(options1);
                tx_per.setText(str);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // The id is found by searching for the chosen text again rather than using
                        // options1; with distinct texts both give the same index, e.g. text at
                        // position 2 selects role_list.get(2).
                        int i = text_list.indexOf(str);
                        sel_role_id = role_list.get(i);
                    } catch (Exception e) {

                    }
                }
            }
        }).setTitleText("选择身份")
                .setTitleBgColor(0xFFFFFFFF)
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        build.setPicker(text_list);
        build.show();
    }
}
