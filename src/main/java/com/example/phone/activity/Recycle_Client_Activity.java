/*
 * Loads and edits a company's rules for recycling clients. get_repeatset posts type "info" and
 * copies each field present in the reply into the switches, checkboxes, day fields and the count
 * of excluded staff. Clicks only toggle local flags and images. tx_next validates the input and
 * put_repeatset sends everything back with type "set", closing the screen 500 ms after a code-200
 * reply. Excluded staff are picked in Sel_Pople_Activity, which receives the current
 * notRecoveryUser and returns ids_list under request code 1.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.TUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
    客户回收设置
    notRecoveryUser：不回收的员工id，以逗号分隔
*/

public class Recycle_Client_Activity extends BaseActivity {
    private Recycle_Client_Activity    instance;

    /**
     * These flags mirror isUnFollowRecovery, isUnDealRecovery and isDealNotRecovery. Each starts
     * false, is set from the server reply, and is flipped by its click.
     */
    private boolean is_gs=false,is_cj=false,is_unrecycle=false;
    private ImageView                   img_sel_gs,img_sel_cj,img_recycle,img_btm_set;
    private EditText                    edit_day_gs,edit_day_cj;
    private TextView                    sel_num,tx_next;
    /**
     * isAutoRecovery_code stays null until the server returns isAutoRecovery. Until then, taps on
     * img_btm_set are ignored and the rules are not saved.
     */
    private String                      isAutoRecovery_code,notRecoveryUser;
    /**
     * Holds the ids returned by Sel_Pople_Activity. It stays empty until a non-empty selection
     * comes back, and put_repeatset sends notRecoveryUser only when it has entries.
     */
    private List<String>                all_ids=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.recycle_client_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        TextView tx_back=find_ViewById(R.id.tx_back);
        tx_back.setOnClickListener(this);

        img_btm_set=find_ViewById(R.id.img_btm_set);
        img_btm_set.setOnClickListener(this);

        img_sel_gs=find_ViewById(R.id.img_sel_gs);
        img_sel_cj=find_ViewById(R.id.img_sel_cj);
        img_sel_gs.setOnClickListener(this);
        img_sel_cj.setOnClickListener(this);
        edit_day_gs=find_ViewById(R.id.edit_day_gs);
        edit_day_cj=find_ViewById(R.id.edit_day_cj);
        img_recycle=find_ViewById(R.id.img_recycle);
        img_recycle.setOnClickListener(this);
        sel_num=find_ViewById(R.id.sel_num);
        tx_next=find_ViewById(R.id.tx_next);
        tx_next.setOnClickListener(this);

        RelativeLayout rel_sel_pople=find_ViewById(R.id.rel_sel_pople);
        rel_sel_pople.setOnClickListener(this);

