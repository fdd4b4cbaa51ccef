/*
 * Lets the user write feedback text, attach up to four images and post it, and offers a dialog for
 * dialing a hotline. Images come from the gallery or the camera, pass through
 * PhotoBitmapUtils.amendRotatePhoto and then New_Cropper_Activity under request code 102, and the
 * returned "logo_url" path is appended to imgList and handed to the grid adapter. On submit, text
 * with images goes out as a multipart form through OkHttpUtils, and text alone through
 * Http_Request.post_Data. Both paths dismiss the progress dialog and toast the server's "msg". The
 * camera's target path is kept in fileName between launching the camera and handling its result.
 */
package com.example.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.phone.R;
import com.example.phone.adapter.Img_GridviewAdapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.MyGridview;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.Des3;
import com.example.phone.tools.MMAlert;
import com.example.phone.tools.PhotoBitmapUtils;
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

import org.json.JSONObject;

public class Post_MsgActivity extends BaseActivity {

	/**
	 * Set in getLayoutId and used as the Context for dialogs, toasts, the adapter and intents.
	 */
	private Post_MsgActivity instance;
	
	private EditText ed_msg;
	private TextView tx_txt_num;
	
	private MyGridview img_gridview;
	private Img_GridviewAdapter adapter;
	/**
	 * Local paths of cropped images in the order added; its size decides which grid cell opens the
	 * picker and whether submit sends a multipart form.
	 */
	private ArrayList<String> imgList=new ArrayList<String>();
	
	/**
	 * Last path returned by the cropper under request code 102.
	 */
	private String new_logo_url;
    //获取图片途径，1是从相机获取，3是从相册获取
    private final static int GETICON_CAMERA = 1;
    /**
     * onActivityResult sends request code 1 to the camera branch and 3 to the gallery branch,
     * while 102 is used for the cropper.
     */
    private final static int GETICON_LOCAL = 3;
    /**
     * Path of the file the camera is asked to write to; doChoose reads it back when the camera
     * result carries no URI.
     */
    private String fileName;
    
    /**
     * Created by the first showDialog call and reused on later calls.
     */
    private Dialog dialog;
    private UserConfig config;
    
	@Override
	protected int getLayoutId() {
		// Both fields are assigned here, so instance and config are only usable in methods that
		// run after the layout id is requested.
		instance=this;
		config=UserConfig.instance();
		return R.layout.post_msg_lay;
	}

