/*
 * Lets the user crop a picture passed in the img_url extra, using a fixed 1:1, 4:3 or 3:4 ratio or
 * a free one. The crop is taken only when tet_ok is tapped, which stores it in the bitmap field
 * and shows it in img_newicon as a preview. Tapping pay_money then writes that bitmap to a
 * temporary PNG and posts it to upload/up. If the reply has code 200 and a filename, the local
 * path and the server filename go back to the caller through setResult, and the activity finishes.
 */
package com.example.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.tools.Des3;
import com.example.phone.tools.ImageLoadUtil;
import com.example.phone.tools.TUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 裁剪图片
 */
public class Cropper_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initView and used as the Context for toasts and the progress dialog.
     */
    private Cropper_Activity instance;
    private ImageView back_btn, img_newicon;
    private TextView pay_money, tet_1, tet_2, tet_3, tet, tet_ok;
    private CropImageView cropper_img;
    private String img_url;
    /**
     * Holds the last crop; only initImg sets it, and the upload tap refuses to proceed while it is
     * null.
     */
    private Bitmap bitmap;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.lay_cropper;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        instance = this;
        userConfig = UserConfig.instance();
        // May be absent; loadData then leaves the cropper empty.
        img_url = getIntent().getStringExtra("img_url");
        back_btn = (ImageView) findViewById(R.id.img_back);
        pay_money = (TextView) findViewById(R.id.pay_money);
        back_btn.setOnClickListener(this);
        pay_money.setVisibility(View.VISIBLE);
        pay_money.setOnClickListener(this);
        pay_money.setText("完成裁剪");
        tet_ok = (TextView) findViewById(R.id.tet_ok);
        tet_ok.setOnClickListener(this);
        cropper_img = (CropImageView) findViewById(R.id.cropper_img);
        img_newicon = (ImageView) findViewById(R.id.img_newicon);
        tet_1 = (TextView) findViewById(R.id.tet_1);
        tet_2 = (TextView) findViewById(R.id.tet_2);
        tet_3 = (TextView) findViewById(R.id.tet_3);
        tet = (TextView) findViewById(R.id.tet);
        tet_1.setOnClickListener(this);
        tet_2.setOnClickListener(this);
        tet_3.setOnClickListener(this);
        tet.setOnClickListener(this);
        loadData();
    }

    public void loadData() {

        // Fixed 1:1 is the starting mode, the same one tet_1 selects.
        cropper_img.setFixedAspectRatio(true);
        cropper_img.setAspectRatio(1, 1);//初始为1：1裁剪
        if (!TextUtils.isEmpty(img_url)) {
            try {
                // This local variable is separate from the bitmap field, so loading an image does
                // not by itself allow an upload; any loading exception is swallowed and leaves the
                // cropper blank.
                Bitmap bitmap = ImageLoadUtil.getSmallBitmap(img_url, 480, 800);
                cropper_img.setImageBitmap(bitmap);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 根据屏幕的宽度进行图片的缩放
     */
    public Bitmap getBitmap(int resourceId) {
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        float temp = 1.0f;
        Bitmap mybitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        // Scales only upwards. A 360 px wide image on a 1080 px wide screen gets temp 3.0 and
        // becomes 1080 px wide, while an image wider than the screen keeps temp 1.0. Height uses
        // the same factor, so proportions are kept.
        if (mybitmap.getWidth() < width) {
            temp = (float) width / mybitmap.getWidth();
        } // 得到缩放的比例
        Matrix matrix = new Matrix();
        matrix.postScale(temp, temp); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(mybitmap, 0, 0, mybitmap.getWidth(),
                mybitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tet_ok:
                initImg();
                break;
            case R.id.tet:
                // Free mode: the crop frame keeps whatever ratio it is dragged to.
                cropper_img.setFixedAspectRatio(false);
                break;
            case R.id.tet_3:
                cropper_img.setFixedAspectRatio(true);
                cropper_img.setAspectRatio(3, 4);
                break;
            case R.id.tet_2:
                cropper_img.setFixedAspectRatio(true);
                cropper_img.setAspectRatio(4, 3);
                break;
            case R.id.tet_1:
                cropper_img.setFixedAspectRatio(true);
                cropper_img.setAspectRatio(1, 1);
                break;
            case R.id.pay_money://上传

                // Needs a prior tap on tet_ok, because a new crop is stored only when initImg
                // runs.
                if (bitmap != null) {
                    showPrograssDialog(instance, "上传中...");
                    // The temp file is named after the current time in milliseconds; an empty
                    // return is treated as a failure.
                    String logo_url = TUtils.saveTempBitmap(bitmap, System.currentTimeMillis() + ".png");
                    if (!TextUtils.isEmpty(logo_url)) {
                        post_icon(logo_url);
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(instance, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(instance, "您还未裁剪出需要上传的图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 上传头像
     */
    private void post_icon(final String logo_url) {
        File file = new File(logo_url);
        // The dialog opened in onClick is closed here as well, since no request will be sent.
        if (!file.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // sign is the Des3 encoding of the route name joined with Configure.sign_key; it is sent
        // with type 2, and the file goes as the multipart field named file.
        params.put("sign", Des3.encode("upload,up," + Configure.sign_key));
        params.put("type", "2");
        String filename = file.getName();
        OkHttpUtils.post()
                .url(Api.BIZ + "upload/up")
                .params(params)
                .addFile("file", filename, file)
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
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            toast(object.getString("msg"));
                            if (code == 200) {
                                JSONObject datas = object.getJSONObject("data");
                                if (datas.has("filename")) {
                                    String post_url = datas.getString("filename");
                                    Intent intent = new Intent();
                                    // logo_url is the local temp path and post_url is the server
                                    // filename; the caller receives both.
                                    intent.putExtra("logo_url", logo_url);
                                    intent.putExtra("post_url", post_url);
                                    setResult(Activity.RESULT_OK, intent);
                                    // Finishes 500 ms later, and the result set above is delivered
                                    // when the activity finishes.
                                    mhandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }

                            }
                        } catch (Exception e) {
                            // Catches a bad JSON body and a missing data object alike.
                            toast("上传失败");
                        }
                        // Runs after any reply, including parse failures caught above, so the
                        // progress dialog always closes.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 生成裁剪后的图片
     */
    private void initImg() {
        try {
            // getCroppedImage applies the current frame; any exception leaves the previous crop
            // and preview in place.
            bitmap = cropper_img.getCroppedImage();
            img_newicon.setImageBitmap(bitmap);
        } catch (Exception e) {

        }
    }

    @Override
    public void viewClick(View v) {
    }

    @Override
    protected void initData() {

    }
}
