/*
 * Edits one saved script item passed in as the serializable extra "dataBean": initView binds the
 * views and init shows the section that matches the item's type (text, up to three pictures, video
 * or link) with its stored values. Tapping a picture opens the image viewer at that position, and
 * tapping the video label or thumbnail opens the video player. New pictures come from the gallery
 * or camera: onActivityResult sends them through doChoose and originalImage, which fix rotation
 * and open the cropper with request code 102. The cropped result goes to init_pic, which shows it
 * in the slot chosen by pic_index and uploads it with post_img. A picked video (request code 11)
 * is confirmed in showMyDialog and then uploaded to OSS by getOss; fileName and pic_index are the
 * state these steps share.
 */
package com.example.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.Teem_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Image_load;
import com.example.phone.service.OssService;
import com.example.phone.tools.Des3;
import com.example.phone.tools.File_Util;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
import com.example.phone.tools.TUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/*修改话术*/
public class HuaShu_Detail_Activity extends BaseActivity {
    /**
     * Request code for a camera capture; onActivityResult hands this result to doChoose with
     * isLocation false.
     */
    private static final int GETICON_CAMERA = 0x01;//通过相机获取图片

    /**
     * Request code for a gallery pick, routed to doChoose with isLocation true; the video pick
     * (11) and the cropper (102) use literal codes instead.
     */
    private static final int GETICON_LOCAL = 0x03;//本地图片
    /**
     * The activity itself, set in getLayoutId and used as the Context for intents, dialogs, toasts
     * and image loading, including from inner listener classes.
     */
    private HuaShu_Detail_Activity instance;
    private TextView tx_type;
    private TextView edit_title;
    private TextView edit_msg,edit_linkg;
    private TextView post;
    /**
     * Type labels filled in initView in the order of the type codes 1 to 4, so index 0 is code 1;
     * sel_locat reads a label by picker index.
     */
    private List<String> strings;
    /**
     * Numeric content type, 1 text, 2 pictures, 3 video, 4 link; starts at 1 and is overwritten by
     * init from the bean and by sel_locat from the picker.
     */
    private int type = 1;
    /**
     * Section containers; init and sel_locat make exactly one of them VISIBLE and set the other
     * three to GONE.
     */
    private LinearLayout type_txxt,type_pic,type_video,type_link;
    private ImageView img_1;
    private ImageView img_2;
    private ImageView img_3;
    private ImageView img_video;
    private TextView tx_video;
    /**
     * Video address taken from the bean; when empty, both video click cases do nothing.
     */
    private  String video_url;
    private UserConfig userConfig;
    private Dialog dialog;
    /**
     * Path of the file the camera should write to, set in getImageFromCamera and read in doChoose
     * when the camera returns no URI.
     */
    private String fileName;
    /**
     * Cropped image path returned by the cropper under request code 102.
     */
    private String new_logo_url;
    private String data_id;
    private String content;
    /**
     * In init_pic the value 1 selects img_1, 2 selects img_2 and any other value selects img_3.
     */
    private  int pic_index=1;/*当前选中的图片*/
    private  ArrayList<String>imgList=new ArrayList<>();
    /**
     * The comma-separated images string exactly as it came from the bean.
     */
    private  String all_pics;
    /**
     * Picture addresses split from the bean's images string; stays null when the bean has none,
     * which makes the picture click cases do nothing.
     */
    private  String []pic_arr;
    private String ed_link;
    private Teem_Bean.DataBeanX.DataBean dataBean;
    private  String txt;
    /**
     * Sets instance and userConfig as well as returning the layout, so both are available to code
     * that runs after the layout id is requested.
     */
    @Override
    protected int getLayoutId() {
        instance=this;
        userConfig=UserConfig.instance();
        return R.layout.hs_detail_lay;
    }