	@Override
	protected void initView() {
		ImageView img_back=(ImageView) find_ViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		
		ed_msg=(EditText) find_ViewById(R.id.ed_msg);
		tx_txt_num=(TextView) find_ViewById(R.id.tx_txt_num);
		
		TextView tx_go_post=(TextView) find_ViewById(R.id.tx_go_post);
		tx_go_post.setOnClickListener(this);
		
		RelativeLayout rel_call=(RelativeLayout) find_ViewById(R.id.rel_call);
		rel_call.setOnClickListener(this);
		
		img_gridview=(MyGridview) find_ViewById(R.id.img_gridview);
		adapter=new Img_GridviewAdapter(instance);
		img_gridview.setAdapter(adapter);
		// Only the cell just past the last image opens the picker, and only while fewer than four
		// images exist; e.g. with two images, tapping position 2 calls selectImg, and with four
		// images no cell does.
		img_gridview.setOnItemClickListener(new  AdapterView.OnItemClickListener(){@Override
	        public void onItemClick(AdapterView<?> arg0, View v, int position,
	                long arg3) {
	            //不足4张时，最后一格用于添加图片
	            if(imgList.size()<4){
	                if(position==imgList.size()){
	                	selectImg();
	                }
	            }
	        }});
		
		ed_msg.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows how many of 300 characters remain, floored at 0; e.g. 120 characters shows
				// 180, and 300 or more shows 0.
				String text=s.toString();
				if(text!=null){
					int text_Length=text.length();
					
					if(text_Length>=300){
						tx_txt_num.setText(getString(R.string.post_msg_num)+"0"+getString(R.string.post_msg_num_tx));
					}else{
						tx_txt_num.setText(getString(R.string.post_msg_num)+(300-text_Length)+getString(R.string.post_msg_num_tx));
					}
				}
			}});
	}
	private void selectImg(){
		//弹出选择图片的选项，从相册选择还是从相机拍摄
		MMAlert.showAlert(instance, "", getResources().getStringArray(R.array.camer_item),
				null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Option 0 of the camer_item array opens the gallery and option 1 the
						// camera; any other index does nothing.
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
	//从相册获取图片
		protected void getImageFromGallery() {
		        try {
		            // The result comes back in onActivityResult under GETICON_LOCAL; if starting
		            // the picker throws, the exception is caught and a short toast is shown.
		            Intent intent = new Intent(Intent.ACTION_PICK);
		            intent.setType("image/*");
		            startActivityForResult(intent, GETICON_LOCAL);
		        }catch (Exception e){
		            Toast.makeText(instance,"调用相册失败",Toast.LENGTH_SHORT).show();
		        }

		    }
		protected void getImageFromCamera() {
		        try {
		            // The path is stored in the field before launching, because the camera result
		            // is handled later in doChoose, which reads it back.
		            fileName = PhotoBitmapUtils.getPhotoFileName(instance);
		            File file = new File(fileName);

		            // An empty file is created in advance as the camera's target; a failure here
		            // is only printed and the intent is still sent.
		            if (!file.exists()) {
		                try {
		                    //在指定路径下创建一个空文件
		                    file.createNewFile();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            //将File转为URI。在Android7.0及以上，用FileProvider.getUriForFile()
		            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
		                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		            } else {
		                Uri uri = FileProvider.getUriForFile(
		                        instance,getResources().getString(R.string.app_packe_name_phone) +".fileprovider", file);
		                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            }
		            startActivityForResult(intent, GETICON_CAMERA);
		        }catch (Exception e){
		            Toast.makeText(instance,"调用相机失败",Toast.LENGTH_SHORT).show();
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
			// Submitting requires non-empty text; the progress dialog shown here is dismissed by
			// the request callbacks or, if an image file is missing, before any request is sent.
			switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.rel_call:
				// The dialog appears only when a hotline is configured; otherwise a toast reports
				// that there is none.
				if(!TextUtils.isEmpty(config.hotline)){
					showDialog(instance,config.hotline);
	            }else{
	                toast("暂无客服电话");
	            }
				break;
			case R.id.tx_go_post:
				String msg=ed_msg.getText().toString();
				if(TextUtils.isEmpty(msg)){
					toast(getString(R.string.post_txt));
					return;
				}
				showPrograssDialog(instance,getString(R.string.posting));
				// With at least one image the multipart upload is used; otherwise the Http_Request
				// helper posts only content and type.
				if(imgList.size()>0){
					postData(msg,imgList);
				}else{
					postData(msg);
				}
				break;
			default:
				break;
			}
		}
	     //提交请求
	    private void postData(String msg,List<String>imgList){
	        Map<String,String> params=new HashMap<String, String>();
	        // The sign field is Des3.encode applied to the endpoint names joined with
	        // Configure.sign_key, sent beside type "0" and the text.
	        params.put("sign", Des3.encode("feedback,feed,"+Configure.sign_key));
	        params.put("type","0");
	        params.put("content",msg);
	        PostFormBuilder postFormBuilder = OkHttpUtils.post();//创建表单
	        // Files are named imgs[0], imgs[1] and so on in list order; the first missing file
	        // stops the whole submission, dismisses the progress dialog and shows a toast, so
	        // nothing is uploaded.
	        for(int i=0;i<imgList.size();i++){
	            String newPath =imgList.get(i);
	            File file = new File(newPath);
	            if(!file.exists()){
	            	dismissProgressDialog();
	            	Toast.makeText(instance, "文件不存在，请修改文件路径",Toast.LENGTH_SHORT).show();
	                return;
	            }
	            postFormBuilder.addFile("imgs["+i+"]",file.getName(), file);
	        }
	        
	        postFormBuilder.url(Api.BIZ+"feedback/feed")
	                .params(params)//传递一些值到后台去
	                .addHeader("Authorization","Bearer "+ config.token)//value对应的令牌
	                .build()
	                .execute(new StringCallback() {
	                    @Override
	                    public void onError(Call call, Exception e, int id) {
	                    	// A network error only dismisses the progress dialog; no message is
	                    	// shown.
	                    	dismissProgressDialog();
	                    }
	                    @Override
	                    public void onResponse(String response, int id) {
	                        // The reply is parsed as JSON and its "msg" shown; a reply that is not
	                        // JSON or lacks "msg" is silently ignored after the dialog is
	                        // dismissed.
	                        try {
	                        	dismissProgressDialog();
	                            JSONObject json = new JSONObject(response);
	                            toast(json.getString("msg"));
	                        }catch (Exception e){}
	                    }
	                });
	    }
	    private void postData(String msg){
	        final Map<String,String> params=new HashMap<>();
	        params.put("content",msg);
	        params.put("type","0");
	        // Unlike the multipart path, this method adds no sign field or Authorization header
	        // itself; the module and action names are passed as separate arguments.
	        Http_Request.post_Data("feedback","feed", params, new Http_Request.Callback() {
	            @Override
	            public void onError(Call call, Exception e, int id) {
	            	dismissProgressDialog();
	            }

	            @Override
	            public void onResponse(String response) {
	                try {
	                	dismissProgressDialog();
	                    JSONObject json = new JSONObject(response);
	                    toast(json.getString("msg"));
	                }catch (Exception e){}
	            }
	        });
	    }
	    @Override
		public void onActivityResult(int requestCode, int resultCode,Intent data) {
		        // Only RESULT_OK results are handled, and super.onActivityResult runs for every
		        // result afterwards.
		        switch (resultCode){
		            case RESULT_OK:
		                switch (requestCode){
		                    case GETICON_CAMERA:
		                        doChoose(false, data);
		                        break;
		                    case GETICON_LOCAL:
		                        doChoose(true, data);
		                        break;
		                    case 102:
		                        // For a cropper result, a non-empty "logo_url" is appended, and
		                        // the whole list is handed to the adapter before the grid is
		                        // refreshed.
		                        new_logo_url=data.getStringExtra("logo_url");
		                        if(!TextUtils.isEmpty(new_logo_url)) {
		                            imgList.add(new_logo_url);
		                            if(adapter!=null){
		                            	adapter.addList(imgList);
		                            	adapter.notifyDataSetChanged();
		                            }
		                        }
		                        break;

		                }
		                break;

		        }
		        super.onActivityResult(requestCode, resultCode, data);
		    }

		    /**
		     * isAddImage is true for the gallery. For the camera, data without a URI means the photo
		     * was written to fileName through EXTRA_OUTPUT, and data with a URI is treated like a
		     * gallery result.
		     */
		    private void doChoose( boolean isAddImage, Intent data){
		        // Gallery results always go through originalImage.
		        if (isAddImage) {
		            originalImage(data);
		        } else {
		            if (data != null && data.getData() != null) {
		                originalImage(data);
		            } else {
		                // Nothing happens if fileName was never set in this activity instance.
		                if(!TextUtils.isEmpty(fileName)) {
		                    String imagePath=PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
		                    startActivityForResult(new Intent(instance, New_Cropper_Activity.class)
		                   		 .putExtra("img_url", imagePath),102);
		                }
		            }
		        }
		    }
		    private void originalImage(Intent data) {
		        Uri uri = data.getData();
		        // URIs with an authority, such as content URIs, are resolved to a file path
		        // through the DATA column; URIs without one are treated as file URIs and their
		        // path is used directly.
		        if(!TextUtils.isEmpty(uri.getAuthority())){
		            //查询选择图片
		            Cursor cursor = getContentResolver().query(
		                    uri,
		                    new String[]{MediaStore.Images.Media.DATA},
		                    null,
		                    null,
		                    null);
		            //返回 没找到选择图片
		            if (null == cursor) {
		                return;
		            }
		            //光标移动至开头 获取图片路径
		            String imgUrl = null;
		            // The path is read only when the cursor has a first row and the column exists;
		            // otherwise imgUrl stays null and no cropper is started.
		            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		            if (cursor.moveToFirst() && dataIndex >= 0) {
		                imgUrl = cursor.getString(dataIndex);
		            }
		            // Closed before the crop is started, whether or not a path was found.
		            cursor.close();
		            if(!TextUtils.isEmpty(imgUrl)) {
		                String imagePath=PhotoBitmapUtils.amendRotatePhoto(imgUrl, instance);
		                startActivityForResult(new Intent(instance, New_Cropper_Activity.class).putExtra("img_url", imagePath),102);
		            }
		        }else{
		            String photoPath = uri.getPath();
		            if(!TextUtils.isEmpty(photoPath)) {
		                String imagePath=PhotoBitmapUtils.amendRotatePhoto(photoPath, instance);
		                startActivityForResult(new Intent(instance, New_Cropper_Activity.class)
		                		.putExtra("img_url", imagePath),102);
		            }
		        }

		    }
		    /**
		     * The layout is inflated anew on each call and set as the window content after show(),
		     * while the dialog object itself is reused.
		     */
		    public void showDialog(Context context,String tel){
	            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
	            if(dialog==null) {
	                dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
	            }
	            dialog.show();
	            dialog.setCanceledOnTouchOutside(true);
	            dialog.getWindow().setContentView(inflate);
	            
	            Button exit_close=(Button) inflate.findViewById(R.id.dialog_cancel);
	            exit_close.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	dialog.dismiss();
	                }
	            });
	            Button exit_ok=(Button) inflate.findViewById(R.id.dialog_ok);
	            exit_ok.setText("拨打");
	            exit_ok.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	// The dial button dismisses first, then opens the dialer with
	                	// config.hotline rather than the tel argument, which only fills the text
	                	// view; any exception from starting the dialer is swallowed.
	                	dialog.dismiss();
	                    try{
	                        if(!TextUtils.isEmpty(config.hotline)){
	                            Intent intent = new Intent(Intent.ACTION_DIAL);
	                            Uri data = Uri.parse("tel:" + config.hotline);
	                            intent.setData(data);
	                            startActivity(intent);
	                        }else{
	                            toast("暂无客服电话");
	                        }
	                    }catch (Exception e){}
	                }
	            });
	            TextView dialog_text_about=(TextView)inflate.findViewById(R.id.dialog_text_about);
	            TextView dialog_text=(TextView)inflate.findViewById(R.id.dialog_text);
	            dialog_text.setText(R.string.call_phone);
	            dialog_text_about.setText(tel);
	    	}
}
