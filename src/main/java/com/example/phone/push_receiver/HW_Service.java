/*
 * Receives Huawei push tokens. A non-empty new token is stored in Api.huawei_Arg and marks
 * MyApp.SYS as "huawei". It is then uploaded with the user id to user/addtoken through
 * Http_Request, which signs the request and adds the user's bearer token.
 */
package com.example.phone.push_receiver;

import android.text.TextUtils;
import android.util.Log;

import com.example.phone.MyApp;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HW_Service extends HmsMessageService {
    @Override
    public void onNewToken(String s) {
        if(!TextUtils.isEmpty(s)) {
            Api.huawei_Arg = s;
            MyApp.SYS = "huawei";
            Log.i("dev_token——1", "华为:" + Api.huawei_Arg);
            addtoken_push();
        }
    }

    //上传给服务器
    private void addtoken_push() {
        UserConfig userConfig = UserConfig.instance();
        // Uploads only for a known user. Without a uid, nothing is sent.
        if (!TextUtils.isEmpty(userConfig.uid)){
            final HashMap<String,String> mapMessage = new HashMap<String,String>();
            mapMessage.put("user_id",userConfig.uid);
            // Coming from onNewToken, SYS is already "huawei", so the Huawei token is sent. If SYS
            // has some other non-empty value, the Xiaomi id is used when one is stored. Otherwise
            // the request carries user_id alone.
            if(!TextUtils.isEmpty(MyApp.SYS)){
                if (MyApp.SYS.equals("xiaomi")){
                    mapMessage.put("dev_token",Api.xiaomi_Arg);
                    mapMessage.put("band",MyApp.SYS);
                }else if (MyApp.SYS.equals("huawei")){
                    mapMessage.put("dev_token",Api.huawei_Arg);
                    mapMessage.put("band",MyApp.SYS);
                }else{
                    if(!TextUtils.isEmpty(Api.xiaomi_Arg)){
                        MyApp.SYS = "xiaomi";
                        mapMessage.put("dev_token",Api.xiaomi_Arg);
                        mapMessage.put("band",MyApp.SYS);
                    }
                }
            }
            // Failures are ignored. The token is not retried on error.
            Http_Request.post_Data("user","addtoken",mapMessage, new Http_Request.Callback() {
                @Override
                public void onResponse(String mObj) {
                    try {
                        JSONObject jsonObject = new JSONObject(mObj);
                        int code = jsonObject.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                }
            });
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
