/*
 * Collects a leave request and posts it to the clock/leaveapprove endpoint. The request is a leave
 * type picked from a list fetched at startup, text fields, start and end times from a date-time
 * picker, and up to two optional images. Each image goes from gallery or camera through a rotation
 * fix and a crop screen that returns on request code 102. It is then uploaded, and the returned
 * filename is stored as that ImageView's tag. pic_view records which of the two image slots the
 * current pick targets, and it is read again when the upload response arrives. Submission reads
 * the tags, so only images whose upload succeeded are sent.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.LeaveType_Bean;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave_Day_Activity extends BaseActivity {
    private ImageView img_pic;
    private ImageView img_pic_fj;
    private TextView tx_sel_type;
    private TextView tx_sel_star_time;
    private TextView tx_sel_end_time;

    private EditText edit_name;
    private EditText edit_depart;
    private EditText edit_time_long;
    private EditText edit_reason;
    private EditText edit_person;

    /**
     * Set to this in getLayoutId. It serves as the Context for the progress dialog, pickers,
     * alerts, intents and Picasso.
     */
    private Leave_Day_Activity instance;
    private TimeSelector timeSelectorlector;

    /**
     * Snapshot of the form, copied from the views on each submit tap and read by leaveapprove when
     * it builds the request map.
     */
    private String type;
    private String name;
    private String depart;
    private String start_time;
    private String end_time;
    private String long_time;
    private String reason;
    private String person;

    /**
     * Leave type names from getleavetype. The field stays null until a response with code 200
     * arrives, and the type picker checks for that.
     */
    private List<String> strings;

    @Override
    protected int getLayoutId() {
        // Captures the activity before any view or callback needs it as a Context.
        instance = this;
        return R.layout.leave_day_lay;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        // Every view given this as its click listener has a matching case in viewClick, keyed by
        // view id.
        tx_sel_type = (TextView) find_ViewById(R.id.tx_sel_type);
        tx_sel_type.setOnClickListener(this);
        tx_sel_star_time = (TextView) find_ViewById(R.id.tx_sel_star_time);
        tx_sel_end_time = (TextView) find_ViewById(R.id.tx_sel_end_time);

        tx_sel_star_time.setOnClickListener(this);
        tx_sel_end_time.setOnClickListener(this);
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView tx_post = (TextView) find_ViewById(R.id.tx_post);

        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_depart = (EditText) find_ViewById(R.id.edit_depart);
        edit_time_long = (EditText) find_ViewById(R.id.edit_time_long);
        edit_reason = (EditText) find_ViewById(R.id.edit_reason);
        edit_person = (EditText) find_ViewById(R.id.edit_person);
        tx_post.setOnClickListener(this);

        img_pic = (ImageView) find_ViewById(R.id.img_pic);
        img_pic_fj = (ImageView) find_ViewById(R.id.img_pic_fj);
        img_pic.setOnClickListener(this);
        img_pic_fj.setOnClickListener(this);

        // Leave types are requested once, here. If that request fails, strings stays null and
        // tapping the type field only shows the empty-data toast.
        getleavetype();

    }

    /**
     * Only a reply whose code is 200 replaces strings. Other codes, JSON errors and network errors
     * leave it unchanged.
     */
    private void getleavetype() {
        Http_Request.post_Data("clock", "leavetype", new Http_Request.Callback() {
            @Override
            public void onResponse(String respose) {
                try {
                    JSONObject all_jb = new JSONObject(respose);
                    int code = all_jb.getInt("code");
                    if (code == 200) {
                        LeaveType_Bean jsonbean = mGson.fromJson(respose, LeaveType_Bean.class);
                        strings = jsonbean.getData();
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

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_pic:
                // pic_view must be set before selectImg, because the crop result and the upload
                // response both act on whatever it points to. img_pic's tag is sent as "pic" and
                // img_pic_fj's tag as "file".
                pic_view = img_pic;
                selectImg();
                break;
            case R.id.img_pic_fj:
                pic_view = img_pic_fj;
                selectImg();
                break;
            case R.id.tx_post:
                // All fields are copied first and then checked in order: type, name, start, end,
                // duration, reason. The first empty one shows a toast and stops the submit. depart
                // and person may be empty; leaveapprove then omits them.
                type = tx_sel_type.getText().toString();
                name = edit_name.getText().toString();
                depart = edit_depart.getText().toString();
                start_time = tx_sel_star_time.getText().toString();
                end_time = tx_sel_end_time.getText().toString();
                long_time = edit_time_long.getText().toString();
                reason = edit_reason.getText().toString();
                person = edit_person.getText().toString();
                if (TextUtils.isEmpty(type)) {
                    toast("请选择请假类型");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    toast("请输入请假人名称");
                    return;
                }
                if (TextUtils.isEmpty(start_time)) {
                    toast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(end_time)) {
                    toast("请选择结束时间");
                    return;
                }
                if (TextUtils.isEmpty(long_time)) {
                    toast("请输入请假时长");
                    return;
                }

                if (TextUtils.isEmpty(reason)) {
                    toast("请输入请假事由");
                    return;
                }

                // The keyboard is hidden before leaveapprove shows its progress dialog.
                hideSoftWorldInput(edit_depart, true);
                leaveapprove();
                break;
            case R.id.tx_sel_type:
                if (strings != null && strings.size() > 0) {
                    show_sel_dialog(strings, getString(R.string.leavetype));
                } else {
                    toast(getString(R.string.data_emty));
                }
                break;
            case R.id.tx_sel_star_time:
                sel_time();
                break;
            case R.id.tx_sel_end_time:
                // The start time must be chosen first, because its text becomes the lower bound of
                // the end-time picker.
                String startdate = tx_sel_star_time.getText().toString();
                if (TextUtils.isEmpty(startdate)) {
                    toast("请先选择开始时间");
                    return;
                }
                sel_end_time(startdate);
                break;
        }
    }

    private void leaveapprove() {
        // Builds a form map from the snapshot fields. The required keys are always present, while
        // "position", "agent", "pic" and "file" are added only when their values are non-empty.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("leave_type", type);
        map.put("name", name);
        // The keys are sent exactly as written here.
        map.put("strat_time", start_time);
        map.put("end_time", end_time);
        map.put("last_time", long_time);
        map.put("reason", reason);
        if (!TextUtils.isEmpty(depart)) {
            map.put("position", depart);
        }
        if (!TextUtils.isEmpty(person)) {
            map.put("agent", person);
        }
        // The tags hold the server filenames set by post_img after a successful upload. A slot
        // with no successful upload has a null tag, so its key is left out.
        String img_pic_str = (String) img_pic.getTag();
        String img_pic_str_fj = (String) img_pic_fj.getTag();
        if (!TextUtils.isEmpty(img_pic_str)) {
            map.put("pic", img_pic_str);
        }
        if (!TextUtils.isEmpty(img_pic_str_fj)) {
            map.put("file", img_pic_str_fj);
        }
        Http_Request.post_Data("clock", "leaveapprove", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String respose) {
                dismissProgressDialog();
                try {
                    JSONObject all_jb = new JSONObject(respose);
                    int code = all_jb.getInt("code");
                    // On code 200 the server's data text is shown and the activity finishes 400 ms
                    // later. If mhandler is null, the screen stays open. Any other code shows the
                    // server's msg, and a network error only closes the dialog.
                    if (code == 200) {
                        toast(all_jb.getString("data"));
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 400);
                        }
                    } else {
                        toast(all_jb.getString("msg"));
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
     * A single-column picker over the list. options1 is the index into strings, and the chosen
     * name goes into tx_sel_type, which the submit step reads. Tapping outside does not dismiss
     * it.
     */
    private void show_sel_dialog(final List<String> strings, String title) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String dd = strings.get(options1);
                tx_sel_type.setText(dd);
            }
        })
                .setTitleText(title)
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(strings);
        pickerView.show();
    }

    /**
     * The start-time picker is bounded by the two DateUtil values and lets the user choose year,
     * month, day, hour and minute. An empty result leaves the field unchanged.
     */
    private void sel_time() {
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    tx_sel_star_time.setText(time);
                }

            }

        }, DateUtil.get_today_StartTime(), DateUtil.get_to_Time());
        timeSelectorlector.setMode(TimeSelector.MODE.YMDHM);
        timeSelectorlector.show();
    }

    /**
     * Uses the same upper bound as the start picker, but the lower bound is the start text already
     * chosen. For example, with a start of 2 p.m. on a given day, earlier times on that day cannot
     * be picked.
     */
    private void sel_end_time(String startdate) {
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    tx_sel_end_time.setText(time);
                }
            }

        }, startdate, DateUtil.get_to_Time());
        timeSelectorlector.setMode(TimeSelector.MODE.YMDHM);
        timeSelectorlector.show();
    }

    //上传图片
    private ImageView pic_view;
    /**
     * new_logo_url is the cropped image path from the crop screen. fileName is the camera's output
     * path, kept in a field because the camera may return no data Intent.
     */
    private String new_logo_url;
    private String fileName;

    /**
     * Request codes: 1 for the camera and 3 for the gallery. The crop screen uses 102, written
     * inline.
     */
    private static final int GETICON_CAMERA = 1;
    private static final int GETICON_LOCAL = 3;

    /**
     * Choice 0 opens the gallery and choice 1 the camera, following the order of the camer_item
     * array. Any other index does nothing.
     */
    private void selectImg() {
        MMAlert.showAlert(instance, "", getResources().getStringArray(R.array.camer_item), null,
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
                        }
                    }
                });
    }

    /**
     * 从相册选择
     */
    protected void getImageFromGallery() {
        // Opens an image picker whose result comes back as GETICON_LOCAL. If starting it throws, a
        // toast is shown instead.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, GETICON_LOCAL);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拍照
     */
    protected void getImageFromCamera() {
        // Creates the output file first and hands it to the camera. Below Android N it passes a
        // file Uri. From N on it passes a FileProvider Uri with the authority app_packe_name_phone
        // plus ".fileprovider" and grants read permission. The result comes back as
        // GETICON_CAMERA.
        try {
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                Uri uri = FileProvider.getUriForFile(instance, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(getImageByCamera, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick or crop leaves the slot as it was. For
        // code 102, the cropped path in "logo_url" is previewed first and then uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GETICON_LOCAL:
                    doChoose(true, data);
                    break;
                case GETICON_CAMERA:
                    doChoose(false, data);
                    break;
                case 102:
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

    private void init_pic(String new_logo_url) {
        // With no target slot set, nothing is drawn.
        if (pic_view == null) {
            return;
        }
        if (!TextUtils.isEmpty(new_logo_url)) {
            if (!new_logo_url.contains("http")) {
                new_logo_url = "file://" + new_logo_url;
            }
            PicassoRoundTrans roundTrans = new PicassoRoundTrans(14);
            Picasso.with(instance)
                    .load(new_logo_url)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .transform(roundTrans)
                    .into(pic_view);

        }
    }

    /**
     * Gallery results always go to originalImage. A camera result goes there only if it carries a
     * data Uri; otherwise the photo saved at fileName is rotation-fixed and sent to the crop
     * screen.
     */
    private void doChoose(boolean isLocal, Intent data) {
        if (isLocal) {//从相册选择
            originalImage(data);
        } else {
            if (data != null && data.getData() != null) {//有些拍照没有图片数据路径，用filename
                originalImage(data);
            } else {
                if (!TextUtils.isEmpty(fileName)) {
                    String img_url = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);//处理图片问题
                    Intent intent = new Intent(instance, New_Cropper_Activity.class);
                    intent.putExtra("img_url", img_url);
                    startActivityForResult(intent, 102);
                }
            }
        }
    }

    /**
     * A Uri with an authority is resolved through the content resolver's DATA column. A Uri
     * without one uses its path directly. Either way the file is rotation-fixed and opened in the
     * crop screen with code 102. A null cursor, a missing column or an empty path ends the flow
     * without any message.
     */
    private void originalImage(Intent data) {
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (null == cursor) {
                return;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String image_path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            if (!TextUtils.isEmpty(image_path)) {
                String img_url = PhotoBitmapUtils.amendRotatePhoto(image_path, instance);//处理图片问题
                Intent intent = new Intent(instance, New_Cropper_Activity.class);
                intent.putExtra("img_url", img_url);
                startActivityForResult(intent, 102);
            }
        } else {
            String file_url = uri.getPath();
            if (!TextUtils.isEmpty(file_url)) {
                String img_url = PhotoBitmapUtils.amendRotatePhoto(file_url, instance);//处理图片问题
                Intent intent = new Intent(instance, New_Cropper_Activity.class);
                intent.putExtra("img_url", img_url);
                startActivityForResult(intent, 102);
            }
        }
    }

    /**
     * 把修改后的图片上传
     */
    private void post_img(String path) {
        // Uploads the cropped file as the multipart part "file", with a sign and type "2". On
        // success the returned data.filename becomes pic_view's tag, which leaveapprove later
        // sends. On failure a message is shown and the tag keeps its earlier value.
        showPrograssDialog(instance, getString(R.string.loading));
        File file = new File(path);
        if (!file.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The sign is the Des3 encoding of "upload,up," followed by Configure.sign_key.
        String sign = Des3.encode("upload,up," + Configure.sign_key);
        params.put("sign", sign);
        params.put("type", "2");
        // The local name is the file's own name for the multipart part, separate from the camera
        // fileName field.
        String fileName = file.getName();
        PostFormBuilder builder = OkHttpUtils.post();
        String url = Api.BIZ + "upload/up";
        PostFormBuilder postFormBuilder = (PostFormBuilder) builder.url(url);
        postFormBuilder.params(params)
                .addFile("file", fileName, file)
                .build().execute(new StringCallback() {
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
                    // Only code 200 with a non-empty filename updates the tag. Other codes and
                    // parse errors are reported after the dialog closes.
                    if (code == 200) {
                        JSONObject dataB = object.getJSONObject("data");
                        if (dataB != null) {
                            if (dataB.has("filename")) {
                                String file_path = dataB.getString("filename");
                                if (!TextUtils.isEmpty(file_path)) {
                                    // The tag goes to whichever slot pic_view names when the
                                    // response arrives.
                                    if (pic_view != null) {
                                        pic_view.setTag(file_path);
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

}
