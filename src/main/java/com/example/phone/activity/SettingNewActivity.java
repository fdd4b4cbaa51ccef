/*
 * Shows and edits the signed-in user's profile settings: nickname, avatar, bound account, logout
 * and account cancellation. initView fills the screen from the shared UserConfig singleton and the
 * launching intent. It then registers a receiver for WX_LOGIN broadcasts, whose extras drive
 * wx_bind and, on success, refreView. An avatar change runs from the gallery or camera through
 * onActivityResult and doChoose or originalImage to a crop screen started with request code 102,
 * whose result only stores new_logo_url until change_user_msg posts it with the edited nickname.
 * One confirm dialog serves both logout and cancellation, and isLogout decides what dialog_Click
 * does.
 */
package com.example.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.CircleImageView;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.Des3;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewActivity extends BaseActivity {
    /**
     * Assigned in getLayoutId; the other members use it as the Context for Picasso, dialogs,
     * alerts and intents.
     */
    private SettingNewActivity instance;
    private UserConfig userConfig;

    private CircleImageView img_circle; // 头像
    /**
     * Both userConfig and config hold UserConfig.instance(), but only config is read and written
     * here, so nickname and icon edits land in that shared object.
     */
    private UserConfig config;
    /**
     * Filled from intent extras in initView and only displayed; a missing extra leaves the name
     * null, which setText shows as empty text.
     */
    private String campany_name;
    private String depart_name;
    /**
     * Version name set by initData; it is an empty string when the package lookup fails.
     */
    private String vString;
    /**
     * Path of the file the camera app writes to; set in getImageFromCamera and read back in
     * doChoose when the camera result carries no Uri.
     */
    private String fileName; //照片地址
    /**
     * Uploaded avatar address from the crop screen's post_url (request 102); change_user_msg sends
     * icon only when this is non-empty, so an unchanged avatar is left out of the request.
     */
    private String new_logo_url;
    private TextView tx_cache;
    private EditText tx_weixin;
    private TextView tx_wx;
    private EditText tx_nickname;
    private boolean isLogout=true; // 是否退出登录

    /**
     * Request codes for startActivityForResult; onActivityResult also handles the literals 101,
     * 102 and 99, so a new code must not reuse any of these values.
     */
    private static final int GETICON_CAMERA=1;
    private static final int GETICON_LOCAL=3;

    /**
     * Kept in a field so onUnBindReceiver can unregister the same instance that regieBrocast
     * registered.
     */
    private WX_LoginBrocast wxBrocast; //微信绑定的广播

    @Override
    protected int getLayoutId() {
        // Besides returning the layout resource, this stores instance and userConfig for later
        // use.
        instance=this;
        userConfig= UserConfig.instance();
        return R.layout.setting_new;
    }

    @Override
    protected void initView() {
        config = UserConfig.instance();

        // Without an intent both names stay null and their TextViews show nothing.
        Intent intent = getIntent();
        if(intent!=null){
            campany_name = intent.getStringExtra("campany_name");
            depart_name = intent.getStringExtra("depart_name");
        }

        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        RelativeLayout rel_user_msg = (RelativeLayout) find_ViewById(R.id.rel_user_msg);
        rel_user_msg.setOnClickListener(this);


        RelativeLayout setting_retake = (RelativeLayout) find_ViewById(R.id.setting_retake);
        setting_retake.setOnClickListener(this);
        RelativeLayout setting_update = (RelativeLayout) find_ViewById(R.id.setting_update);
        setting_update.setOnClickListener(this);
        RelativeLayout setting_cath = (RelativeLayout) find_ViewById(R.id.setting_cath);
        setting_cath.setOnClickListener(this);
        RelativeLayout setting_exit = (RelativeLayout) find_ViewById(R.id.setting_exit);
        setting_exit.setOnClickListener(this);
        tx_cache = (TextView) find_ViewById(R.id.tx_cache);
        img_circle= (CircleImageView) find_ViewById(R.id.img_circle);
        img_circle.setOnClickListener(this);
        RelativeLayout rel_name= (RelativeLayout) find_ViewById(R.id.rel_name);
        rel_name.setOnClickListener(this);
        tx_nickname= (EditText) find_ViewById(R.id.tx_nickname);
        // tx_nickname and tx_wx both start from config.nickname; refreView and request 101 update
        // both together.
        tx_nickname.setText(config.nickname);

        tx_weixin= (EditText) find_ViewById(R.id.tx_weixin);
        TextView tx_phoneNum= (TextView) find_ViewById(R.id.tx_phoneNum);
        tx_weixin.setText(config.wx_num);
        tx_phoneNum.setText(config.phone);

        tx_wx= (TextView) find_ViewById(R.id.tx_wx);
        tx_wx.setText(config.nickname);
        RelativeLayout rel_bind_wx= (RelativeLayout) find_ViewById(R.id.rel_bind_wx);
        rel_bind_wx.setOnClickListener(this);

        TextView tx_save=(TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);
        RelativeLayout setting_cancle=(RelativeLayout) find_ViewById(R.id.setting_cancle);
        setting_cancle.setOnClickListener(this);
        RelativeLayout setting_replace=(RelativeLayout) find_ViewById(R.id.setting_replace);
        setting_replace.setOnClickListener(this);

        TextView tx_phone = (TextView) find_ViewById(R.id.tx_phone);
        tx_phone.setText(config.phone);
        TextView tx_bm= (TextView) find_ViewById(R.id.tx_bm);
        TextView tx_campany_name= (TextView) find_ViewById(R.id.tx_campany_name);
        tx_bm.setText(depart_name);
        tx_campany_name.setText(campany_name);

        if(!TextUtils.isEmpty(config.icon)){
            if(!config.icon.startsWith("http")){
                Picasso.with(instance).load("file://"+config.icon).resize(300,300).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.aa).error(R.mipmap.aa).into(img_circle);
            }else{
                Picasso.with(instance).load(config.icon).config(Bitmap.Config.RGB_565).resize(300,300).centerCrop().placeholder(R.mipmap.aa).error(R.mipmap.aa).into(img_circle);
            }
        }

        //注册微信通知
        regieBrocast();
    }

    /**
     * The matching unregister is in onDestroy.
     */
    private void regieBrocast() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("WX_LOGIN");
        wxBrocast=new WX_LoginBrocast();
        // The flag overload exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts from reaching the receiver, and older versions use the two-argument call.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            registerReceiver(wxBrocast,filter,RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(wxBrocast,filter);
        }
    }

    //绑定微信
    private void wx_bind(String openid, String unionid, String nickname, String headimgurl){
        showPrograssDialog(instance,"绑定中...");
        // The sign value is Des3.encode of the action pair plus Configure.sign_key. Each optional
        // field is added only when non-empty, so a broadcast without headimgurl sends no icon.
        Map map=new HashMap();
        map.put("sign", Des3.encode("account,wxbind,"+ Configure.sign_key));

        if(!TextUtils.isEmpty(openid)){
            map.put("openid",openid);
        }
        if(!TextUtils.isEmpty(unionid)){
            map.put("unionid",unionid);
        }
        if(!TextUtils.isEmpty(headimgurl)){
            map.put("icon",headimgurl); // 微信头像
        }
        if(!TextUtils.isEmpty(nickname)){
            map.put("nickname",nickname); // 微信昵称
        }
        ((PostFormBuilder) OkHttpUtils.post().url(Api.BIZ+"account/wxbind")).params(map).addHeader("Authorization","Bearer "+config.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("微信绑定出现未知异常");
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                     // The dialog is dismissed before parsing, so a JSONException, which is only
                     // printed, cannot leave it showing. The server msg is shown for any code, and
                     // only code 200 updates the local profile.
                     dismissProgressDialog();
                     JSONObject object= new JSONObject(response);
                     toast(object.getString("msg"));
                     if(object.getInt("code")==200){
                         refreView(nickname,headimgurl);
                     }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    //返回刷新界面
    private void refreView(String nickname,String headimgurl) {
        // An empty value keeps the current one, so a bind without a headimgurl leaves the avatar
        // as it was. Unlike initView, the icon is always loaded as a remote address with
        // centerCrop.
        if(!TextUtils.isEmpty(nickname)){
            config.nickname=nickname;
            tx_nickname.setText(config.nickname);
            tx_wx.setText(config.nickname);
        }

        if(!TextUtils.isEmpty(headimgurl)){
            config.icon=headimgurl;
            Picasso.with(instance).load(config.icon).config(Bitmap.Config.RGB_565).resize(300,300).centerCrop().placeholder(R.mipmap.aa).error(R.mipmap.aa).into(img_circle);
        }

    }

    @Override
    protected void initData() {
        try {
            // Reads versionName from this app's own package; NameNotFoundException falls back to
            // an empty string, so vString is never null once initData has run.
            vString = instance.getPackageManager().getPackageInfo(
                    instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            vString = "";
        }
    }


    @Override
    public void viewClick(View view) {
        // Ids without a case here, such as rel_bind_wx, rel_name or setting_cath, reach the
        // default branch and do nothing in this method.
        switch (view.getId()){
            case R.id.img_back:
                finish();
            break;
            case R.id.img_circle:
                selectImg();
            break;
            case R.id.setting_cancle:
                // isLogout tells the shared confirm dialog what to do: dialog_Click logs out only
                // while it is true.
                isLogout=false;
                showMyDialog(instance,getString(R.string.cancle_account_ok));
            break;
            case R.id.setting_exit:
                isLogout=true;
                showMyDialog(instance,"确定退出登录？");
            break;
            case R.id.tx_save:
                //保存信息
                hideSoftWorldInput(tx_nickname,true);
                change_user_msg();
            break;
            default:break;
        }
    }

    //发送修改请求
    private void change_user_msg() {
        // The dialog opens before the map is built and is dismissed in both callbacks.
        showPrograssDialog(instance,getString(R.string.loading));
        String nickname= tx_nickname.getText().toString();
        // Only set fields are sent: icon when request 102 filled new_logo_url, and nickname when
        // the field is non-empty. With both empty, the map is empty and the post still goes out.
        HashMap<String,String> map=new HashMap<>();
        if(!TextUtils.isEmpty(new_logo_url)){
            map.put("icon",new_logo_url); //头像
        }
        if(!TextUtils.isEmpty(nickname)){
            map.put("nickname",nickname);
        }
        Http_Request.post_Data("account", "change", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only the dialog is dismissed; no message is shown and the
                // screen stays open.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object= new JSONObject(response);
                    toast(object.getString("msg"));
                    if(object.getInt("code")==200){
                        // finish runs 400 ms after the toast, so the server message appears before
                        // the screen closes with RESULT_OK; with mhandler null, the screen stays
                        // open.
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },400);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void selectImg() {
        MMAlert.showAlert(instance, "", instance.getResources().getStringArray(R.array.camer_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Item 0 of R.array.camer_item opens the gallery and item 1 the camera, so
                        // the array order must match these cases.
                        switch (whichButton) {
                            case 0: //调用相册
                                getImageFromGallery();
                                break;
                            case 1: //调用相机
                                getImageFromCamera();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    protected void getImageFromGallery() {
        try {
            // The picked image comes back as a Uri under GETICON_LOCAL; the catch also covers
            // ActivityNotFoundException when no app handles ACTION_PICK.
            Intent shop_intent = new Intent(Intent.ACTION_PICK);
            shop_intent.setType("image/*");
            startActivityForResult(shop_intent, GETICON_LOCAL);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void getImageFromCamera() {
        try {
            // The target file is created first so the camera can write the full photo into it, and
            // doChoose can read it from fileName afterwards.
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File f = new File(fileName);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            } else {
                Uri photoUri = FileProvider.getUriForFile(instance, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider",f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is dispatched: 101 takes a nickname from another screen, 102 is the crop
        // result and 99 logs out. Of the other results, only result 1 for request 99 is handled,
        // by passing it back with setResult(1) and closing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GETICON_LOCAL:
                    doChoose(true, data);
                    break;
                case GETICON_CAMERA:
                    doChoose(false, data);
                    break;
                case 101:
                    String nickname=data.getStringExtra("nickname");
                    if(!TextUtils.isEmpty(nickname)){
                        tx_nickname.setText(nickname);
                        tx_wx.setText(nickname);
                        config.nickname=nickname;
                    }
                    break;
                case 102://头像上传成功以后回调的地址
                    // logo_url is the local cropped file used for the preview, and post_url is the
                    // uploaded address kept for change_user_msg. The preview is drawn only when
                    // the uploaded address exists.
                    String logo_url = data.getStringExtra("logo_url");
                    new_logo_url = data.getStringExtra("post_url");
                    if(!TextUtils.isEmpty(new_logo_url)){
                       Picasso.with(instance).load("file://"+logo_url).resize(300,300).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.aa).error(R.mipmap.aa).into(img_circle);
                    }
                    break;
                case 99:
                    // Same sequence as a confirmed logout in dialog_Click.
                    logout();
                    logout_();
                    finish();
                break;

            }
        }else {
            if(resultCode==1&&requestCode==99){
                setResult(1);
                finish();
            }
        }
        // super runs last, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every path that finds a file runs it through amendRotatePhoto and then opens
     * Cropper_Activity with request 102.
     */
    private void doChoose(boolean isFromGallery, Intent datas) {
        if (isFromGallery) {  //从相册
            originalImage(datas);

        } else {  // 拍照
            // Camera apps writing to EXTRA_OUTPUT often return null data or data without a Uri.
            // In that case the photo is read back from fileName.
            if(datas!=null&&datas.getData()!=null){
                originalImage(datas);
            }else{
                // With no fileName, such as when this instance never started the camera, the
                // result is dropped.
                if(!TextUtils.isEmpty(fileName)){
                    String img_url=PhotoBitmapUtils.amendRotatePhoto(fileName,instance);
                    startActivityForResult(new Intent(instance, Cropper_Activity.class).putExtra("img_url",img_url),102);
                }
            }
        }
    }

    private void originalImage(Intent datas) {
        Uri origUri = datas.getData();
        boolean hasAuthorigy=!TextUtils.isEmpty(origUri.getAuthority());
        if(hasAuthorigy){
            Cursor cursor=getContentResolver().query(origUri,new String[]{MediaStore.Images.Media.DATA},null,null,null);
            // A null cursor drops the pick silently.
            if(cursor==null){
                return;
            }
            String file=null;
            // Only the first row is read; an empty result, a negative column index or an empty
            // value ends without starting the crop.
            if(cursor.moveToFirst()){
                int index=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(index>=0){
                    file=cursor.getString(index);
                }
            }
            // The cursor is closed before the crop screen starts, on every path past the null
            // check.
            cursor.close();
            if(!TextUtils.isEmpty(file)){
                String img_url=PhotoBitmapUtils.amendRotatePhoto(file,instance);
                startActivityForResult(new Intent(instance, Cropper_Activity.class).putExtra("img_url",img_url),102);
            }
        }else{
            String file=origUri.getPath();
            if(!TextUtils.isEmpty(file)){
                String img_url=PhotoBitmapUtils.amendRotatePhoto(file,instance);
                startActivityForResult(new Intent(instance, Cropper_Activity.class).putExtra("img_url",img_url),102);
            }
        }

    }

    @Override
    public void dialog_Click() {
        // super runs first; only isLogout true (setting_exit) logs out and finishes, and false
        // (setting_cancle) does nothing more here.
        super.dialog_Click();
        if(isLogout){
            logout();
            // logout only starts the server request and finish follows at once, so its toast can
            // appear after this screen has closed.
            logout_();
            finish();
        }

    }


    //登出
    private void logout() {
        showPrograssDialog(instance,"退出登录...");
        // The response only drives a toast; on an error, an unparsable body or any code, the
        // dialog is dismissed and nothing else changes.
        OkHttpUtils.get().url(Api.BIZ+"account/logout").addParams("sign",Des3.encode("account,logout,"+Configure.sign_key)).addHeader("Authorization","Bearer "+config.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object= new JSONObject(response);
                    toast(object.getString("msg"));
                    dismissProgressDialog();
                } catch (Exception e) {
                    dismissProgressDialog();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxBrocast is null if initView never ran, which is why onUnBindReceiver checks it before
        // unregistering.
        onUnBindReceiver();
    }

    private void onUnBindReceiver() {
        if(wxBrocast!=null){
            unregisterReceiver(wxBrocast);
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Non-static so it can call wx_bind and toast on this activity. Only WX_LOGIN is acted on and
     * openid is required; unionid, nickname and headimgurl are passed on even when empty, and
     * wx_bind drops the empty ones.
     */
    public class WX_LoginBrocast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if(action.equals("WX_LOGIN")){
                    String  openid=intent.getStringExtra("openid");
                    String unionid=intent.getStringExtra("unionid");
                    String  nickname=intent.getStringExtra("nickname");
                    String  headimgurl=intent.getStringExtra("headimgurl");
                    //绑定微信
                    if(!TextUtils.isEmpty(openid)){
                        wx_bind(openid,unionid,nickname,headimgurl);
                    }else{
                        toast(getString(R.string.lost_openid));
                    }
                }
            }
        }
    }
}
