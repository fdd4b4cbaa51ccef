/*
 * Submits a sign-in carrying the time, address and visitor text from the launching intent, the
 * coordinates stored in UserConfig, an optional note and an optional photo. The photo comes from
 * the gallery or the camera and is rotated through PhotoBitmapUtils. It is then cropped in
 * New_Cropper_Activity under request code 102, shown in img_sel and uploaded straight away. The
 * server's returned filename is kept as img_sel's tag. Pressing submit reads that tag into
 * pic_url, so the photo is included only if its upload has already returned a non-empty filename.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.Des3;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
import com.example.phone.tools.PicassoRoundTrans;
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

/**
 * 功能：签到
 */
public class Go_Sign_Activity extends BaseActivity {
    //相机
    private static final int GETICON_CAMERA = 1;
    //本地
    private static final int GETICON_LOCAL = 3;
    private Go_Sign_Activity instance;
    /**
     * Supplies the company name shown on screen and the lat/lnt values sent with the sign-in.
     */
    private UserConfig userConfig;
    //时间
    private String txt_time;
    //签到地址
    private String address;
    /**
     * Visitor text from the intent, shown in the name view and sent as "visitors".
     */
    private String txt_code;
    private ImageView img_sel;
    private EditText edit_msg;
    //图片路径
    private String fileName,pic_url,new_logo_url;
    @Override
    protected int getLayoutId() {
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.go_sign_lay;
    }

