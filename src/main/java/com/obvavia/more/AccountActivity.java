/*
 * Shows the account screen, where the user can open the password and nickname editors and change
 * their avatar. A new avatar comes from either the gallery or the camera, and both paths end in
 * showImgs. showImgs scales the image to 80 pixels wide, shows it, writes it to a fixed file in
 * external storage and passes that file to headEdit for upload. The nickname editor is started for
 * a result and reports back with result code 3, which onActivityResult copies into the label.
 */
package com.obvavia.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.loginAndRegister.ResetPasswordActivity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.obvavia.service.LoadAccountService;
import com.tools.UsualTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends MyActivity {

	private RelativeLayout safetyLayout;// 安全设置
	private RelativeLayout nicknameLayout;// 设置昵称
	private RelativeLayout pictureLayout;// 设置头像

	private TextView nicknameText;// 昵称
	private ImageView faceImage;// 头像框

	private static final int MAX_COUNT = 100;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture; they
	 * differ from each other and from the 1 used for the nickname editor.
	 */
	private final int SYS_INTENT_REQUEST = 0XFF01;
	private final int CAMERA_INTENT_REQUEST = 0XFF02;

	/**
	 * Holds the last scaled avatar, which is both shown in faceImage and saved for upload.
	 */
	private Bitmap headBitmap;

	private ProgressDialog dialog;// 进度条

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_more_account);
	}

	@Override
	public void initModule() {
		setMyTitle("我的账户");
		setBackButton();

		String nickname = getIntent().getStringExtra("nickname");
		nicknameText = (TextView) findViewById(R.id.more_account_nickname_text);
		nicknameText.setText(nickname);
		faceImage = (ImageView) findViewById(R.id.more_account_picture_image);
		// The caller may pass the current avatar as a parcelable "bitmap" extra; without it the
		// layout's default image stays.
		if (getIntent().getParcelableExtra("bitmap") != null) {
			faceImage.setImageBitmap(getIntent().getParcelableExtra("bitmap"));
		}

		safetyLayout = (RelativeLayout) findViewById(R.id.more_account_safety_layout);
		safetyLayout.setOnClickListener(this);

		nicknameLayout = (RelativeLayout) findViewById(R.id.more_account_nickname_layout);
		nicknameLayout.setOnClickListener(this);

		pictureLayout = (RelativeLayout) findViewById(R.id.more_account_picture_layout);
		pictureLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setSpecialListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_account_safety_layout: {
			Intent toResetPassword = new Intent(this,
					ResetPasswordActivity.class);
			startActivity(toResetPassword);
		}
			break;

		case R.id.more_account_nickname_layout: {
			Intent toEditNickname = new Intent(this,
					AccountNicknameEditActivity.class);
			// Passes the label's current text so the editor can prefill it, and starts the editor
			// for a result so the edited name comes back through onActivityResult.
			toEditNickname.putExtra("content", nicknameText.getText());
			startActivityForResult(toEditNickname, 1);
		}
			break;

		case R.id.more_account_picture_layout: {
			showCustomAlertDialog();
		}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	private void showCustomAlertDialog() {
		// The dialog is shown before its window is adjusted and its content set. Full width,
		// bottom-left gravity and 0.7 alpha make it a translucent sheet along the bottom edge.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();

		Window win = alertDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		lp.alpha = 0.7f;

		win.setAttributes(lp);
		win.setContentView(R.layout.dialog_more_account_faceimage);

		Button cancelBtn = (Button) win.findViewById(R.id.camera_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		Button camera_phone = (Button) win.findViewById(R.id.camera_phone);
		camera_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice starts its picker first and then dismisses the sheet; the chosen
				// image arrives later in onActivityResult.
				systemPhoto();
				alertDialog.cancel();
			}
		});
		Button camera_camera = (Button) win.findViewById(R.id.camera_camera);
		camera_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPhoto();
				alertDialog.cancel();
			}
		});

	}

	// 相册获取图片
	private void systemPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SYS_INTENT_REQUEST);
	}

	// 拍照获取图片
	private void cameraPhoto() {
		String status = Environment.getExternalStorageState();
		// The camera is launched only when external storage is mounted, because cameraCamera saves
		// the shot there.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_INTENT_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 is what AccountNicknameEditActivity sets after a successful save. It is
		// checked regardless of requestCode, and the returned "content" replaces the nickname
		// label.
		if (resultCode == 3) {
			String content = data.getStringExtra("content");
			nicknameText.setText(content);
		}
		Bitmap bitmap = null;
		if (requestCode == SYS_INTENT_REQUEST && resultCode == RESULT_OK
				&& data != null) {
			try {
				// 系统相册回调
				// 通过Uri 获得相片的路径，再加载
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				// The content Uri is resolved to a file path through the MediaStore DATA column so
				// the file can be opened directly.
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				String imageFilePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				FileInputStream fis = new FileInputStream(imageFilePath);
				// 先读尺寸，按显示宽度缩小解码，免得大图占满内存
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass reads only the image size and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFilePath, options);
				// The sample size is the width divided by the 80-pixel target, with a minimum of
				// 1. A 4000-pixel-wide photo gives 50, and a 60-pixel one gives 0, which becomes
				// 1.
				options.inSampleSize = Math.max(1, options.outWidth / 80);
				options.inJustDecodeBounds = false;
				// decodeStream reads from fis, which was opened before the bounds pass; decodeFile
				// used the path and left the stream unread.
				bitmap = BitmapFactory.decodeStream(fis, null, options);

				// 如果拍摄的图片太大，则压缩图片，然后显示
				showImgs(bitmap, false);
				fis.close();
				cursor.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == CAMERA_INTENT_REQUEST
				&& resultCode == RESULT_OK && data != null) {
			// 系统拍照回调
			cameraCamera(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据尺寸对大图进行压缩
	 * 
	 * @param bitmap
	 * @param isSysUp
	 */
	private Bitmap compressionBigBitmap(Bitmap bitmap, boolean isSysUp) {
		// Only the width is checked; the height follows through the same uniform scale.
		int width = bitmap.getWidth();

		/** 若宽度大于限定大小则适当的压缩 **/
		if (width > 80) {

			// For example, a 125-pixel-wide bitmap gives a scale of 0.64, so both sides shrink by
			// that factor and the result is 80 wide. Images 80 wide or less are returned
			// unchanged.
			float scale = (float) 80 / (float) width;
			Matrix matrix = new Matrix();
			if (!isSysUp) {
				matrix.setRotate(0);
			}
			matrix.postScale(scale, scale);

			// createBitmap with the matrix produces the scaled bitmap, and the local reference is
			// replaced with it.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/** 系统拍照 **/
	private void cameraCamera(Intent data) {
		// 获得拍的照片
		Bitmap bitmap = null;
		FileOutputStream outStream = null;
		// 获取系统时间 然后将系统时间作为保存图片的名称
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// A millisecond timestamp names the file, so consecutive captures get distinct names.
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		// 图片名称
		String picName = date + ".jpg";
		// 获得bitmap
		bitmap = (Bitmap) data.getExtras().get("data");

		// 保存图片的路径
		String storagePath = Environment.getExternalStorageDirectory()
				.getPath();
		// The "myImage" folder in external storage is created if it is absent; saveBitmapFile
		// writes the avatar into the same folder.
		File file = new File(storagePath + "/myImage/");
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		// 保存的图片名称
		String newFilePathString = file.getPath() + "/" + picName;
		try {
			outStream = new FileOutputStream(newFilePathString);
			// The bitmap taken from the capture intent's "data" extra is written at full JPEG
			// quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// outStream is non-null only when the file opened, so flush and close run only in that
			// case.
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 图片未能保存时不再显示
		if (outStream == null) {
			// When the file could not be opened, the image is neither shown nor uploaded.
			return;
		}
		// 如果拍摄的图片太大，则压缩图片，然后显示
		showImgs(bitmap, true);
	}

	/**
	 * 根据尺寸对大图进行压缩显示图片
	 * 
	 * @param bitmap
	 * @param isSysUp
	 */
	private void showImgs(Bitmap bitmap, boolean isSysUp) {
		// Scaling happens before both display and save, so the uploaded file is the same
		// 80-pixel-wide image the user sees.
		headBitmap = compressionBigBitmap(bitmap, isSysUp);
		// 设置头像
		faceImage.setImageBitmap(headBitmap);
		File headPhoto = saveBitmapFile(headBitmap);
		headEdit(headPhoto);
	}

	public File saveBitmapFile(Bitmap bitmap) {
		// Every avatar goes to this one path, so each new choice overwrites the previous file.
		String path = Environment.getExternalStorageDirectory()
				+ "/myImage/headImage.jpg";
		File file = new File(path);// 将要保存图片的路径
		try {
			if (file.exists()) {
				// Any existing file is deleted and an empty one created before the JPEG is
				// written.
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned whether or not the write succeeded; an IOException is only printed.
		return file;
	}

	// 修改头像
	private void headEdit(File head) {
		// The dialog is built on the first upload and re-shown on later ones; both callbacks
		// dismiss it.
		if (dialog == null) {
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		} else {
			dialog.show();
		}

		HttpUtils utils = new HttpUtils();
		String url = "http://203.0.113.10/api/user/edit_head";

		SharedPreferences accountShared = getSharedPreferences(
				"accountImf", MODE_PRIVATE);
		// The user id comes from the "accountImf" preferences; an empty string is sent when none
		// is stored.
		String mId = accountShared.getString("id", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mId);
		// The File object itself is added as a body parameter, so the request carries the image
		// file.
		params.addBodyParameter("head", head);

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						String result = responseInfo.result;
						System.out.println(result);
						try {
							JSONObject json = new JSONObject(result);
							// Status is compared as the string "1" here. The info text is shown
							// either way, and LoadAccountService is started only on success.
							if (json.getString("status").equals("1")) {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
								Intent toLoadAccountService = new Intent(
										AccountActivity.this,
										LoadAccountService.class);
								startService(toLoadAccountService);
							} else {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
							}
						} catch (JSONException e) {
							UsualTools
									.showDataErrorToast(getApplicationContext());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						UsualTools.showNetErrorToast(getApplicationContext());
					}
				});
	}

}
