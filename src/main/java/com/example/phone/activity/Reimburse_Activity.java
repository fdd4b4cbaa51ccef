/*
 * Collects a reimbursement form and submits it, with up to two images uploaded first and then sent
 * by their server file names. Tapping an image records that ImageView in pic_view and offers
 * gallery or camera. The chosen or captured file is rotation-corrected and sent to
 * New_Cropper_Activity under request 102. The cropped path it returns is shown in pic_view and
 * uploaded, and the server file name is stored as that view's tag. post_payapprove later reads the
 * two tags as "pic" and "file". pic_view is read again when the upload reply arrives, so it
 * decides which view receives the tag.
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
import com.squareup.picasso.Transformation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 报销申请页
public class Reimburse_Activity extends BaseActivity {
	/**
	 * Set in getLayoutId and used as the Context for dialogs, Picasso, intents and toasts, and as
	 * the anchor for alerts.
	 */
	private Reimburse_Activity instance;
	private EditText edit_name, edit_depart, edit_money, edit_type, edit_sk_per, edit_sk_account, edit_sk_bank,
			edit_sk_place, edit_reason;
	private ImageView img_pic, img_pic_fj;
	/**
	 * Request codes for startActivityForResult; the cropper uses the literal 102, so none of the
	 * three may collide.
	 */
	private static final int GETICON_CAMERA = 1;// 从相机获取图标
	private static final int GETICON_LOCAL = 3;// 图库获取图标
	/**
	 * fileName keeps the camera output path between launching the camera and its result; the field
	 * strings are snapshots of the inputs taken at submit time.
	 */
	private String fileName, new_logo_url, name, depart, money, type, sk_per, sk_account, sk_bank, sk_place, sk_reason;
	/**
	 * The ImageView the current pick belongs to; it receives the preview and, after upload, the
	 * server file name as its tag.
	 */
	private ImageView pic_view;

	@Override
	protected int getLayoutId() {
		instance = Reimburse_Activity.this;
		return R.layout.reimburse_lay;
	}

	@Override
	protected void initView() {
		((ImageView) find_ViewById(R.id.img_back)).setOnClickListener(this);
		((TextView) find_ViewById(R.id.tx_post)).setOnClickListener(this);
		edit_name = (EditText) find_ViewById(R.id.edit_name);
		edit_depart = (EditText) find_ViewById(R.id.edit_depart);
		edit_money = (EditText) find_ViewById(R.id.edit_money);
		edit_type = (EditText) find_ViewById(R.id.edit_type);
		edit_sk_per = (EditText) find_ViewById(R.id.edit_sk_per);
		edit_sk_account = (EditText) find_ViewById(R.id.edit_sk_account);
		edit_sk_bank = (EditText) find_ViewById(R.id.edit_sk_bank);
		edit_sk_place = (EditText) find_ViewById(R.id.edit_sk_place);
		edit_reason = (EditText) find_ViewById(R.id.edit_reason);
		img_pic = (ImageView) find_ViewById(R.id.img_pic);
		img_pic_fj = (ImageView) find_ViewById(R.id.img_pic_fj);
		img_pic.setOnClickListener(this);
		img_pic_fj.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_pic:
			// The target is recorded before the dialog opens, because the result callbacks no
			// longer know which image was tapped.
			pic_view = img_pic;
			selectImg();
			break;
		case R.id.img_pic_fj:
			pic_view = img_pic_fj;
			selectImg();
			break;
		// Only name, amount, category, payee name and payee account are required; they are checked
		// in that order, and the first empty one shows its toast and stops the submit.
		case R.id.tx_post:
			name = edit_name.getText().toString();
			money = edit_money.getText().toString();
			type = edit_type.getText().toString();
			sk_per = edit_sk_per.getText().toString();
			sk_account = edit_sk_account.getText().toString();
			depart = edit_depart.getText().toString();
			sk_bank = edit_sk_bank.getText().toString();
			sk_place = edit_sk_place.getText().toString();
			sk_reason = edit_reason.getText().toString();
			if (TextUtils.isEmpty(name)) {
				toast("请输入姓名");
				return;
			}
			if (TextUtils.isEmpty(money)) {
				toast("请输入报销金额");
				return;
			}
			if (TextUtils.isEmpty(type)) {
				toast("请输入报销类别");
				return;
			}
			if (TextUtils.isEmpty(sk_per)) {
				toast("请输入收款人户名");
				return;
			}
			if (TextUtils.isEmpty(sk_account)) {
				toast("请输入收款人账号");
				return;
			}
			hideSoftWorldInput(edit_depart, true);
			post_payapprove();
			break;
		}
	}

	// 报销审批申请
	private void post_payapprove() {
		// Required keys are always put, while optional fields are added only when non-empty, so
		// blank optional inputs are left out of the request entirely.
		showPrograssDialog(instance, getString(R.string.loading));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("price", money);
		map.put("type", type);
		map.put("payee_name", sk_per);
		map.put("payee_account", sk_account);
		if (!TextUtils.isEmpty(depart)) {
			map.put("depart", depart);
		}
		if (!TextUtils.isEmpty(sk_bank)) {
			map.put("payee_bank", sk_bank);
		}
		if (!TextUtils.isEmpty(sk_place)) {
			map.put("payee_bank_address", sk_place);
		}
		if (!TextUtils.isEmpty(sk_reason)) {
			map.put("detail", sk_reason);
		}
		// Tags are set only by a successful upload in post_img, so an image that was picked but
		// whose upload failed adds no key, unless an earlier upload already tagged that view.
		String pic = (String) img_pic.getTag();
		String fj = (String) img_pic_fj.getTag();
		if (!TextUtils.isEmpty(pic)) {
			map.put("pic", pic);
		}
		if (!TextUtils.isEmpty(fj)) {
			map.put("file", fj);
		}
		Http_Request.post_Data("clock", "payapprove", map, new Http_Request.Callback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					// On code 200 the server's "data" text is shown as the message and the page
					// closes after 400 ms; any other code shows "msg" and keeps the form. A reply
					// that isn't valid JSON is only logged.
					if (code == 200) {
						toast(object.getString("data"));
						if (mhandler != null) {
							mhandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 400);
						}
					} else {
						toast(object.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void selectImg() {
		// Item 0 of R.array.camer_item opens the gallery and item 1 the camera; any other index
		// does nothing.
		MMAlert.showAlert(instance, "", getResources().getStringArray(R.array.camer_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						switch (which) {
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
			// Picks from any app that handles image MIME types; if no app can start, the exception
			// is caught and a toast is shown.
			Intent intent1 = new Intent(Intent.ACTION_PICK);
			intent1.setType("image/*");
			startActivityForResult(intent1, GETICON_LOCAL);
		} catch (Exception e) {
			Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
		}
	}

	protected void getImageFromCamera() {
		try {
			// The path is kept in a field because a camera given EXTRA_OUTPUT may return no data
			// Intent, and doChoose then needs this path to find the photo.
			fileName = PhotoBitmapUtils.getPhotoFileName(instance);
			File file = new File(fileName);
			if (!file.exists()) {
				try {
					// An empty target file is created ahead of time; a creation failure is only
					// logged and the camera is still launched.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			} else {
				Uri outUri = FileProvider.getUriForFile(instance,
						getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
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
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETICON_CAMERA:
				doChoose(false, data);
				break;
			case GETICON_LOCAL:
				doChoose(true, data);
				break;
			// The cropper returns its output path as "logo_url"; a non-empty path is previewed
			// first and then uploaded.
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

	private void init_pic(String pic) {
		// Without a target view there is nothing to draw into, so the preview is skipped.
		if (pic_view == null) {
			return;
		}
		if (!TextUtils.isEmpty(pic)) {
			String pic_url = pic;
			if (!pic.contains("http")) {
				pic_url = "file://" + pic;
			}
			Transformation transformation = new PicassoRoundTrans(14);
			// RGB_565 uses two bytes per pixel instead of four, and fit().centerCrop() scales the
			// image to the view's bounds before the rounding transformation is applied.
			Picasso.with(instance).load(pic_url).config(Bitmap.Config.RGB_565).fit().centerCrop()
					.transform(transformation).into(pic_view);
		}
	}

	/**
	 * A camera result with a null Intent or no data URI falls back to the saved fileName; one with
	 * a data URI is handled like a gallery result.
	 */
	private void doChoose(boolean isGallery, Intent in) {
		if (isGallery) {
			originalImage(in);// 相册
		} else {
			if (in != null && in.getData() != null) {
				originalImage(in);
			} else {
				// If no camera path was saved, the result is dropped silently.
				if (!TextUtils.isEmpty(fileName)) {
					// The path returned by amendRotatePhoto, not the raw capture path, is what the
					// cropper receives.
					String phto = PhotoBitmapUtils.amendRotatePhoto(fileName, instance);
					Intent intent = new Intent(instance, New_Cropper_Activity.class);
					intent.putExtra("img_url", phto);
					startActivityForResult(intent, 102);
				}

			}
		}
	}

	private void originalImage(Intent in) {
		Uri uri = in.getData();
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			// 查询选择图片
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			// 返回 没找到选择图片
			if (cursor == null) {
				return;
			}
			// 光标移动至开头 获取图片路径
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// An empty cursor or a missing DATA column yields null, and then no cropper is
			// started.
			String pic_path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
			// 关闭光标
			cursor.close();
			if (!TextUtils.isEmpty(pic_path)) {
				String phto = PhotoBitmapUtils.amendRotatePhoto(pic_path, instance);
				Intent intent = new Intent(instance, New_Cropper_Activity.class);
				intent.putExtra("img_url", phto);
				startActivityForResult(intent, 102);
			}
		} else {
			String pic_path = uri.getPath();
			if (!TextUtils.isEmpty(pic_path)) {
				String phto = PhotoBitmapUtils.amendRotatePhoto(pic_path, instance);
				Intent intent = new Intent(instance, New_Cropper_Activity.class);
				intent.putExtra("img_url", phto);
				startActivityForResult(intent, 102);
			}
		}
	}

	// 图片上传
	private void post_img(String path) {
		// The dialog is shown first and closed on every path: missing file, success, server
		// failure and network error.
		showPrograssDialog(instance, getString(R.string.loading));
		File file = new File(path);
		if (!file.exists()) {
			dismissProgressDialog();
			Toast.makeText(instance, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<>();
		// The request is signed with the Des3 encoding of the upload action names joined with
		// Configure.sign_key.
		params.put("sign", Des3.encode("upload,up," + Configure.sign_key));
		params.put("type", "2");
		String file_name = file.getName();
		// A multipart POST to Api.BIZ + "upload/up" sends the file under the form field "file",
		// keeping its original name.
		OkHttpUtils.post().url(Api.BIZ + "upload/up").params(params).addFile("file", file_name, file).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						try {
							dismissProgressDialog();
							JSONObject object = new JSONObject(response);
							int code = object.getInt("code");
							// Only code 200 with a non-empty "filename" tags the view; other
							// codes and exceptions leave the old tag and show a failure toast.
							if (code == 200) {
								// A reply without a "data" object throws a JSONException, which
								// the catch below turns into the failure toast.
								JSONObject data = object.getJSONObject("data");
								if (data != null && data.has("filename")) {
									String url = data.getString("filename");
									if (!TextUtils.isEmpty(url)) {
										if (pic_view != null) {
											pic_view.setTag(url);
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

					@Override
					public void onError(Call call, Exception e, int id) {
						dismissProgressDialog();
						toast("上传失败");
					}
				});
	}
}
