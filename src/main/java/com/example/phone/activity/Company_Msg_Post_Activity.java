/*
 * Lets a company user view and submit verification details: an address, an ID card number, a
 * business license registration number and four document photos. On start it requests the earlier
 * submission from "company/viewinfo" and fills the text fields and image slots with it. Tapping a
 * slot records which slot it is, then a gallery or camera image is rotation-corrected and passed
 * to New_Cropper_Activity with request 102. The cropped result is previewed and uploaded, and the
 * returned server filename is stored in the field for that slot. Submitting checks every text and
 * all four filenames are non-empty before posting to "company/addinfo"; since type, show_img and
 * fileName are fields set before other activities launch, each result applies to the slot tapped
 * last.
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
import com.example.phone.bean.DL_UP_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.Des3;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//上传公司信息
public class Company_Msg_Post_Activity extends BaseActivity {
    /**
     * Photo slots 1 to 4, matched by type 1 to 4 to card_hand, card_front, card_back and license
     * in getData_pic.
     */
    private ImageView img_card_1;
    private ImageView img_card_2;
    private ImageView img_card_3;
    private ImageView img_card_4;
    private UserConfig userConfig;
    /**
     * Reference to this activity, used as the Context for dialogs, intents and image loading,
     * including inside the network callbacks.
     */
    private Company_Msg_Post_Activity instance;
    /**
     * edit_name holds the company address and edit_phone the ID card number, as the toasts in
     * viewClick and the keys in post_Msg show.
     */
    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_reigs;
    private String name;
    private String phone;
    private String regis;
    /**
     * Server-side filenames of the four photos, filled from viewinfo or from upload responses;
     * submission is refused while any of them is empty.
     */
    private String card_hand;
    private String card_front;
    private String card_back;
    private String license;
    /**
     * Request codes for startActivityForResult; the cropper's code 102 is written as a literal in
     * doChoose, originalImage and onActivityResult.
     */
    private static final int GETICON_CAMERA = 1;
    private static final int GETICON_LOCAL = 3;
    /**
     * When true, a successful submission restarts MainActivity in a fresh task instead of only
     * closing this screen.
     */
    private boolean from_login;
    private ImageView show_img;
    /**
     * Local path of the cropped image returned by the cropper; post_img uploads the file at this
     * path.
     */
    private String new_logo_url;
    /**
     * Slot number 1 to 4 of the current selection, set in viewClick and read by getData_pic only
     * after the asynchronous upload returns.
     */
    private int type;
    /**
     * Path the camera is asked to write to, kept because the camera result may come back without a
     * data URI.
     */
    private String fileName;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this caches the activity reference and the UserConfig
        // singleton that later requests use.
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.company_post_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent, so only callers passing from_login=true
            // get the MainActivity restart after submission.
            from_login = intent.getBooleanExtra("from_login", false);
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_card_1 = (ImageView) find_ViewById(R.id.img_card_1);
        img_card_2 = (ImageView) find_ViewById(R.id.img_card_2);
        img_card_3 = (ImageView) find_ViewById(R.id.img_card_3);
        img_card_4 = (ImageView) find_ViewById(R.id.img_card_4);
        img_card_1.setOnClickListener(this);
        img_card_2.setOnClickListener(this);
        img_card_3.setOnClickListener(this);
        img_card_4.setOnClickListener(this);

        TextView tx_Post_allMsg = (TextView) find_ViewById(R.id.tx_Post_allMsg);
        tx_Post_allMsg.setOnClickListener(this);

        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_phone = (EditText) find_ViewById(R.id.edit_phone);
        edit_reigs = (EditText) find_ViewById(R.id.edit_reigs);
        // Called after every view is bound, because initDL_msg writes into these EditTexts and
        // ImageViews.
        getLeaderapply();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Compares content height with visible height. Example: content 500, visible 300 gives a
     * difference of 200, so scrollY 0 returns true because 0 < 199; content 200, visible 300 gives
     * -100, and scrollY 0 returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Equal heights leave nothing to scroll.
        if(scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 查看已提交的公司信息
     */
    private void getLeaderapply() {
        Http_Request.post_Data("company", "viewinfo", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 200 is turned into a bean; other codes, JSON errors and onError
                    // leave the form blank.
                    if (code == 200) {
                        // The response is parsed twice: first as a JSONObject to read code, then
                        // by mGson into DL_UP_Bean.
                        DL_UP_Bean bean = mGson.fromJson(response, DL_UP_Bean.class);
                        initDL_msg(bean);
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

    private void initDL_msg(DL_UP_Bean bean) {
        DL_UP_Bean.DataBean data = bean.getData();
        // No data means nothing was submitted before, so the form stays empty.
        if (data == null) {
            return;
        }
        String audit = data.getAudit();
        // The static Api values are replaced only when audit is non-empty; otherwise whatever they
        // held before remains.
        if (!TextUtils.isEmpty(audit)) {
            Api.audit = audit;
            Api.id_card = data.getId_card();
            Api.memo = data.getMemo();
        }

        // The address goes into edit_name and the ID card into edit_phone, matching how viewClick
        // reads them back.
        edit_name.setText(data.getAddress());
        edit_phone.setText(data.getId_card());
        edit_reigs.setText(data.getBussiness_no());
        // Keeping the existing filenames lets the user resubmit without re-uploading, since the
        // completeness check only tests these strings.
        card_hand = data.getIdcard_hand();
        card_front = data.getIdcard_front();
        card_back = data.getIdcard_back();
        license = data.getBussiness_img();
        Image_load.loadImg(instance, card_hand, img_card_1);
        Image_load.loadImg(instance, card_front, img_card_2);
        Image_load.loadImg(instance, card_back, img_card_3);
        Image_load.loadImg(instance, license, img_card_4);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_Post_allMsg:
                // Inputs are checked in order address, ID card, registration number; the first
                // empty one shows its toast and stops the submission.
                name = edit_name.getText().toString();
                phone = edit_phone.getText().toString();
                regis = edit_reigs.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    toast("请输入公司地址");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(regis)) {
                    toast("请输入营业执照注册号");
                    return;
                }
                if (TextUtils.isEmpty(card_hand) || TextUtils.isEmpty(card_front) ||
                        TextUtils.isEmpty(card_back) || TextUtils.isEmpty(license)) {
                    toast("请上传完整的证件照");
                    return;
                }
                post_Msg(name, phone, regis);
                break;
            case R.id.img_card_1:
                // The slot is recorded before the picker opens, because the image comes back later
                // through onActivityResult.
                type = 1;
                show_img = img_card_1;
                selectImg();
                break;
            case R.id.img_card_2:
                type = 2;
                show_img = img_card_2;
                selectImg();
                break;
            case R.id.img_card_3:
                type = 3;
                show_img = img_card_3;
                selectImg();
                break;
            case R.id.img_card_4:
                type = 4;
                show_img = img_card_4;
                selectImg();
                break;
        }
    }


    /**
     * 提交公司信息
     */
    private void post_Msg(String address, String idCard, String regNo) {
        // The progress dialog is dismissed in both callbacks, on success and on error.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("id_card", idCard);
        map.put("address", address);
        map.put("bussiness_no", regNo);
        // The photo values sent are server filenames from earlier uploads, not local paths.
        map.put("bussiness_img", license);
        map.put("idcard_hand", card_hand);
        map.put("idcard_front", card_front);
        map.put("idcard_back", card_back);
        Http_Request.post_Data("company", "addinfo", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // The server message is shown whatever the code; only code 200 closes or
                    // restarts the screen.
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (from_login) {
                            // NEW_TASK with CLEAR_TASK removes every activity in the current task,
                            // so back does not return to screens opened before MainActivity.
                            startActivity(new Intent(instance, MainActivity.class).
                                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            // Otherwise this screen closes after a 500 ms delay posted on
                            // mhandler.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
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

    /**
     * 选择图片 相机/图库
     */
    private void selectImg() {
        // Index 0 opens the gallery and index 1 the camera; any other index does nothing.
        final String[] items = getResources().getStringArray(R.array.camer_item);
        MMAlert.showAlert(instance, "", items, null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                getImageFromGallery();
                                break;
                            case 1:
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
            // The picked image arrives in onActivityResult as GETICON_LOCAL; if no app can take
            // the intent, the exception is caught and a toast shown.
            Intent getAlbum = new Intent(Intent.ACTION_PICK);
            getAlbum.setType("image/*");
            startActivityForResult(getAlbum, GETICON_LOCAL);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void getImageFromCamera() {
        try {
            // The target file is created ahead of time so the camera has a path to write to.
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File tempFile = new File(fileName);
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android 7.0 a file URI is passed directly; from 7.0 on a file URI in an intent
            // throws, so a FileProvider content URI is used, with the authority built from the
            // package-name string plus ".fileprovider".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            } else {
                // 将拍摄的照片保存到指定URI
                Uri pictureUri = FileProvider.getUriForFile(instance,
                        getResources().getString(R.string.app_packe_name_phone) + ".fileprovider",
                        tempFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(openCameraIntent, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results just reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GETICON_CAMERA:
                    // A camera result calls doChoose(false), which can fall back to fileName; a
                    // gallery result calls doChoose(true) and reads the URI.
                    doChoose(false, data);
                    break;
                case GETICON_LOCAL:
                    doChoose(true, data);
                    break;
                case 102:
                    new_logo_url = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(new_logo_url)) {
                        if (show_img == null) {
                            return;
                        }
                        Picasso.with(instance).
                                load("file://" + new_logo_url).
                                config(Bitmap.Config.RGB_565).
                                into(show_img);
                        // The preview shows before the upload, but the slot's filename changes
                        // only when the upload succeeds.
                        post_img();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void post_img() {
        showPrograssDialog(instance, getString(R.string.loading));
        // A missing file ends the upload before any request is made.
        File PhotoFile = new File(new_logo_url);
        if (!PhotoFile.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The sign value is Des3.encode of "upload,up," joined with Configure.sign_key; the other
        // fields are fixed apart from user_id.
        params.put("sign", Des3.encode("upload,up," + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String pho_name = PhotoFile.getName();
        // Multipart POST to Api.BIZ plus "upload/up", with the image in a part named "file" under
        // its own filename.
        OkHttpUtils.post()
                .url(Api.BIZ + "upload/up")
                .params(params)
                .addFile("file", pho_name, PhotoFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        toast("上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            dismissProgressDialog();
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // The slot is updated only for code 200 with a non-empty
                            // data.filename; any parse exception ends the callback silently.
                            if (code == 200) {
                                JSONObject data = object.getJSONObject("data");
                                if (data == null) {
                                    return;
                                }
                                if (!data.has("filename")) {
                                    return;
                                }

                                String filename = data.getString("filename");
                                if (!TextUtils.isEmpty(filename)) {
                                    getData_pic(filename);
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                });

    }

    /**
     * Example: tapping img_card_3 sets type 3, so the returned filename is stored in card_back.
     * type is read when the upload finishes, not when it starts.
     */
    private void getData_pic(String filename) {
        if (type == 1) {
            card_hand = filename;
        } else if (type == 2) {
            card_front = filename;
        } else if (type == 3) {
            card_back = filename;
        } else if (type == 4) {
            license = filename;
        }
    }


    /**
     * 选择相册照相机，剪辑图片
     */
    private void doChoose(boolean isSdcardExist, Intent data) {
        // isSdcardExist is true for gallery results, which go straight to originalImage; camera
        // results use the data URI if there is one, else fileName.
        if (isSdcardExist) {
            originalImage(data);
        } else {
            if (data != null && data.getData() != null) {
                originalImage(data);
            } else {
                //没有data，说明是相机没有传值,然后就到文件路径
                if (!TextUtils.isEmpty(fileName)) {
                    // The rotation-corrected path is sent to the cropper as img_url, and its
                    // result returns as request 102.
                    String amendRotatePhoto = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
                    Intent intent = new Intent(instance, New_Cropper_Activity.class).
                            putExtra("img_url", amendRotatePhoto);
                    startActivityForResult(intent, 102);
                }
            }

        }
    }

    /**
     * A URI with an authority is resolved through the ContentResolver's DATA column; a URI without
     * one, such as a file URI, gives its path directly.
     */
    private void originalImage(Intent data) {
        //以下是取得图片的两种方式
        Uri thisUri = data.getData();
        String authority = thisUri.getAuthority();
        if (!TextUtils.isEmpty(authority)) {
            Cursor cursor = getContentResolver().query(thisUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            String imageFilePath = null;
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The path is read only when the cursor has a first row and the column exists; the
            // cursor is closed either way before use.
            if (cursor.moveToFirst() && columnIndex >= 0) {
                imageFilePath = cursor.getString(columnIndex);
            }
            cursor.close();
            // An empty path starts no cropper and shows no message.
            if (!TextUtils.isEmpty(imageFilePath)) {
                String amendRotatePhoto = PhotoBitmapUtils.amendRotatePhoto(imageFilePath, instance);
                Intent intent = new Intent(instance, New_Cropper_Activity.class).
                        putExtra("img_url", amendRotatePhoto);
                startActivityForResult(intent, 102);
            }
        } else {
            String path = thisUri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String amendRotatePhoto = PhotoBitmapUtils.amendRotatePhoto(path, instance);
                Intent intent = new Intent(instance, New_Cropper_Activity.class).
                        putExtra("img_url", amendRotatePhoto);
                startActivityForResult(intent, 102);
            }
        }
    }


}
