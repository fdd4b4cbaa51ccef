/*
 * Approval request form with three required text fields and two optional images, submitted to
 * clock/commonapprove. Tapping either image opens a gallery-or-camera menu. `pic_view` remembers
 * which image was tapped, and the result flows through `onActivityResult` to
 * `doChoose`/`originalImage`, then to `New_Cropper_Activity` (request 102). When the crop returns,
 * `init_pic` shows the image and `post_img` uploads it. The uploaded file name is stored as the
 * tag of whatever `pic_view` points to when the response arrives. On submit, the tags of `img_pic`
 * and `img_pic_fj` are sent as "pic" and "file".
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
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.Des3;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
import com.example.phone.tools.PicassoRoundTrans;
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

public class Approval_Activity extends BaseActivity {
    private Approval_Activity instance;
    private EditText edit_name;
    private EditText edit_depart;
    private EditText edit_person;
    private String name;
    private String depart;
    private String person;
    private ImageView img_pic;
    private ImageView img_pic_fj;
    /**
     * Target for the next picked image. It is set by the image click, then read by `init_pic` and
     * by the upload callback.
     */
    private ImageView pic_view;
    /**
     * Request codes for the camera and gallery. `onActivityResult` matches the literals 1 and 3,
     * which equal these values.
     */
    private final static int GETICON_CAMERA = 1;
    private final static int GETICON_LOCAL = 3;
    /**
     * Set in `getImageFromCamera` and read by `doChoose` when the camera returns no data Uri.
     */
    private String fileName; //拍照保存路径


    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.approval_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        edit_name = find_ViewById(R.id.edit_name);
        edit_depart = find_ViewById(R.id.edit_depart);
        edit_person = find_ViewById(R.id.edit_person);
        img_pic = find_ViewById(R.id.img_pic);
        img_pic_fj = find_ViewById(R.id.img_pic_fj);
        TextView tx_post = find_ViewById(R.id.tx_post);
        img_pic.setOnClickListener(this);
        img_pic_fj.setOnClickListener(this);
        tx_post.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.tx_post:
                name = edit_name.getText().toString();
                depart = edit_depart.getText().toString();
                person = edit_person.getText().toString();
                // Fields are checked in order, and the first empty one stops the submit with its
                // own toast.
                if (TextUtils.isEmpty(name)) {
                    toast("请输入申请人姓名");
                    return;
                }
                if (TextUtils.isEmpty(depart)) {
                    toast("请输入申请内容");
                    return;
                }
                if (TextUtils.isEmpty(person)) {
                    toast("请输入审批详情");
                    return;
                }
                hideSoftWorldInput(edit_depart, true);
                post_commonapprove();
                break;
            case R.id.img_pic:
                // Recorded before the menu opens, so the image that comes back later fills this
                // slot.
                pic_view = img_pic;
                selectImg();
                break;
            case R.id.img_pic_fj:
                pic_view = img_pic_fj;
                selectImg();
                break;
            case R.id.img_back:
                this.finish();
                break;
        }
    }


    private void post_commonapprove() {
        showPrograssDialog(instance, getString(R.string.loading));
        Map<String, String> build_map = new HashMap<>();
        build_map.put("name", name);
        build_map.put("content", depart);
        build_map.put("detail", person);
        // A tag is null until an upload for that image succeeds. `TextUtils.isEmpty` treats null
        // as empty, so the key is left out of the form.
        String img1 = (String) img_pic.getTag();
        String img2 = (String) img_pic_fj.getTag();
        if (!TextUtils.isEmpty(img1)) {
            build_map.put("pic", img1);
        }
        if (!TextUtils.isEmpty(img2)) {
            build_map.put("file", img2);
        }

        Http_Request.post_Data("clock", "commonapprove", build_map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        // The screen closes 400 ms after the success toast.
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 400);

                        }
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
            }
        });
    }

    private void selectImg() {
        MMAlert.showAlert(instance, "", getResources().getStringArray(R.array.camer_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // Index 0 opens the gallery and 1 the camera; any other choice does nothing.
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

    // 本地相册的接口
    protected void getImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picked image comes back under `GETICON_LOCAL`.
            startActivityForResult(intent, GETICON_LOCAL);

        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 相机的接口
    protected void getImageFromCamera() {
        try {
            // 生成图片保存路径
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
            } else {
                //7.0及以上使用此方法
                Uri uriForFile = FileProvider.getUriForFile(instance, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                //7.0以上要添加临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }

    }

    private String new_logo_url;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: 1 is the camera, 3 the gallery, and 102 the
        // cropper, which returns the cropped path as "logo_url".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    doChoose(false, data);
                    break;
                case 3:
                    doChoose(true, data);
                    break;
                case 102:
                    new_logo_url = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(new_logo_url)) {
                        // The local file is shown at once, then uploaded; the upload fills the
                        // view's tag.
                        init_pic(new_logo_url);
                        post_img(new_logo_url);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init_pic(String new_logo_url) {
        if (pic_view == null) {
            return;
        }
        if (!TextUtils.isEmpty(new_logo_url)) {
            if (!new_logo_url.contains("http")) {
                new_logo_url = "file://" + new_logo_url;
            }

            PicassoRoundTrans picassoRoundTrans = new PicassoRoundTrans(14);
            Picasso.with(instance)
                    .load(new_logo_url)
                    .config(Bitmap.Config.RGB_565)
                    .fit().centerCrop()
                    .transform(picassoRoundTrans)
                    .into(pic_view);
        }
    }

    /// 相册或相机返回信息
    private void doChoose(boolean isFromAlbum, Intent data) {
        // A camera result may carry a data Uri, which is handled like a gallery pick. Without one,
        // the file at `fileName` is used after `amendRotatePhoto`, and its result goes to the
        // cropper.
        if (isFromAlbum) {
            originalImage(data);
        } else {
            if (data != null && data.getData() != null) {
                originalImage(data);
            } else {
                if (!TextUtils.isEmpty(fileName)) {
                    String headpath = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
                    Intent intent = new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", headpath);
                    startActivityForResult(intent, 102);
                }
            }
        }
    }

    //相册得到的原图
    private void originalImage(Intent data) {

        // `data` must be non-null here, since `getData` is called on it without a check.
        Uri originalUri = data.getData();
        String realPath = null;

        //通过Uri的getAuthority()是否为空来判断取路径的方式

        if (!TextUtils.isEmpty(originalUri.getAuthority())) {
            // A Uri with an authority is resolved through the content resolver's DATA column. A
            // null cursor, an empty cursor or a missing column leaves `realPath` null, and nothing
            // more happens.
            Cursor cursor = getContentResolver().query(originalUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            realPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            if (!TextUtils.isEmpty(realPath)) {
                realPath = PhotoBitmapUtils.amendRotatePhoto(realPath, instance);
                Intent intent = new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", realPath);
                startActivityForResult(intent, 102);
            }
        } else {
            // A Uri without an authority is treated as a file path.
            realPath = originalUri.getPath();
            if (!TextUtils.isEmpty(realPath)) {
                realPath = PhotoBitmapUtils.amendRotatePhoto(realPath, instance);
                Intent intent = new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", realPath);
                startActivityForResult(intent, 102);
            }
        }
    }


    /**
     * Shows the progress dialog, then stops with a toast if the file is missing. Otherwise it
     * sends a multipart POST to `Api.BIZ` + "upload/up" with sign, type "2" and the file under
     * field "file". Only a code-200 reply with a non-empty `data.filename` changes anything: the
     * name becomes the tag of the current `pic_view`.
     */
    private void post_img(String url) {
        showPrograssDialog(instance, getString(R.string.loading));
        File picture = new File(url);
        if (!picture.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> form_params = new HashMap<String, String>();
        // The sign is `Des3.encode` applied to "upload,up," followed by `Configure.sign_key`.
        String sign = Des3.encode("upload,up," + Configure.sign_key);
        form_params.put("sign", sign);
        form_params.put("type", "2");

        String name = picture.getName();
        OkHttpUtils.post().url(Api.BIZ + "upload/up")
                .params(form_params)
                .addFile("file", name, picture).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dismissProgressDialog();
                        toast("上传失败");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Any exception raised while parsing the reply is ignored after the dialog
                        // is dismissed.
                        try {
                            dismissProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (object != null && object.has("filename")) {
                                    String filename = object.getString("filename");
                                    if (!TextUtils.isEmpty(filename)) {
                                        if (pic_view != null) {
                                            pic_view.setTag(filename);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                });
    }
}
