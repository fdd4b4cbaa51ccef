/*
 * Shows a customer's attributes as label/value rows built from two responses: the customer's
 * detail object and an attribute list that pairs each key with a display name. set_data is the
 * entry point. Given a detail JSON string it uses that string directly; given an empty one it
 * fetches the detail itself. Either way, a code-200 detail is stored in data and the attribute
 * list is then fetched. get_arrList fills key_list and name_list in step, and init_view rebuilds
 * lin_add from them. set_data must run after initView, since rendering writes into lin_add and
 * get_detail reads client_id.
 */
package com.example.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Arr_List_Baen;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_Detail_Frag extends BaseLazyFragment {
    private LinearLayout lin_add;
    private String client_id;
    /**
     * Detail object from the last code-200 detail response; init_view renders nothing while it is
     * null.
     */
    private JSONObject data;

    @Override
    protected void initView(View mRootView) {
        lin_add = (LinearLayout) mRootView.findViewById(R.id.lin_add);
        Bundle arguments = getArguments();
        // The argument key here is client_id, unlike the cliend_id key read by the other customer
        // tabs.
        client_id = arguments.getString("client_id");
    }

    public void set_data(String data_detail) {
        // Input that is not JSON, or that has no code field, ends in the catch and renders
        // nothing; a code other than 200 is ignored.
        if (!TextUtils.isEmpty(data_detail)) {
            try {
                JSONObject jsonObject = new JSONObject(data_detail);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    data = jsonObject.getJSONObject("data");
                    get_arrList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            get_detail();
        }
    }

    private void get_detail() {
        HashMap<String, String> map = new HashMap<>();
        // Without a client id the request is still sent, just with no id parameter.
        if (!TextUtils.isEmpty(client_id)) {
            map.put("id", client_id);
        }
        Http_Request.post_Data("customer", "detail", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        data = jsonObject.getJSONObject("data");
                        get_arrList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped, and lin_add keeps whatever it showed before.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private List<String> key_list = new ArrayList<>();
    private List<String> name_list = new ArrayList<>();

    private void get_arrList() {
        Http_Request.post_Data("customer", "attlist", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 200) {
                        Arr_List_Baen arr_list_baen = mGson.fromJson(response, Arr_List_Baen.class);
                        List<Arr_List_Baen.DataBean> data = arr_list_baen.getData();
                        // An empty attribute list leaves both lists and the shown rows as they
                        // were.
                        if (data != null && data.size() > 0) {
                            key_list.clear();
                            name_list.clear();
                            // key_list and name_list stay index-aligned: entry i of each comes
                            // from the same attribute.
                            for (Arr_List_Baen.DataBean dataBean : data) {
                                key_list.add(dataBean.getAtt_key());
                                name_list.add(dataBean.getAtt_name());
                            }
                            init_view(key_list, name_list);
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

    private void init_view(List<String> key_list, List<String> name_list) {
        // Old rows are cleared only when there is something to render, so an empty key list or a
        // missing detail keeps them.
        if (key_list.size() > 0 && data != null) {
            lin_add.removeAllViews();
            for (int i = 0; i < key_list.size(); i++) {
                String str = key_list.get(i);
                // Example: keys [a, b, c] with data holding a as "x", b as "" and no c give one
                // row, for a. b is skipped as empty and c as absent.
                if (!TextUtils.isEmpty(str) && data.has(str)) {
                    try {
                        String string = data.getString(str);
                        if (!TextUtils.isEmpty(string)) {
                            addView(name_list.get(i), string);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private void addView(String msg, String val) {
        // The view is inflated without a parent, so the root layout_ attributes of add_msg_view
        // are not applied when it is added to lin_add.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_msg_view, null);
        TextView tx_name = (TextView) view.findViewById(R.id.tx_name);
        TextView tx_val = (TextView) view.findViewById(R.id.tx_val);
        // A full-width colon is appended to the label, so a name of Phone shows as "Phone：".
        tx_name.setText(msg + "：");
        tx_val.setText(val);
        lin_add.addView(view);
    }


    @Override
    protected int setLayout() {
        return R.layout.client_detail;
    }
}
