/*
 * Builds and submits a form for adding one client, with fields that come from the server and cover
 * images the user uploads. At start it sends two requests. The "attlist" response is split into
 * custom attributes, follow-up options and labels, and each becomes an input row added to
 * lin_roll. The "label" response fills the list for the tag picker. Each picked image goes from
 * the camera or gallery into New_Cropper_Activity, then is shown and uploaded, and the server
 * filename is stored as that ImageView's tag. On submit, add_cliend reads those tags, the tag text
 * and every dynamic view (each view's tag holds its DataBean) into one "customer"/"add" request.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Arr_List_Baen;
import com.example.phone.bean.Configure;
import com.example.phone.bean.Label_Bean;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;
import com.example.phone.tools.Des3;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
import com.example.phone.tools.PicassoRoundTrans;
import com.example.phone.tools.TUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Single_Client_Activity extends BaseActivity {

    /**
     * Set in getLayoutId; used as the Context for inflaters, pickers, dialogs, toasts and intents
     * throughout the activity.
     */
    public Add_Single_Client_Activity instance;
    private EditText edit_msg;
    private EditText edit_phonenumber;
    private EditText edit_name;
    private EditText edit_campany_name;
    private EditText edit_log;
    private ImageView img_pic;
    private TextView tx_task_log;
    private ImageView img_sel;
    /**
     * Rebuilt on each submit click from the tags of view_list; holds only images whose upload has
     * already succeeded.
     */
    private List<String> url_list;
    /**
     * Path of the file the camera writes to; doChoose reads it later when the camera result
     * carries no data URI.
     */
    private String fileName;
    private LinearLayout lin_add;
    private LinearLayout lin_roll;
    /**
     * Request codes for the camera and gallery; the cropper result uses the literal 102 in
     * onActivityResult.
     */
    private static final int GETICON_CAMERA = 1;
    /**
     * Cropped image path returned by New_Cropper_Activity; it is both displayed and uploaded.
     */
    private String new_logo_url;
    private static final int GETICON_LOCAL = 3;
    /**
     * Stays null until the "label" request returns a non-empty list, so the tx_tag click checks it
     * first.
     */
    private List<String> table_list;
    private TextView tx_tag;
    private TimeSelector timeSelectorlector;
    /**
     * Every cover ImageView, starting with img_pic and growing with each add_View call; on submit
     * the tag of each one is read as an uploaded filename.
     */
    private List<ImageView> view_list = new ArrayList<>();

    /**
     * Server attributes grouped by atype: "att" entries go here, "follow" and "label" entries go
     * into the next two lists; addview builds the rows from all three.
     */
    private List<Arr_List_Baen.DataBean> arr_dataBeans = new ArrayList<>();

    private List<Arr_List_Baen.DataBean> follow_dataBeans = new ArrayList<>();

    private List<Arr_List_Baen.DataBean> label_dataBeans = new ArrayList<>();

    /**
     * Texts of the options for the follow or label row last tapped; cleared and refilled on each
     * tap and shown by the picker.
     */
    private List<String>follow_key = new ArrayList<>();

    private List<String>follow_val = new ArrayList<>();

    /**
     * Every dynamic input view in the order it was created; each view's tag is its DataBean, and
     * add_cliend reads att_key from that tag as the request key.
     */
    private List<View> all_views = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Assigned here so that instance is set before the other setup methods use it.
        this.instance = this;
        return R.layout.add_single_client_lay;
    }

    /**
     * Wires the fixed views and starts both server requests; the dynamic rows appear only after
     * get_arrList's response arrives.
     */
    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        edit_phonenumber = (EditText) find_ViewById(R.id.edit_phonenumber);
        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_campany_name = (EditText) find_ViewById(R.id.edit_campany_name);
        edit_log = (EditText) find_ViewById(R.id.edit_log);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        // 标签
        tx_tag = (TextView) find_ViewById(R.id.tx_tag);
        tx_tag.setOnClickListener(this);
        // 提交
        tx_task_log = (TextView) find_ViewById(R.id.tx_task_log);
        tx_task_log.setOnClickListener(this);
        img_pic = (ImageView) find_ViewById(R.id.img_pic);
        img_pic.setOnClickListener(this);
        view_list.add(img_pic);
        TextView tx_add = (TextView) find_ViewById(R.id.tx_add);
        tx_add.setOnClickListener(this);
        lin_add = (LinearLayout) find_ViewById(R.id.lin_add);
        lin_roll = (LinearLayout) find_ViewById(R.id.lin_roll);
        // The two requests run independently and finish in any order; neither depends on the
        // other's result.
        get_arrList();
        getLabel();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    // 获取跟进的方式，标签，
    private void get_arrList() {
        // Any response code other than 200, an empty data list, a parse failure or a network error
        // leaves the form with only its fixed fields.
        Http_Request.post_Data("customer", "attlist", new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200){
                        Arr_List_Baen data = mGson.fromJson(result,
                                Arr_List_Baen.class);
                        List<Arr_List_Baen.DataBean> dataBeans = data.getData();
                        // Entries whose atype is empty or is not one of the three known values are
                        // dropped.
                        if (dataBeans != null && dataBeans.size()>0){
                            for (Arr_List_Baen.DataBean dataBean: dataBeans){
                                String atype = dataBean.getAtype();
                                if (!TextUtils.isEmpty(atype)){
                                    if (atype.equals("att") ){
                                        arr_dataBeans.add(dataBean);
                                    } else if (atype.equals("follow")){
                                        follow_dataBeans.add(dataBean);
                                    } else if (atype.equals("label")){
                                        label_dataBeans.add(dataBean);
                                    }
                                }
                            }
                            // addview runs once, after all entries are sorted, so rows appear as
                            // every attribute, then every follow-up, then every label, each group
                            // in server order.
                            addview();
                        }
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

    // 动态创建view
    private void addview(){
        // 自定义属性的
        if (arr_dataBeans.size() > 0){
            // Only the types "text", "number" and "date" produce a row; any other type is skipped
            // and sends no value on submit.
            for (Arr_List_Baen.DataBean arrDataBean: arr_dataBeans){
                String type = arrDataBean.getType();
                if (!TextUtils.isEmpty(type)){
                    if (type.equals("text")){
                        View arr_view = LayoutInflater.from(instance).inflate(R.layout.arr_item_lay, null);
                        TextView tv_name = (TextView) arr_view.findViewById(R.id.tx_name);
                        tv_name.setText(arrDataBean.getAtt_name());
                        EditText edit_msg = (EditText) arr_view.findViewById(R.id.edit_msg);
                        // The tag carries the DataBean so add_cliend can find this field's att_key
                        // without a separate map.
                        edit_msg.setTag(arrDataBean);
                        edit_msg.setHint("请输入"+arrDataBean.getAtt_name());
                        all_views.add(edit_msg); // 将创建的Edittext添加到数组中
                        lin_roll.addView(arr_view);
                    } else if (type.equals("number")){
                        View arr_view = LayoutInflater.from(instance).inflate(R.layout.arr_edit_item_lay, null);
                        TextView tv_name = (TextView) arr_view.findViewById(R.id.tx_name);
                        tv_name.setText(arrDataBean.getAtt_name());
                        EditText edit_msg = (EditText) arr_view.findViewById(R.id.edit_msg);
                        edit_msg.setHint("请输入"+arrDataBean.getAtt_name());
                        edit_msg.setTag(arrDataBean);
                        all_views.add(edit_msg); // 将创建的Edittext添加到数组中
                        lin_roll.addView(arr_view);
                    } else if (type.equals("date")){
                        View arr_view = LayoutInflater.from(instance).inflate(R.layout.arr_date_item_lay, null);
                        TextView tv_name = (TextView) arr_view.findViewById(R.id.tx_name);
                        tv_name.setText(arrDataBean.getAtt_name());
                        TextView tx_msg = (TextView) arr_view.findViewById(R.id.tx_msg);
                        // Date rows are TextViews, not EditTexts; taps go to viewClick under
                        // R.id.tx_msg, which opens the date picker.
                        tx_msg.setOnClickListener(this);
                        tx_msg.setTag(arrDataBean);
                        tx_msg.setHint("请选择日期");
                        all_views.add(tx_msg); // 将创建的TextView添加到数组中
                        lin_roll.addView(arr_view);
                    }
                }
            }
        }
        // 客户跟进
        if (follow_dataBeans.size() > 0){
            for (Arr_List_Baen.DataBean followDataBean: follow_dataBeans){
                // Follow-up rows use tx_msg_follow and label rows use tx_msg_label, so viewClick
                // can route both to the option picker.
                View follow_view = LayoutInflater.from(instance).inflate(R.layout.follow_item_lay, null);
                TextView tv_name = (TextView) follow_view.findViewById(R.id.tx_name);
                tv_name.setText(followDataBean.getAtt_name());
                TextView tx_msg = (TextView) follow_view.findViewById(R.id.tx_msg_follow);
                tx_msg.setHint("请选择");
                tx_msg.setOnClickListener(this);
                // viewClick reads the options back from this tag when the row is tapped.
                tx_msg.setTag(followDataBean);
                all_views.add(tx_msg); // 将创建的TextView添加到数组中
                lin_roll.addView(follow_view);
            }
        }
        // 客户标签
        if (label_dataBeans.size() > 0){
            for (Arr_List_Baen.DataBean labelDataBean: label_dataBeans){
                View follow_view = LayoutInflater.from(instance).inflate(R.layout.label_item_lay, null);
                TextView tv_name = (TextView) follow_view.findViewById(R.id.tx_name);
                tv_name.setText(labelDataBean.getAtt_name());
                TextView tx_msg = (TextView) follow_view.findViewById(R.id.tx_msg_label);
                tx_msg.setHint("请选择");
                tx_msg.setOnClickListener(this);
                tx_msg.setTag(labelDataBean);
                all_views.add(tx_msg); // 将创建的TextView添加到数组中
                lin_roll.addView(follow_view);
            }
        }
    }

    // 获取标签
    private void getLabel() {
        // Only the name of each label is kept; table_list is built only on code 200 with a
        // non-empty list.
        Http_Request.post_Data("customer", "label", new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        Label_Bean data = mGson.fromJson(result, Label_Bean.class);
                        List<Label_Bean.DataBean> dataBeans = data.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            // A fresh list is assigned here rather than appended to.
                            table_list = new ArrayList<>();
                            for (Label_Bean.DataBean dataBean : dataBeans) {
                                table_list.add(dataBean.getName());
                            }
                        }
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
    public void viewClick(View v) {
        // Click routing for the fixed views and for the date, follow and label rows built in
        // addview; the extra cover images use their own listeners from add_View.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // 封面
            case R.id.img_pic:
                // img_sel records which ImageView the next picked image belongs to; init_pic and
                // the upload response both write to it.
                img_sel = img_pic;
                selectImg();
                break;
            case R.id.tx_add:
                add_View();
                break;
            // 自定义属性中的时间
            case R.id.tx_msg:
                // The soft keyboard is hidden first so it does not cover the picker.
                hideSoftWorldInput(edit_phonenumber, true);
                sel_satrt_time((TextView)v);
                break;
            case R.id.tx_msg_follow: // 客户跟进方式
            case R.id.tx_msg_label: // 客户标签
                hideSoftWorldInput(edit_phonenumber, true);
                // The DataBean tag set in addview supplies the options. A row with a null or empty
                // option list does nothing when tapped.
                Arr_List_Baen.DataBean followDataBean = (Arr_List_Baen.DataBean)v.getTag();
                List<Arr_List_Baen.DataBean.OptionBean> option = followDataBean.getOption();
                if (option != null && option.size()>0){
                    follow_key.clear();
                    follow_val.clear();
                    for (Arr_List_Baen.DataBean.OptionBean optionBean: option){
                        follow_key.add(optionBean.getText());
                        follow_val.add(optionBean.getValue());
                    }
                    // The picker displays the option text, and that text is what add_cliend later
                    // sends for this row.
                    if (follow_key.size()>0){
                        sel_follow_table(follow_key,(TextView) v);
                    }

                }
                break;
            case R.id.tx_tag:
                // Before the label request returns, or when it returned no labels, a toast is
                // shown instead of the picker.
                if (table_list ==null || table_list.size() ==0){
                    toast("暂无标签可选");
                    return;
                } else {
                    hideSoftWorldInput(edit_phonenumber, true);
                    sel_table();
                }
                break;
            // 提交客户
            case R.id.tx_task_log:
                // Images with no tag are skipped, for example one still uploading or one whose
                // upload failed; if none are tagged the list is empty and no "pic" parameter is
                // sent.
                if (view_list.size()>0){
                    url_list = new ArrayList<>();
                    for (ImageView img: view_list){
                        String filename = (String) img.getTag();
                        if (!TextUtils.isEmpty(filename)){
                            url_list.add(filename);
                        }
                    }
                }
                hideSoftWorldInput(edit_campany_name, true);
                // Submission goes ahead even when required-looking fields are empty; add_cliend
                // sends only the values that are not empty.
                add_cliend(url_list);
                break;
        }
    }

    // 选择跟进方式或标签
    private void sel_follow_table(final List<String> table_list, final TextView view_table) {
        // The parameter table_list hides the field of the same name; the chosen index options1
        // indexes the list that was passed in.
        OptionsPickerView follow_pickerView = new OptionsPickerBuilder(instance,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first column is used, so options1 is the position of the chosen text.
                String table_name = table_list.get(options1);
                view_table.setText(table_name);
            }
        })
                .setTitleText("选择")
                .setTitleBgColor(0xffffffff)
                .setDividerColor(0xff000000)
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        // Used for both follow and label rows; the picker cannot be dismissed by tapping outside
        // it.
        follow_pickerView.setPicker(table_list);
        follow_pickerView.show();
    }

    // 选择日期
    private void sel_satrt_time(final TextView v){
        // The selectable range comes from DateUtil.client_StartTime and client_EndTime.
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)){
                    // A result with a space keeps only the part before the first space, so a date
                    // followed by a time is stored as just the date.
                    if (time.contains(" ")){
                        v.setText(time.split(" ")[0]);
                    }else {
                        v.setText(time);
                    }
                }
            }
        },  DateUtil.client_StartTime(),DateUtil.client_EndTime());
        // YMD mode restricts the picker to year, month and day.
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);
        timeSelectorlector.show();
    }
    //添加封面
    private void add_View() {
        // Each call adds one more cover slot; the new ImageView is added to view_list so its
        // uploaded filename is included on submit.
        View cliend_pic= LayoutInflater.from(instance).inflate(R.layout.cliend_pic, null);
        final ImageView img_pic_add= (ImageView)cliend_pic.findViewById(R.id.img_pic_add);
        img_pic_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_sel = img_pic_add;
                selectImg();
            }
        });
        lin_add.addView(cliend_pic);
        // view_list keeps creation order, so url_list and the sent pic string follow it.
        view_list.add(img_pic_add);
    }

    private void selectImg() {
        // Button index 0 opens the gallery and 1 the camera, matching the order of the camer_item
        // array; other indexes do nothing.
        MMAlert.showAlert(instance, "" , getResources().getStringArray(R.array.camer_item), null, new MMAlert.OnAlertSelectId() {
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
    // 从相册获取图片
    protected void getImageFromGallery() {
        try {
            // The result comes back to onActivityResult under GETICON_LOCAL.
            Intent intent_camera = new Intent(Intent.ACTION_PICK);
            intent_camera.setType("image/*");// 设定类型为image类型
            startActivityForResult(intent_camera, GETICON_LOCAL);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }
    // 从相机中获取图片
    protected void getImageFromCamera() {
        try {
            // 应用程序照相机
            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
            File out = new File(fileName);
            // A failure in createNewFile is only logged; the intent is still sent.
            if (!out.exists()) {
                try {
                    out.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri outUri;
            // 照相的Intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android N a plain file URI is passed. From N on, a FileProvider content URI is
            // used with read permission granted, because file URIs may not be exposed to other
            // apps there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                outUri = Uri.fromFile(out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            } else {
                // The authority is the app_packe_name_phone string plus ".fileprovider" and must
                // match the provider declared for the app.
                outUri = FileProvider.getUriForFile(instance, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, GETICON_CAMERA);
        } catch (Exception e) {
            Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a cancelled crop leaves img_sel unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GETICON_CAMERA:// 拍照返回的
                    // Both sources end in New_Cropper_Activity, whose result comes back as 102 and
                    // is then shown and uploaded.
                    doChoose(false, data);
                    break;
                case GETICON_LOCAL:// 相册返回的
                    doChoose(true, data);
                    break;
                // The cropped path is shown right away through init_pic, while the upload runs in
                // the background and tags img_sel only if it succeeds.
                case 102:
                    new_logo_url = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(new_logo_url)) {
                        init_pic(new_logo_url);
                        post_img(new_logo_url);
                    }
                    break;
            }
        }
        // Called after the local handling so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void post_img(String path) {
        // The dialog is shown before the file check, so the missing-file branch has to dismiss it
        // before returning.
        showPrograssDialog(instance, getString(R.string.loading));
        File file = new File(path);
        if (!file.exists()) {
            dismissProgressDialog();
            Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The sign is the Des3 encoding of the module and action names joined with
        // Configure.sign_key.
        map.put("sign", Des3.encode("upload,up," + Configure.sign_key));
        map.put("type", "2");
        String filename = file.getName();
        PostFormBuilder post_Board_file = OkHttpUtils.post().url(Api.BIZ + "upload/up");
        // Multipart POST to Api.BIZ plus "upload/up" with the file under the form field "file".
        post_Board_file.params(map).addFile("file", filename, file).build().execute(new StringCallback() {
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
                    // A code other than 200 or a missing filename dismisses the dialog silently
                    // and leaves the ImageView untagged, so that image is not submitted.
                    if (code == 200) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            if (data.has("filename")) {
                                String line_str = data.getString("filename");
                                if (!TextUtils.isEmpty(line_str)) {
                                    // The response writes to whichever view img_sel points to when
                                    // it arrives.
                                    if (img_sel != null) {
                                        img_sel.setTag(line_str);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    toast("上传失败");
                }
            }
        });
    }
    private void init_pic(String new_logo_url) {
        // With no target ImageView the path is ignored.
        if (img_sel == null) {
            return;
        }
        if (!TextUtils.isEmpty(new_logo_url)) {
            String imgurl = new_logo_url;
            // Any value without "http" is taken as a local path and given the file scheme so
            // Picasso can load it from disk.
            if (!imgurl.contains("http")) {
                imgurl = "file://" + imgurl;
            }
            PicassoRoundTrans trans = new PicassoRoundTrans(14);
            // RGB_565 uses two bytes per pixel; fit and centerCrop scale the image to the view
            // bounds before the rounding transform runs.
            Picasso.with(instance).load(imgurl)
                    .config(Bitmap.Config.RGB_565).fit().centerCrop().transform(trans).into(img_sel);
        }
    }

    /**
     * 相册回调或者拍照回调
     */
    private void doChoose(boolean isGallery, Intent data) {
        // Gallery results always read the URI in data; camera results use it only when present and
        // otherwise fall back to fileName.
        if (isGallery) {
            originalImage(data);
        } else {
            // When the camera returns a data URI, it is handled like a gallery pick.
            if (data != null && data.getData() != null) {
                originalImage(data);
            } else {
                if (!TextUtils.isEmpty(fileName)) {
                    String new_logo_path = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
                    startActivityForResult(new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", new_logo_path), 102);
                }
            }
        }
    }

    private void originalImage(Intent data) {
        Uri uri = data.getData();
        // A URI with an authority is a content URI and is resolved to a file path through the DATA
        // column; without an authority its path is used directly.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            //查询选择图片
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            //返回 没找到选择图片
            if (null == cursor) {
                return;
            }
            //光标移动至开头 获取图片路径
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor or a missing DATA column gives null, and the method then does
            // nothing.
            String pathImage = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();//关闭流
            if (!TextUtils.isEmpty(pathImage)) {
                String new_logo_path = PhotoBitmapUtils.amendRotatePhoto(pathImage, instance);
                startActivityForResult(new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", new_logo_path), 102);
            }
        } else {//系统图库
            // amendRotatePhoto is applied on every branch before cropping, so the cropper always
            // receives the path it returns.
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String new_logo_path = PhotoBitmapUtils.amendRotatePhoto(path, instance);
                startActivityForResult(new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", new_logo_path), 102);
            }
        }
    }

    private void add_cliend(List<String> pic_list) {
        // pic_string stays empty when no image was uploaded, and then no "pic" key is sent.
        String pic_string = "";
        if (pic_list != null && pic_list.size() > 0) {
            pic_string = TUtils.listtoString(pic_list);
        }
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // The label is sent only if a tag has been picked.
        if (!TextUtils.isEmpty(tx_tag.getText())) map.put("label", tx_tag.getText().toString());
        if (all_views.size()>0){
            for (View view: all_views){
                // Each dynamic view's tag is a DataBean, so the value goes under that attribute's
                // att_key; if two attributes share a key, the later view's value replaces the
                // earlier one in the map.
                Arr_List_Baen.DataBean arr_data = (Arr_List_Baen.DataBean)view.getTag();
                String att_key = arr_data.getAtt_key(); // 属性的key值
                try{
                    // EditText extends TextView, so this cast covers both kinds of row; empty
                    // values are left out.
                    TextView textView = (TextView) view;
                    String value = textView.getText().toString();
                    if (!TextUtils.isEmpty(value)){
                        map.put(att_key,value); //key : value
                    }
                }catch (Exception e){
                    EditText editText = (EditText) view;
                    String value = editText.getText().toString();
                    if (!TextUtils.isEmpty(value)){
                        map.put(att_key,value); //key : value
                    }
                }
            }
        }
        // type is fixed at "1" for every client added here, alongside the upload's "2".
        map.put("type","1");
        if (!TextUtils.isEmpty(pic_string)) {
            map.put("pic", pic_string);
        }
        Http_Request.post_Data("customer", "add", map,new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the server's data string is shown as a toast, and after 500 ms
                    // the activity returns RESULT_OK to its caller and closes.
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        if (mhandler !=null){
                            // When mhandler is null the toast still appears but the activity stays
                            // open.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },500);
                        }

                    } else {
                        // A code other than 200 shows the server's msg and keeps the form so the
                        // user can correct it and resubmit.
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // 标签
    private void sel_table() {
        // Uses the field table_list, which the tx_tag click has already checked is non-empty.
        OptionsPickerView table_pickerView = new OptionsPickerBuilder(instance,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String table_name = table_list.get(options1);
                tx_tag.setText(table_name);
            }
        })
                .setTitleText("标签选择")
                .setTitleBgColor(0xffffffff)
                .setDividerColor(0xff000000)
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        // The chosen label name replaces any previous text in tx_tag, so only one label is sent.
        table_pickerView.setPicker(table_list);
        table_pickerView.show();
    }

}