        // Until this reply arrives, every flag is false and isAutoRecovery_code is null, so the
        // switch toggle and saving both do nothing.
        get_repeatset();
    }

    //获取回收设置
    private void get_repeatset() {
        HashMap<String, String> map=new HashMap<>();
        map.put("type","info");
        Http_Request.post_Data("company", "recoveryset", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        // Only keys present in data are applied; a missing key leaves its control
                        // and flag at their current values.
                        JSONObject data_object=jsonObject.getJSONObject("data");

                        if (data_object.has("isAutoRecovery")){
                            String junk_code=data_object.getString("isAutoRecovery");
                            // Any value other than "1", including an empty one, counts as off.
                            // Either branch gives isAutoRecovery_code a value, which unlocks the
                            // img_btm_set toggle and saving.
                            if (!TextUtils.isEmpty(junk_code)&&junk_code.equals("1")){
                                isAutoRecovery_code="1";
                                img_btm_set.setImageResource(R.mipmap.ios7_switch_on);
                            }else {
                                isAutoRecovery_code="0";
                                img_btm_set.setImageResource(R.mipmap.ios7_switch_off);
                            }
                        }

                        if (data_object.has("isUnFollowRecovery")){
                            String isUnFollowRecovery_code=data_object.getString("isUnFollowRecovery");
                            if (!TextUtils.isEmpty(isUnFollowRecovery_code)&&isUnFollowRecovery_code.equals("1")){
                                is_gs=true;
                                img_sel_gs.setImageResource(R.mipmap.check_msg);
                            }else {
                                is_gs=false;
                                img_sel_gs.setImageResource(R.mipmap.ic_uncheck_nor);
                            }
                        }

                        if (data_object.has("unFollowRecoveryDay")){
                            String unFollowRecoveryDay_code=data_object.getString("unFollowRecoveryDay");
                            // Day counts are shown exactly as returned, with no parsing or range
                            // check.
                            edit_day_gs.setText(unFollowRecoveryDay_code);
                        }

                        if (data_object.has("isUnDealRecovery")){
                            String isUnDealRecovery_code=data_object.getString("isUnDealRecovery");
                            if (!TextUtils.isEmpty(isUnDealRecovery_code)&&isUnDealRecovery_code.equals("1")){
                                is_cj=true;
                                img_sel_cj.setImageResource(R.mipmap.check_msg);
                            }else {
                                is_cj=false;
                                img_sel_cj.setImageResource(R.mipmap.ic_uncheck_nor);
                            }
                        }

                        if (data_object.has("unDealRecoveryDay")){
                            String unDealRecoveryDay_code=data_object.getString("unDealRecoveryDay");
                            edit_day_cj.setText(unDealRecoveryDay_code);
                        }

                        if (data_object.has("isDealNotRecovery")){
                            String isDealNotRecovery_code=data_object.getString("isDealNotRecovery");
                            if (!TextUtils.isEmpty(isDealNotRecovery_code)&&isDealNotRecovery_code.equals("1")){
                                is_unrecycle=true;
                                img_recycle.setImageResource(R.mipmap.ios7_switch_on);
                            }else {
                                is_unrecycle=false;
                                img_recycle.setImageResource(R.mipmap.ios7_switch_off);
                            }
                        }

                        if (data_object.has("notRecoveryUser")){
                            notRecoveryUser=data_object.getString("notRecoveryUser");
                            if (!TextUtils.isEmpty(notRecoveryUser)){
                                // Counts staff by splitting on commas: "3,7,9" gives 3 people, a
                                // single id with no comma gives 1, and empty gives 0. A bare ","
                                // splits into a zero-length array, because trailing empty strings
                                // are dropped, so it shows "0人".
                                if (notRecoveryUser.contains(",")){
                                    String[] split_ids = notRecoveryUser.split(",");
                                    if (split_ids.length>0){
                                        sel_num.setText(split_ids.length+"人");
                                    }else {
                                        sel_num.setText("0人");
                                    }
                                }else {
                                    sel_num.setText("1人");
                                }
                            }else {
                                sel_num.setText("0人");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                // A failed request only shows a toast. isAutoRecovery_code stays null, so tx_next
                // refuses to save.
                toast("加载失败");
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.tx_back:
                finish();
                break;
            case R.id.img_btm_set:
                if (TextUtils.isEmpty(isAutoRecovery_code)){
                    return;
                }
                // Flips the code between "1" and "0" and swaps the switch image to match.
                if (isAutoRecovery_code.equals("1")){
                    isAutoRecovery_code="0";
                    img_btm_set.setImageResource(R.mipmap.ios7_switch_off);
                }else {
                    isAutoRecovery_code="1";
                    img_btm_set.setImageResource(R.mipmap.ios7_switch_on);
                }
                break;

            case R.id.img_sel_gs:
                // The image is chosen from the old value before the flag flips, so the image and
                // the flag stay in step; the two toggles below follow the same pattern.
                if (is_gs){
                    img_sel_gs.setImageResource(R.mipmap.ic_uncheck_nor);
                }else {
                    img_sel_gs.setImageResource(R.mipmap.check_msg);
                }
                is_gs=!is_gs;
                break;
            case R.id.img_sel_cj:
                if (is_cj){
                    img_sel_cj.setImageResource(R.mipmap.ic_uncheck_nor);
                }else {
                    img_sel_cj.setImageResource(R.mipmap.check_msg);
                }
                is_cj=!is_cj;
                break;
            case R.id.img_recycle:
                if (is_unrecycle){
                    img_recycle.setImageResource(R.mipmap.ios7_switch_off);
                }else {
                    img_recycle.setImageResource(R.mipmap.ios7_switch_on);
                }
                is_unrecycle=!is_unrecycle;
                break;
            case R.id.rel_sel_pople:
                // Passes the current comma-separated ids, which are null if the server never sent
                // the key. The picker's answer returns under request code 1.
                startActivityForResult(new Intent(instance,Sel_Pople_Activity.class).putExtra("notRecoveryUser",notRecoveryUser),1);
                break;

            case R.id.tx_next:
                // Until the rules have loaded, saving would overwrite them with the switches off.
                if (isAutoRecovery_code == null) {
                    toast("加载失败");
                    return;
                }
                String edit_day1=edit_day_gs.getText().toString();
                String edit_day2=edit_day_cj.getText().toString();
                // A day count is required only for an enabled rule. A disabled rule's text is
                // ignored, and put_repeatset sends "0" for it.
                if (is_gs&&TextUtils.isEmpty(edit_day1)){
                    toast("请输入未跟进天数");
                    return;
                }
                if (is_cj&&TextUtils.isEmpty(edit_day2)){
                    toast("请输入未成交天数");
                    return;
                }

                hideSoftWorldInput(edit_day_cj,true);
                put_repeatset(edit_day1,edit_day2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty selection replaces the count, all_ids and notRecoveryUser. An empty
        // result keeps the previous count and ids.
        if (requestCode==1&&resultCode==RESULT_OK){
            // The picker returns its ids as ids_list, and TUtils.listtoString turns them back into
            // notRecoveryUser for the next picker launch.
            List<String> ids_list = data.getStringArrayListExtra("ids_list");
            if (ids_list.size()>0){
                sel_num.setText(ids_list.size()+"人");
                all_ids.clear();
                all_ids.addAll(ids_list);
                notRecoveryUser=TUtils.listtoString(all_ids);
            }
        }
    }

    //提交设置
    private void put_repeatset(String day1, String day2) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String, String> map=new HashMap<>();
        map.put("type","set");
        // tx_next calls this only after isAutoRecovery_code is set, so the key goes out as "0" or
        // "1".
        if (!TextUtils.isEmpty(isAutoRecovery_code)){
            map.put("isAutoRecovery",isAutoRecovery_code);
        }

        // An enabled rule sends "1" plus its day count when one was typed. A disabled rule sends
        // "0" for both the flag and the days; for example, is_gs false gives isUnFollowRecovery=0
        // and unFollowRecoveryDay=0.
        if (is_gs){
            map.put("isUnFollowRecovery","1");
            if (!TextUtils.isEmpty(day1)){
                map.put("unFollowRecoveryDay",day1);
            }
        }else {
            map.put("isUnFollowRecovery","0");
            map.put("unFollowRecoveryDay","0");
        }

        if (is_cj){
            map.put("isUnDealRecovery","1");
            if (!TextUtils.isEmpty(day2)){
                map.put("unDealRecoveryDay",day2);
            }
        }else {
            map.put("isUnDealRecovery","0");
            map.put("unDealRecoveryDay","0");
        }

        if (is_unrecycle){
            map.put("isDealNotRecovery","1");
        }else {
            map.put("isDealNotRecovery","0");
        }

        // Staff ids are sent only when chosen through the picker on this screen. Otherwise the key
        // is left out of the request, and ids loaded from the server are not resent.
        if (all_ids.size()>0){
            map.put("notRecoveryUser", TUtils.listtoString(all_ids));
        }

        Http_Request.post_Data("company", "recoveryset", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        // On 200 the reply's data field is shown as the message, and finish runs
                        // 500 ms later through mhandler. Any other code shows msg and keeps the
                        // screen open.
                        toast(jsonObject.getString("data"));
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },500);
                    }else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                // A network failure only removes the progress dialog; the screen stays open with
                // its edits.
                dismissProgressDialog();
            }
        });
    }
}
