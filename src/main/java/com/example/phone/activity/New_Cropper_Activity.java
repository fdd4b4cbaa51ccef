/*
 * Crops the image at the file path given in the "img_url" extra. The image is shown in a crop box
 * that starts at a fixed 1:1 ratio, and buttons switch the box to 4:3, 3:4 or free. tet_ok crops
 * and shows a preview, and pay_money saves that crop to a temporary PNG and returns its path as
 * "logo_url". The bitmap field links the two buttons, so tet_ok must succeed before pay_money has
 * anything to save.
 */
package com.example.phone.activity;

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
import com.example.phone.bean.UserConfig;
import com.example.phone.tools.ImageLoadUtil;
import com.example.phone.tools.TUtils;

public class New_Cropper_Activity extends BaseActivity implements View.OnClickListener {
    private New_Cropper_Activity instance;
    private ImageView back_btn;
    private TextView tet_ok,pay_money;
    private ImageView img_newicon;
    private CropImageView cropper_img;
    private String img_url;
    private  TextView tet_1, tet_2, tet_3, tet;
    /**
     * Holds the latest crop and stays null until tet_ok succeeds. Each further crop replaces it.
     */
    private Bitmap bitmap;
    private UserConfig userConfig;

    @Override
    protected void initView() {
        instance = this;
        userConfig=UserConfig.instance();
        img_url = getIntent().getStringExtra("img_url");
        back_btn = (ImageView) this.findViewById(R.id.img_back);
        pay_money = (TextView) this.findViewById(R.id.pay_money);
        back_btn.setOnClickListener(instance);
        // This header button is reused as the finish-crop action, so it is shown and relabelled
        // here.
        pay_money.setVisibility(View.VISIBLE);
        pay_money.setOnClickListener(instance);
        pay_money.setText("完成裁剪");
        tet_ok = (TextView) this.findViewById(R.id.tet_ok);
        tet_ok.setOnClickListener(instance);
        cropper_img = (CropImageView) this.findViewById(R.id.cropper_img);
        img_newicon = (ImageView) this.findViewById(R.id.img_newicon);
        tet_1 = (TextView) this.findViewById(R.id.tet_1);
        tet_2 = (TextView) this.findViewById(R.id.tet_2);
        tet_3 = (TextView) this.findViewById(R.id.tet_3);
        tet = (TextView) this.findViewById(R.id.tet);
        tet_1.setOnClickListener(instance);
        tet_2.setOnClickListener(instance);
        tet_3.setOnClickListener(instance);
        tet.setOnClickListener(instance);
        loadData();
    }

    public void loadData() {
        cropper_img.setFixedAspectRatio(true);//打开裁剪框的固定宽高比
        cropper_img.setAspectRatio(1, 1);//设置裁剪框为1:1

        if (!TextUtils.isEmpty(img_url)) {
            try {
                // Any load failure shows a message, and the crop view is then left without an image.
                Bitmap comBitmap = ImageLoadUtil.getSmallBitmap(img_url, 480, 800);
                if (comBitmap == null) {
                    Toast.makeText(instance, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
                } else {
                    cropper_img.setImageBitmap(comBitmap);
                }
            } catch (Exception e) {
                Toast.makeText(instance, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Decodes a drawable resource and scales it up to the screen width, keeping its aspect ratio,
     * and never scales it down. For example, a 360-pixel-wide bitmap on a 1080-pixel screen gets
     * rate 3 and becomes 1080 wide with three times its height. A bitmap at least as wide as the
     * screen keeps scale 1.
     */
    public Bitmap getBitmap(int id) {
        WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        float rateW = 1f;
        float rateH = 1f;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        if (bitmap.getWidth() < screenWidth) {
            rateW = screenWidth / (float) bitmap.getWidth();
            rateH = rateW;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(rateW, rateH);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            //比例1:1
            case R.id.tet_1:
                cropper_img.setFixedAspectRatio(true);
                cropper_img.setAspectRatio(1, 1);
                break;
            //比例4:3
            case R.id.tet_2:
                cropper_img.setFixedAspectRatio(true);
                cropper_img.setAspectRatio(4, 3);
                break;
            // Sets a portrait 3:4 box.
            case R.id.tet_3:
                cropper_img.setFixedAspectRatio(true);
                cropper_img.setAspectRatio(3, 4);
                break;
            // Lets the crop box take any shape.
            case R.id.tet:
                cropper_img.setFixedAspectRatio(false);
                break;

            case R.id.tet_ok:
                initImg();
                break;
            case R.id.pay_money:
                if (bitmap != null) {
                    // The file name is the current time in milliseconds plus ".png". An empty path
                    // means saving failed, so an error is shown and the screen stays open.
                    String filePath = TUtils.saveTempBitmap(bitmap, System.currentTimeMillis() + ".png");
                    if (!TextUtils.isEmpty(filePath)) {
                        Intent m_Intent = new Intent();
                        m_Intent.putExtra("logo_url", filePath);
                        setResult(RESULT_OK, m_Intent);
                        finish();
                    } else {
                        Toast.makeText(instance, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(instance, "您还未裁剪出需要上传的图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initImg() {
        try {
            // If cropping throws, the exception is dropped, so bitmap keeps its previous crop and
            // the preview does not change.
            bitmap = cropper_img.getCroppedImage();
            img_newicon.setImageBitmap(bitmap);
        } catch (Exception e) {

        }
    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_cropper;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

}
