/*
 * Shows a share poster together with a QR code for the user's share link, then saves the composed
 * view as an image and sends it to an external app. initView loads UserConfig.share_pic into
 * img_pic after a 500 ms delay and renders share_url as a QR code of size 400. Tapping tx_post
 * draws rel_pic onto a white RGB_565 bitmap and saves it through TUtils. The saved file is then
 * passed to new_shareImg, which first checks that the target package is installed and then opens a
 * fixed share component. share_file is cleared before each save, so only the latest image is
 * shared.
 */
package com.example.phone.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.tools.EncodingHandler;
import com.example.phone.tools.Pic_Transformation;
import com.example.phone.tools.TUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 分享海报页面
public class Share_pic_Activity extends BaseActivity {
    private Share_pic_Activity instance;
    private ImageView img_pic; //海报
    private RelativeLayout rel_pic;
    private UserConfig userConfig;
    private ImageView img_code; //二维码
    /**
     * downImg clears this list and down_img adds the one saved file; the share thread gets a copy,
     * so a later clear cannot change what it sends.
     */
    private List<File> share_file=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.share_pic_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back= (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_pic= (ImageView) find_ViewById(R.id.img_pic);
        img_code= (ImageView) find_ViewById(R.id.img_code);
        TextView tx_post= (TextView) find_ViewById(R.id.tx_post); // 保存海报到相册
        tx_post.setOnClickListener(this);
        rel_pic= (RelativeLayout) find_ViewById(R.id.rel_pic);
        userConfig=UserConfig.instance();

        // 加载海报
        if(!TextUtils.isEmpty(userConfig.share_pic)){
            showPrograssDialog(instance,getString(R.string.loading));
            // The 500 ms delay gives layout time to run, so img_pic.getWidth() is not 0 when it is
            // passed to Pic_Transformation. The dialog closes as soon as the load starts, not when
            // the load finishes.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Pic_Transformation transformation=new Pic_Transformation(img_pic.getWidth());
                    Picasso.with(instance).load(userConfig.share_pic).config(Bitmap.Config.RGB_565).transform(transformation). into(img_pic);
                    dismissProgressDialog();
                }
            },500);
        }

        //生成二维码
        if(!TextUtils.isEmpty(userConfig.share_url)){
            getQcode(userConfig.share_url);
        }

    }

    //生成二维码
    private void getQcode(String content){
        try {
            // An exception from createQRCode is only printed, and img_code keeps its layout image.
            Bitmap qrcodeBitmap= EncodingHandler.createQRCode(content,400);
            if(qrcodeBitmap!=null){
                img_code.setImageBitmap(qrcodeBitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
            break;
            case R.id.tx_post:
                downImg(rel_pic);
            break;
        }
    }

    // 把海报区域绘制成图片
    private void downImg(RelativeLayout rel_pic) {
        // The bitmap takes rel_pic's laid-out size, and a width or height of 0 makes createBitmap
        // throw IllegalArgumentException. White is painted first because RGB_565 has no alpha and
        // starts zeroed, so transparent parts would otherwise come out black.
        final Bitmap bitmap = Bitmap.createBitmap(rel_pic.getWidth(), rel_pic.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        rel_pic.draw(canvas);
        if (bitmap != null) {
            share_file.clear();
            down_img(bitmap);
        }
    }

    // 下载图片到本地
    private void down_img(final Bitmap myBitmap) {
        showPrograssDialog(instance,getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(myBitmap!=null){
                        // The save runs on the UI thread through runOnUiThread; an empty path from
                        // TUtils.save_user_icon skips both the share and the broadcast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String file_path= TUtils.save_user_icon(myBitmap,"Call_Share.png");
                                dismissProgressDialog();
                                if(!TextUtils.isEmpty(file_path)){
                                    share_file.add(new File(file_path));
                                    new_shareImg(new ArrayList<>(share_file));
                                    TUtils.sendBro(instance,myBitmap,file_path);
                                }
                            }
                        });

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 分享图片到微信
    private void new_shareImg(final List<File> share_file) {
        // 判断是否安装微信
        if(!checkPackage(instance,"com.tencent.mm")){
            toast("您还没有安装微信");
        }else{
           new Thread(new Runnable() {
               @Override
               public void run() {
                   try{
                       Intent intent = new Intent();
                       ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                       intent.setComponent(comp);
                       intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                       intent.setType("image/*");
                       ArrayList<Uri> imageUris = new ArrayList<>();
                       for (File file:share_file) {
                           //android7.0修复file报错
                           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                               imageUris.add(Uri.fromFile(file));
                           }else{
                               imageUris.add(getImageContentUri(instance,file));
                           }
                       }
                       // All files go in one ACTION_SEND_MULTIPLE intent as an EXTRA_STREAM list;
                       // any failure, including startActivity, is only printed.
                       intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                       startActivity(intent);
                   }catch (Exception  e){
                       e.printStackTrace();
                   }
               }
           }).start();

        }
    }

    // 判断微信是否安装
    public static boolean checkPackage(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        // A null or empty name counts as not installed; otherwise, finding PackageInfo decides.
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up the MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        // 媒体库中没有时由 FileProvider 给出地址（媒体库不再接受写入 _data）
        if (uri == null) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.app_packe_name_phone) + ".fileprovider", imageFile);
        }
        return uri;
    }

    @Override
    protected void setListener() {

    }
}
