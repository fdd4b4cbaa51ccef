/*
 * Sends signed form requests to the server at Api.BIZ + path + "/" + action and hands the reply to
 * a caller-supplied Callback. Every request carries a "sign" parameter, which is Des3.encode of
 * "path,action,Configure.sign_key", and an Authorization header of "Bearer " plus the current
 * UserConfig token. The four entry points differ only in HTTP method and in whether caller
 * parameters are sent. Each runs asynchronously through OkHttpUtils. Transport failures go to
 * Callback.onError, and the raw body goes to Callback.onResponse.
 */
package com.example.phone.net_http;

import com.example.phone.bean.Configure;
import com.example.phone.bean.UserConfig;
import com.example.phone.tools.Des3;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Http_Request {
    public static void post_Data(String pathu, String page_name, Map<String, String> parm, final Http_Request.Callback callback) {
        // The URL is plain concatenation, so pathu and page_name must not carry their own slashes
        // at the joint. For example, "user" and "addtoken" give Api.BIZ + "user/addtoken".
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Api.BIZ  + pathu+ "/"+page_name);
        UserConfig userConfig = UserConfig.instance();
        builder.params(parm);
        // The sign covers only the path and action names, never the parameter values. Any two
        // requests to the same endpoint therefore send the same sign.
        builder.addParams("sign", Des3.encode(pathu+","+page_name + "," +Configure.sign_key));
        // If the token is null, Java string concatenation sends the literal "Bearer null" rather
        // than omitting the header.
        builder.addHeader("Authorization","Bearer "+userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                // Any exception thrown inside the caller's onResponse, such as a JSON or number
                // parse failure, is caught and printed here. It is never turned into an onError
                // call, so the caller gets no second notification when its own handling fails.
                try {
                    callback.onResponse(response);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the map overload, but the only form field is the sign. It is built into a fresh map
     * rather than added afterwards.
     */
    public static void post_Data(String pathu, String acction, final Http_Request.Callback callback) {
        UserConfig userConfig = UserConfig.instance();
        HashMap<String, String> parm = new HashMap<>();
        parm.put("sign", Des3.encode(pathu+","+acction + "," +Configure.sign_key));
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Api.BIZ  + pathu+ "/"+acction);
        builder.params(parm);
        builder.addHeader("Authorization","Bearer "+userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    callback.onResponse(response);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Despite the name, this sends a POST whose only form field is the sign. It is equivalent to
     * the three-argument post_Data.
     */
    public static void get_Data(String pathu, String pah, final Http_Request.Callback callback) {
        UserConfig userConfig = UserConfig.instance();
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Api.BIZ  + pathu+ "/"+pah);
        builder.addParams("sign", Des3.encode(pathu+","+pah + "," +Configure.sign_key));
        builder.addHeader("Authorization","Bearer "+userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    callback.onResponse(response);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * The only variant that issues a real GET. The caller's parameters and the sign are sent as
     * query parameters on the URL.
     */
    public static void get_Data(String pathu, String page_name,HashMap<String,String> parm, final Http_Request.Callback callback) {
        UserConfig userConfig = UserConfig.instance();
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(Api.BIZ  + pathu+ "/"+page_name);
        getBuilder.params(parm);
        getBuilder.addParams("sign", Des3.encode(pathu+","+page_name + "," +Configure.sign_key));
        getBuilder.addHeader("Authorization","Bearer "+userConfig.token);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    callback.onResponse(response);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * onResponse receives the unparsed response body. onError receives the OkHttp Call, the
     * failure, and the request id that OkHttpUtils passes through.
     */
    public  interface  Callback{

        void onResponse(String mObj);


        void onError(Call call, Exception e, int id);

    }
}