    @Override
    protected void initView() {
         // Missing extras stay null; setText(null) shows empty text, and post_data leaves those
         // keys out.
         Intent intent = getIntent();
         if(intent!=null){
             txt_code = intent.getStringExtra("txt_code");
             txt_time  = intent.getStringExtra("txt_time");
             address  = intent.getStringExtra("address");
         }
        ImageView img_back = find_ViewById(R.id.img_back);
        img_sel = find_ViewById(R.id.img_sel);
        img_back.setOnClickListener(this);
        img_sel.setOnClickListener(this);
        TextView time = find_ViewById(R.id.time);
        TextView name = find_ViewById(R.id.name);
        TextView mAddress = find_ViewById(R.id.address);
        TextView company_name = find_ViewById(R.id.company_name);
        company_name.setText(userConfig.campany_name);
        time.setText(txt_time);
        mAddress.setText(address);
        name.setText(txt_code);
        edit_msg = find_ViewById(R.id.edit_msg);
        TextView tx_post = find_ViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
                case R.id.img_sel:
                    selectImg();
                break;
                case R.id.tx_post:
                    hideSoftWorldInput(edit_msg,true);
                    // The tag is null until an upload returns a filename, so an upload still in
                    // flight or a failed one means no "pic" is sent.
                    pic_url = (String)img_sel.getTag();
                    post_data();
                break;
        }
    }

    /**
     * 提交签到
     */
    private void post_data() {
        // Both callbacks below dismiss this dialog.
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String>map = new HashMap<>();

        // Empty values are left out of the request rather than sent as empty strings.
        if(!TextUtils.isEmpty(txt_time)){
            map.put("sign_time",txt_time);
        }
        if(!TextUtils.isEmpty(address)){
            map.put("address",address);
        }
        if(!TextUtils.isEmpty(txt_code)){
            map.put("visitors",txt_code);
        }
        // Sent every time as String.valueOf of whatever UserConfig holds; note that lnt goes out
        // under the key "lon".
        map.put("lat",String.valueOf(userConfig.lat));
        map.put("lon",String.valueOf(userConfig.lnt));


        String txt_msg = edit_msg.getText().toString();
        if(!TextUtils.isEmpty(txt_msg)){
            map.put("note",txt_msg);
        }
        if(!TextUtils.isEmpty(pic_url)){
            map.put("pic",pic_url);
        }
        Http_Request.post_Data("clock", "signin", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only closes the dialog; no message is shown.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Success toasts the server's "data" string, and any other code toasts "msg".
                    // If the key is missing, a JSONException is thrown and only logged, so no
                    // toast appears.
                    if(code==200){
                        String data = object.getString("data");
                        toast(data);
                    }else {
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
     * 选择图片
     */
    private void selectImg() {
        // Item 0 of camer_item opens the gallery and item 1 the camera; any other index does
        // nothing.
        MMAlert.showAlert(instance, "", getResources().getStringArray(R.array.camer_item),
                null, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                //从图库选择
                                getImageFromGallery();
                                break;
                            case 1:
                                //相机拍摄
                                getImageFromCamera();
                                break;

                        }
                    }
                });
    }



    protected void getImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The pick comes back to onActivityResult under GETICON_LOCAL.
            startActivityForResult(intent, GETICON_LOCAL);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void getImageFromCamera() {
        try {
            // Kept in a field because the camera result may carry no intent data, and doChoose
            // then falls back to this path.
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File file = new File(fileName);
            // The empty file is created in advance so the camera has a target to write to; a
            // creation failure is only logged.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(instance, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Uri imageUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            startActivityForResult(intent, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GETICON_CAMERA:
                    //相机拍摄
                    doChoose(false, data);
                    break;
                case GETICON_LOCAL:
                    //从图库选择
                    doChoose(true, data);
                    break;
                    //剪切图片
                case 102:
                    // The cropper returns the cropped image path under "logo_url"; it is shown
                    // locally first and then uploaded.
                    new_logo_url = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(new_logo_url)) {
                        init_pic(new_logo_url);
                        post_img(new_logo_url);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 显示图片
     *
     * @param pic_url
     */
    private void init_pic(String pic_url) {
        // Returns quietly if the view is not set up yet.
        if(img_sel==null) return;
        final int radio = 14;
        if (!TextUtils.isEmpty(pic_url)) {
            if (!pic_url.contains("http")) {
                pic_url = "file://" + pic_url;
            }
            PicassoRoundTrans trans = new PicassoRoundTrans(radio);
            Picasso.with(instance)
                    .load(pic_url)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .transform(trans)
                    .into(img_sel);
        }
    }
    //处理图片
    private void doChoose(boolean fromgallery, Intent data) {
        // Gallery results always carry a Uri, so they go straight to originalImage.
        if (fromgallery) {
            originalImage(data);
        } else {
            // A camera result with an intent carrying a Uri is handled like a gallery pick. Without
            // one, the pre-created file at fileName is used.
            if (null != data && null != data.getData()) {
                originalImage(data);
            } else {
                if (!TextUtils.isEmpty(fileName)) {
                    String imgPath = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
                    Intent it = new Intent(instance, New_Cropper_Activity.class);
                    it.putExtra("img_url", imgPath);
                    startActivityForResult(it, 102);
                }
            }
        }
    }
    //原图处理
    private void originalImage(Intent data) {
        Uri originalUri = data.getData(); // 获得图片的uri
        if (!TextUtils.isEmpty(originalUri.getAuthority())) {
            Cursor cursor = instance.getContentResolver().query(originalUri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            // If there is no cursor or no row, nothing further happens and no crop is started.
            if (cursor == null) {
                return;
            }
            String imgPath = null;
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex returns -1 when the column is absent; that case is skipped instead of
            // read.
            if (cursor.moveToFirst() && index >= 0) {
                imgPath = cursor.getString(index);
            }
            // Closed before the cropper is launched, whether or not a path was found.
            cursor.close();
            if (!TextUtils.isEmpty(imgPath)) {
                String imgString = PhotoBitmapUtils.amendRotatePhoto(imgPath, instance);
                //剪切图片
                Intent it = new Intent(instance, New_Cropper_Activity.class);
                it.putExtra("img_url", imgString);
                startActivityForResult(it, 102);
            }
        } else {
            String imgPath = originalUri.getPath();
            if (!TextUtils.isEmpty(imgPath)) {
                String imgPath1 = PhotoBitmapUtils.amendRotatePhoto(imgPath, instance);
                //剪切图片
                Intent it = new Intent(instance, New_Cropper_Activity.class);
                it.putExtra("img_url", imgPath1);
                startActivityForResult(it, 102);
            }
        }
    }



    /**
     * 上传图片
     *
     * @param imgPath
     */
    private void post_img(String imgPath) {
        showPrograssDialog(instance, getString(R.string.loading));
        // A missing file closes the dialog and shows a toast instead of uploading.
        File file = new File(imgPath);
        if (!file.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The "sign" field is Des3.encode of "upload,up," joined with Configure.sign_key; "type"
        // is sent as "2".
        params.put("sign", Des3.encode("upload,up," + Configure.sign_key));
        params.put("type", "2");
        String fileName = file.getName();
        if(img_sel!=null){
            // Cleared before uploading so an earlier photo's filename can't be submitted with this
            // one; it stays null unless this upload succeeds.
            img_sel.setTag(null);
        }
        // Sent as a multipart form straight through OkHttpUtils rather than Http_Request, with the
        // image under the part name "file".
        PostFormBuilder builder = OkHttpUtils.post().url(Api.BIZ + "upload/up");
        builder.params(params).addFile("file", fileName, file).build().execute(new StringCallback() {
            //返回的json中 data.filename 为服务器保存的图片文件名
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Dismissed first inside the try, so the dialog closes even when parsing
                    // throws.
                    dismissProgressDialog();
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Only a non-empty filename updates the tag. Any failure is reported, and
                        // the tag stays empty.
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            if (data.has("filename")) {
                                String filename = data.getString("filename");//提交签到时把它一并传上去
                                if (!TextUtils.isEmpty(filename)) {
                                    if(img_sel!=null){
                                        img_sel.setTag(filename);
                                    }
                                }
                            }
                        }
                    } else {
                        toast("上传失败");
                    }
                } catch (Exception e) {
                    toast("上传失败");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}