    @Override
    protected void initView() {
        // A missing intent or extra leaves dataBean null, and the form then keeps the layout's
        // defaults with type 1.
        Intent intent = getIntent();
        if(intent!=null){
            dataBean = (Teem_Bean.DataBeanX.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_type = (TextView) find_ViewById(R.id.tx_type);
        edit_title = (TextView) find_ViewById(R.id.edit_title);
        edit_msg = (TextView) find_ViewById(R.id.edit_msg);
        TextView title = (TextView) find_ViewById(R.id.title);
        type_video = (LinearLayout) find_ViewById(R.id.type_video);
        post = (TextView) find_ViewById(R.id.post);
        edit_linkg = (TextView) find_ViewById(R.id.edit_linkg);
        post.setOnClickListener(this);
        tx_video = (TextView) find_ViewById(R.id.tx_video);
        tx_video.setOnClickListener(this);
        // Order matters: sel_locat maps the chosen index back through these labels, so reordering
        // them changes which section a choice opens.
        strings = new ArrayList<>();
        strings.add(getString(R.string.verbal_type_1));
        strings.add(getString(R.string.verbal_type_2));
        strings.add(getString(R.string.verbal_type_3));
        strings.add(getString(R.string.verbal_type_4));
        type_txxt = (LinearLayout) find_ViewById(R.id.type_txxt);
        type_pic = (LinearLayout) find_ViewById(R.id.type_pic);
        type_link = (LinearLayout) find_ViewById(R.id.type_link);
        img_1 = (ImageView) find_ViewById(R.id.img_1);
        img_2 = (ImageView) find_ViewById(R.id.img_2);
        img_3 = (ImageView) find_ViewById(R.id.img_3);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_video = (ImageView)find_ViewById(R.id.img_video);
        img_video.setOnClickListener(this);
        // Filling in the views needs all the finds above done first, so init runs last.
        if(dataBean!=null){
            init(dataBean);
        }
    }

    /**
     * 初始化
     * @param dataBean
     */
    private void init(Teem_Bean.DataBeanX.DataBean dataBean) {
        // Id of the item being edited.
        data_id = dataBean.getId();
        edit_title.setText(dataBean.getTitle());
        // The raw type string both feeds the numeric field and picks the branch below.
        String type = dataBean.getType();
        if(!TextUtils.isEmpty(type)){
            // A string that doesn't parse leaves this.type at its previous value, 1 on first
            // entry. The branches compare the raw string, so "01" sets type to 1 but matches no
            // branch and no section is switched.
            try {
                this.type = Integer.valueOf(type);
            }catch (Exception e){

            }
            if(type.equals("1")){
                //文本
                tx_type.setText(getString(R.string.verbal_type_1));
                type_txxt.setVisibility(View.VISIBLE);
                type_pic.setVisibility(View.GONE);
                type_video.setVisibility(View.GONE);
                type_link.setVisibility(View.GONE);
                edit_msg.setText(dataBean.getContent());
            }else if(type.equals("2")){
                //图片
                tx_type.setText(getString(R.string.verbal_type_2));
                type_txxt.setVisibility(View.GONE);
                type_pic.setVisibility(View.VISIBLE);
                type_video.setVisibility(View.GONE);
                type_link.setVisibility(View.GONE);
                String images = dataBean.getImages();
                if(!TextUtils.isEmpty(images)){
                    this.all_pics=images;
                    // For example, "a.jpg,b.jpg" gives pic_arr of length 2: img_1 and img_2 are
                    // loaded and tagged and img_3 is left as is. A fourth entry is not displayed
                    // but stays in pic_arr, so the viewer still gets it.
                    if(images.contains(",")) {
                        pic_arr = images.split(",");
                        for (int i = 0; i < pic_arr.length; i++) {
                            if(i==0){
                                Image_load.loadImg(instance,pic_arr[i],img_1);
                                // The tag holds the address; the click handler for this view
                                // treats a non-empty tag as "this slot has a picture".
                                img_1.setTag(pic_arr[i]);
                            }else if(i==1){
                                Image_load.loadImg(instance,pic_arr[i],img_2);
                                img_2.setTag(pic_arr[i]);
                            }else if(i==2){
                                Image_load.loadImg(instance,pic_arr[i],img_3);
                                img_3.setTag(pic_arr[i]);
                            }
                        }
                    }else{
                        //只有一张图片
                        Image_load.loadImg(instance,images,img_1);
                        img_1.setTag(images);
                        // Wrapping the single address keeps pic_arr usable by the click handlers
                        // just as in the multi-picture case.
                        pic_arr = new String[]{images};
                    }
                }
            }else if(type.equals("3")){
                //视频
                tx_type.setText(getString(R.string.verbal_type_3));
                type_txxt.setVisibility(View.GONE);
                type_pic.setVisibility(View.GONE);
                type_video.setVisibility(View.VISIBLE);
                type_link.setVisibility(View.GONE);
                video_url = dataBean.getVideoUrl();
                // The address is shown as text, and tapping it opens the player.
                tx_video.setText(video_url);
                //读取视频截图
                getVideoThumb(video_url);
            }else if(type.equals("4")){
                //链接
                tx_type.setText(getString(R.string.verbal_type_4));
                type_txxt.setVisibility(View.GONE);
                type_pic.setVisibility(View.GONE);
                type_video.setVisibility(View.GONE);
                type_link.setVisibility(View.VISIBLE);
                String url = dataBean.getUrl();
                edit_linkg.setText(url);
            }
        }
    }

    /**
     * 读取视频截图
     * @param video_url
     */
    private void getVideoThumb(final String video_url) {
        // An empty address does nothing, so img_video keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(video_url)) {
            // Frame retrieval runs on a new thread so it doesn't block the UI thread; only setting
            // the bitmap is posted back with runOnUiThread, since views must be touched on the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap rotateBitmap = TUtils.retriveVideoFrameFromVideo(video_url);
                        if (rotateBitmap != null) {
                            FileOutputStream outStream= null;
                            // Writes a JPEG copy at quality 20 to a fixed name in the external
                            // cache, so each call overwrites the previous file.
                            outStream = new FileOutputStream(new File(getExternalCacheDir().getAbsolutePath()+"/123.jpg"));
                            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 20, outStream);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_video.setImageBitmap(rotateBitmap);
                                }
                            });
                            outStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        // Dispatches clicks on the views registered with this activity in initView.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // The text label and the thumbnail both open the same player with the same extra.
            case R.id.tx_video:
                if(!TextUtils.isEmpty(video_url)){
                    startActivity(new Intent(instance, SJ_Video_Activity.class)
                            .putExtra("trader_video",video_url));
                }
                break;
            case R.id.img_video:
                if(!TextUtils.isEmpty(video_url)){
                    startActivity(new Intent(instance, SJ_Video_Activity.class)
                            .putExtra("trader_video",video_url));
                }
                break;
            case R.id.img_1:
                // A tag is present only when the slot was filled by init (address) or by a
                // successful upload (server filename).
                if(!TextUtils.isEmpty((String) img_1.getTag())){
                    if(pic_arr!=null&&pic_arr.length>0){
                        // Arrays.asList gives a fixed-size list, and it is copied into an
                        // ArrayList because putStringArrayListExtra takes an ArrayList. The viewer
                        // list comes from pic_arr, which only init sets.
                        List<String> list = Arrays.asList(pic_arr);
                        ArrayList<String>imgList=new ArrayList<>(list);
                        startActivity(new Intent(instance,MyImage_showActivity.class)
                            .putStringArrayListExtra("imgList",imgList)
                            .putExtra("position",0));
                    }
                }
                break;
            case R.id.img_2:
                if(!TextUtils.isEmpty((String) img_2.getTag())){
                    if(pic_arr!=null&&pic_arr.length>0){
                        List<String> list = Arrays.asList(pic_arr);
                        ArrayList<String>imgList=new ArrayList<>(list);
                        startActivity(new Intent(instance,MyImage_showActivity.class)
                                .putStringArrayListExtra("imgList",imgList)
                                .putExtra("position",1));
                    }
                }
                break;
            case R.id.img_3:
                if(!TextUtils.isEmpty((String) img_3.getTag())){
                    if(pic_arr!=null&&pic_arr.length>0){
                        List<String> list = Arrays.asList(pic_arr);
                        ArrayList<String>imgList=new ArrayList<>(list);
                        startActivity(new Intent(instance,MyImage_showActivity.class)
                                .putStringArrayListExtra("imgList",imgList)
                                .putExtra("position",2));
                    }
                }
                break;
        }
    }
    /**
     * Shows the entries of R.array.video_item; choosing index 0 starts a gallery video pick and
     * any other index does nothing.
     */
    private void selectImg_video() {
        MMAlert.showAlert( instance, "", getResources().getStringArray(R.array.video_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0://本地视频
                                getVideoFromGallery();
                                break;

                            default:
                                break;
                        }
                    }
                });
    }
    /**
     * 获取本地视频
     */
    private void getVideoFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            // The result arrives in onActivityResult under request code 11; if no app handles the
            // intent, the exception is swallowed and nothing happens.
            intent.setAction(Intent.ACTION_PICK);

            startActivityForResult(intent, 11);
        } catch (Exception e) {

        }
    }
    /**
     * Shows a one-level picker over the four type labels and switches the visible section and type
     * to match the choice.
     */
    private void sel_locat() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String selected = strings.get(options1);
                tx_type.setText(selected);
                if(selected.equals(getString(R.string.verbal_type_1))){
                    type_txxt.setVisibility(View.VISIBLE);
                    type_pic.setVisibility(View.GONE);
                    type_video.setVisibility(View.GONE);
                    type_link.setVisibility(View.GONE);
                    type=1;
                }else if(selected.equals(getString(R.string.verbal_type_2))){
                    type_txxt.setVisibility(View.GONE);
                    type_pic.setVisibility(View.VISIBLE);
                    type_video.setVisibility(View.GONE);
                    type_link.setVisibility(View.GONE);
                    type=2;
                }else if(selected.equals(getString(R.string.verbal_type_3))){
                    type_txxt.setVisibility(View.GONE);
                    type_pic.setVisibility(View.GONE);
                    type_video.setVisibility(View.VISIBLE);
                    type_link.setVisibility(View.GONE);
                    type=3;
                }else{
                    type_txxt.setVisibility(View.GONE);
                    type_pic.setVisibility(View.GONE);
                    type_video.setVisibility(View.GONE);
                    type_link.setVisibility(View.VISIBLE);
                    type=4;
                }
            }
        }).setTitleText("话术类型")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        // Only the first level is filled, so options2 and options3 in the listener carry no
        // meaning here.
        pvOptions.setPicker(strings);
        pvOptions.show();
    }
    /**
     * 从相册或者相机获取图片
     */
    private void selectImg() {
        // Index 0 of R.array.camer_item opens the gallery and index 1 the camera; any other index
        // is ignored.
        MMAlert.showAlert(instance, "", getResources().getStringArray(R.array.camer_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0://打开相册
                                getImageFromGallery();
                                break;
                            case 1://拍照
                                getImageFromCamera();
                                break;
                        }
                    }
                });
    }


    /**
     * 打开相册
     */
    protected void getImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picked image comes back under GETICON_LOCAL and goes to doChoose(true, ...).
            startActivityForResult(intent, GETICON_LOCAL);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 相机获取
     */
    protected void getImageFromCamera() {
        try {
            // Stored in the field before the camera starts so doChoose can find the photo
            // afterwards, and the file is created ahead so the camera has a target.
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File file = new File(fileName);
            if (!file.exists()) {

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
            } else {
                //这里大家需要修改成自己的包，
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile
                        (instance, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every case, but super is still called below.
        if (resultCode==RESULT_OK) {
            switch (requestCode) {
                case GETICON_LOCAL:
                    //如果是直接从相册获取
                    doChoose(true, data);
                    break;
                case GETICON_CAMERA:
                    //如果是照相
                    doChoose(false, data);
                    break;
                case 11:
                        // Video pick result: the URI is turned into a file path by
                        // File_Util.getPath, and only a non-empty path goes on to the upload
                        // prompt.
                        Uri uri2 = data.getData();
                        if (uri2 != null) {

                            try {
                                Log.i("File_1", "File Uri: " + uri2.toString());
                                String path = File_Util.getPath(instance, uri2);
                                Log.i("File_2", "File Path: " + path);
                                if(!TextUtils.isEmpty(path)){
                                    //弹出提示框 是否上传视频
                                    showMyDialog(instance,path);
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    break;
                case 102:
                      // The cropper returns its output path as "logo_url", and init_pic then shows
                      // it and uploads it.
                      new_logo_url = data.getStringExtra("logo_url");
                      if(!TextUtils.isEmpty(new_logo_url)){
                          init_pic(new_logo_url);
                      }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showMyDialog(Context mActivity, String mNextVideoAbsolutePath) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.act_dialog, null);
        if (null == dialog) {
            dialog = new AlertDialog.Builder(mActivity, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The content view is set after show() because AlertDialog builds its own content when
        // first shown and would replace a layout set earlier.
        dialog.getWindow().setContentView(relativeLayout);
        Button dialog_cancel = relativeLayout.findViewById(R.id.dialog_cancel);
        Button dialog_ok = relativeLayout.findViewById(R.id.dialog_ok);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getOss(mNextVideoAbsolutePath);
            }
        });
        TextView textView2 = relativeLayout.findViewById(R.id.dialog_text_about);
        TextView textView = relativeLayout.findViewById(R.id.dialog_text);
        textView.setText(R.string.title);
        textView2.setText(getString(R.string.post_video_now));
    }

    /**
     * 上传oss
     * @param filePath
     */
    private void getOss(final String filePath) {
        // The progress dialog stays up until the progress callback reports exactly 100 or a
        // negative value.
        showPrograssDialog(instance, getString(R.string.loading));
        OssService mOssService = new OssService(instance,
                "YOUR_OSS_ACCESS_KEY_ID",
                "YOUR_OSS_ACCESS_KEY_SECRET",
                "http://oss-cn-shanghai.aliyuncs.com",
                "YOUR_OSS_BUCKET");
        // The client must be initialised before beginupload is called on it.
        mOssService.initOSSClient();
        // The current time in milliseconds goes into the object name.
        // For example, 1700000000123 gives the key
        // "icall/<campany_id>/<uid>/1700000000123.mp4".
        String result = String.valueOf(System.currentTimeMillis());
        String substring = result;
        final String filename =
                "icall/" + userConfig.campany_id + "/" + userConfig.uid + "/" + substring+".mp4";
        mOssService.beginupload(instance, filename, filePath);
        mOssService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onProgressCallback(double d) {
                // Progress is reported in percent. Only a value of exactly 100.0 shows the
                // uploaded URL (oss_prefix plus the key) and hides the progress dialog; a failed
                // upload reports -1. The video_url field is left unchanged.
                if (d == 100.0) {
                    tx_video.setText(userConfig.oss_prefix+filename);
                    dismissProgressDialog();
                } else if (d < 0) {
                    dismissProgressDialog();
                    toast("上传失败");
                }
            }
        });
    }
    /**
     * Shows the cropped image in the slot chosen by pic_index and starts its upload; an empty path
     * does nothing.
     */
    private void init_pic(String url) {
        if(!TextUtils.isEmpty(url)){
            ImageView tmp;
            if(pic_index==1){
                tmp=img_1;
            }else if(pic_index==2){
                tmp=img_2;
            }else{
                tmp=img_3;
            }

            String pic = "";
            if (!url.contains("http")) {
                pic = "file://" + url;
            } else {
                pic = url;
            }
            // Decoded at 400 by 400 with RGB_565, which uses 2 bytes per pixel instead of 4, to
            // keep the preview small in memory.
            Picasso.with(instance).load(pic).config(Bitmap.Config.RGB_565).resize(400, 400).centerCrop().into(tmp);
            // The unprefixed path is passed because post_img opens it as a File.
            post_img(tmp,url);
        }

    }
    /**
     * 上传图片，成功后把服务器返回的文件名记在控件的tag上
     */
    private void post_img(final ImageView tmp,String file) {
        // The progress dialog is dismissed on every path: a missing file, a network error, or any
        // response.
        showPrograssDialog(instance, getString(R.string.loading));
        File img_file = new File(file);
        // A missing file ends here with a toast, so the slot shows the preview but its tag is not
        // changed.
        if (!img_file.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The sign value is the Des3 encoding of "upload,up," followed by Configure.sign_key.
        String app_key = Des3.encode("upload,up," + Configure.sign_key);
        params.put("sign", app_key);
        params.put("type", "2");
        String filename = img_file.getName();
        // Multipart POST to Api.BIZ + "upload/up" with the sign and a type of "2" as form fields
        // and the image under the field name "file".
        PostFormBuilder img = OkHttpUtils.post().url(Api.BIZ + "upload/up").params(params)
                .addFile("file", filename, img_file);
        img.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Dismissed before parsing so that a malformed body, which ends in the catch,
                    // doesn't leave the dialog open.
                    dismissProgressDialog();
                    JSONObject new_job = new JSONObject(response);
                    int code = new_job.getInt("code");
                    if (code == 200) {
                        JSONObject data_job = new_job.getJSONObject("data");
                        // A missing "data" object throws and is reported by the catch. The view's
                        // tag is replaced by the server filename only when code is 200 and a
                        // non-empty filename is returned.
                        if (data_job != null && data_job.has(("filename"))) {
                            String filename = data_job.getString("filename");
                            if(!TextUtils.isEmpty(filename)&&tmp!=null){
                                    tmp.setTag(filename);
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
    /**
     * 判断哪种方式选择的图片，相机或者是本地相册
     *
     * @param isLocation 是否是本地相册选取
     */
    private void doChoose(boolean isLocation, Intent data) {
        // Gallery results always go through originalImage; camera results go there only if they
        // carry a URI.
        if (isLocation) {
            //如果是直接从相册获取
            originalImage(data);
        } else {//调用照相机返回图片文件
            // When EXTRA_OUTPUT is set, the camera usually returns null data or data without a URI.
            // In that case the photo is read from fileName. Either route ends in the cropper with
            // request code 102.
            if (data != null && data.getData() != null) {
                originalImage(data);
            } else if (!TextUtils.isEmpty(fileName)) {

                // The camera's file is rotation-corrected first, and the corrected path is what
                // the cropper receives.
                String file = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
                startActivityForResult(new Intent(instance, New_Cropper_Activity.class)
                        .putExtra("img_url", file), 102);
            }
        }
    }

    /**
     * 通过uri获取图片路径并进入裁剪
     *
     * @param data
     */
    private void originalImage(Intent data) {
        Uri uri = data.getData();
        // A URI with an authority, such as a content URI, is resolved through the MediaStore DATA
        // column; one without, such as a file URI, uses its path directly.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            // A null cursor simply ends the method without opening the cropper, and an empty one
            // leaves imgPath null, so the cropper is not opened either.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imgPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();

            if (!TextUtils.isEmpty(imgPath)) {

                // Rotation is corrected before cropping, and the cropper's result returns under
                // request code 102 to init_pic.
                String file = PhotoBitmapUtils.amendRotatePhoto(imgPath, instance);
                startActivityForResult(new Intent(instance, New_Cropper_Activity.class)
                        .putExtra("img_url", file), 102);

            }
        } else {
            String imgPath = uri.getPath();
            if (!TextUtils.isEmpty(imgPath)) {
                //记得将图片进行旋转
                String file = PhotoBitmapUtils.amendRotatePhoto(imgPath, instance);
                startActivityForResult(new Intent(instance, New_Cropper_Activity.class)
                        .putExtra("img_url", file), 102);
            }
        }
    }

}
