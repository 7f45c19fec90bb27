/*
 * Base activity for the app's screens: onCreate(Bundle) fixes a title-less, portrait window, then
 * calls the four abstract hooks in order: onCreate(), initModule(), initData(),
 * setSpecialListener(). Subclasses then use helpers that look up views by id to set text, titles
 * and click listeners, most of which route clicks to this activity's own onClick. Account helpers
 * read the "accountImf" SharedPreferences. postData sends a form and closes the screen on success.
 * A photo-picker popup built by initPopWindow is shared by the camera, album and grid-click paths,
 * so initPopWindow must run before any of them.
 */
package com.obvavia.pub.extendsclass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.multiPhoto.activity.AlbumActivity;
import com.multiPhoto.activity.GalleryActivity;
import com.multiPhoto.utils.Bimp;
import com.obvavia.R;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了一部分导航栏的三个类，子类必须继承该类
 * 
 */
public abstract class MyActivity extends FragmentActivity implements
		OnClickListener {
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	public final static int TAKE_PICTURE = 1;
	/**
	 * Static, so one decoded placeholder image is shared by all instances; it is decoded again on
	 * every onCreate.
	 */
	public static Bitmap bitmap;
	public static final int maxImgSize = 5;// 选择照片最大量

	// 实现该类的activity也必须重写该方法
	abstract public void onCreate();

	// 实现该类的activity也必须重写该方法
	abstract public void initModule();

	// 实现该类的activity也必须重写该方法
	abstract public void initData();

	// 实现该方法的activity也必须重写该方法
	abstract public void setSpecialListener();

	// 子类可覆写该方法以设置导航栏
	public void setNavBar() {

	}

	public class NavListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Click handler that closes the current activity; setBackButton attaches it to the header's
	 * back area.
	 */
	public class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public class PopListener implements OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	private RelativeLayout navLayout;

	/**
	 * Registers this activity as the listener, so a subclass must override onClick to react to the
	 * right button.
	 */
	public Button setRightButton(int drawId) {
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(drawId);
		rightBtn.setOnClickListener(this);
		return rightBtn;
	}

	// 设置头标题内容
	public void setMyTitle(String title) {
		TextView titleText = (TextView) findViewById(R.id.header_title_text);
		titleText.setText(title);
	}

	/**
	 * The back image is only made visible, but the click is taken by the whole enclosing layout,
	 * which gives a larger touch area.
	 */
	public void setBackButton() {
		ImageView tj = (ImageView) findViewById(R.id.header_toBack_imgBtn);
		tj.setVisibility(View.VISIBLE);
		RelativeLayout backBtnLayout = (RelativeLayout) findViewById(R.id.header_toBack_layout);
		BackListener backListener = new BackListener();
		backBtnLayout.setOnClickListener(backListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature only takes effect before a content view is set, so this runs ahead of
		// the subclass hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.plugin_camera_no_pictures);// 这个数据需要设定，不用可以不管
		// Hook order matters: views are found in initModule, data loaded in initData, and extra
		// listeners wired last in setSpecialListener.
		onCreate();
		initModule();
		initData();
		setSpecialListener();

	}

	/**
	 * Empty by default; every helper that passes "this" as the listener sends its clicks here.
	 */
	@Override
	public void onClick(View v) {
	};

	/**
	 * 获取用户数据
	 * 
	 * @return json数据
	 */
	public String getUserImf() {
		// Reads 23 account keys, each defaulting to an empty string, so the result always has
		// every key even when no one is logged in.
		SharedPreferences sp = getSharedPreferences("accountImf",
				Context.MODE_PRIVATE);
		String userid = sp.getString("userid", "");
		String username = sp.getString("username", "");
		String password = sp.getString("password", "");
		String encrypt = sp.getString("encrypt", "");
		String realname = sp.getString("realname", "");
		String userpic = sp.getString("userpic", "");
		String city = sp.getString("city", "");
		String region_id = sp.getString("region_id", "");
		String address = sp.getString("address", "");
		String email = sp.getString("email", "");
		String phone = sp.getString("phone", "");
		String groupid = sp.getString("groupid", "");
		String islock = sp.getString("islock", "");
		String expand = sp.getString("expand", "");
		String isaudit = sp.getString("isaudit", "");
		String sfz_id = sp.getString("sfz_id", "");
		String parent_uid = sp.getString("parent_uid", "");
		String company_id = sp.getString("company_id", "");
		String qq = sp.getString("qq", "");
		String urgent = sp.getString("urgent", "");
		String auto = sp.getString("auto", "");
		String worktype = sp.getString("worktype", "");
		String is_accept = sp.getString("is_accept", "");

		JSONObject json = new JSONObject();
		try {
			json.put("company_id", company_id);
			json.put("phone", phone);
			json.put("parent_uid", parent_uid);
			json.put("urgent", urgent);
			json.put("region_id", region_id);
			json.put("userid", userid);
			json.put("userpic", userpic);
			json.put("islock", islock);
			json.put("city", city);
			json.put("isaudit", isaudit);
			json.put("username", username);
			json.put("sfz_id", sfz_id);
			json.put("email", email);
			json.put("address", address);
			json.put("encrypt", encrypt);
			json.put("auto", auto);
			json.put("expand", expand);
			json.put("is_accept", is_accept);
			json.put("groupid", groupid);
			json.put("realname", realname);
			json.put("worktype", worktype);
			json.put("qq", qq);
			json.put("password", password);
		} catch (JSONException e) {
			UsualTools.showShortToast(getApplicationContext(), "json error");
		}

		String result = "";
		try {
			// The object is parsed from its own text and written out again; if either step throws,
			// a toast is shown, and a failure here leaves the result as "".
			result = new JSONObject(json.toString()).toString();
		} catch (JSONException e) {
			UsualTools.showShortToast(getApplicationContext(), "json error");
		}

		return result;
	}

	/**
	 * 返回是否是登录状态
	 * 
	 * @return
	 */
	public boolean isLogin() {
		SharedPreferences sp = getSharedPreferences("accountImf",
				Context.MODE_PRIVATE);
		// Logged in means only that a non-empty "userid" is stored; a missing key reads as "" and
		// gives false.
		String userid = sp.getString("userid", "");
		if (userid.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 通过ID传入EditText控件，返回修剪后的string
	 * 
	 * @param id
	 * @return
	 */
	public String getStringFromEditText(int id) {
		EditText editText = (EditText) findViewById(id);
		String content = editText.getText().toString().trim();
		return content;
	}

	public EditText setStringToEditText(int id, String text) {
		EditText editText = (EditText) findViewById(id);
		editText.setText(text);
		return editText;
	}

	public TextView setTextViewListener(int id) {
		TextView textView = (TextView) findViewById(id);
		textView.setOnClickListener(this);
		return textView;
	}

	public Button setButtonListener(int id) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	public TextView setTextViewMyListener(int id,
			OnClickListener myClickListener) {
		TextView textView = (TextView) findViewById(id);
		textView.setOnClickListener(myClickListener);
		return textView;
	}

	public TextView setStringToTextView(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(text);
		return textView;
	}

	/**
	 * 判断是否是普通经纪人
	 * 
	 * @return
	 */
	public boolean isNormalBroker() {
		SharedPreferences sp = getSharedPreferences("accountImf",
				Context.MODE_PRIVATE);
		String worktype = sp.getString("worktype", "");
		// Only a stored worktype of exactly "2" counts; any other value or a missing key gives
		// false.
		if (worktype.equals("2")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 提交数据，提示返回信息，成功后关闭页面
	 * 
	 * @param url
	 *            提交地址
	 * @param params
	 *            提交参数
	 */
	public void postData(String url, RequestParams params) {
		// The response must be JSON with an int "status" and a string "info"; if either is missing
		// or the body is not JSON, the data-error toast is shown instead.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);

							int status = object.getInt("status");
							String info = object.getString("info");
							UsualTools.showShortToast(
									getApplicationContext(), info);
							// The info message is shown for any status, but the activity closes
							// only when status is 1.
							if (status == 1) {
								MyActivity.this.finish();
							}

						} catch (JSONException e) {
							UsualTools
									.showDataErrorToast(getApplicationContext());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UsualTools.showNetErrorToast(getApplicationContext());
					}
				});
	}

	/**
	 * 打开照相机的意图
	 */
	public void openCameraIntent() {
		// --启动拍照的Activity
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The captured photo comes back through onActivityResult with request code TAKE_PICTURE
		// (1).
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Builds the pop and ll_popup fields; the grid listener, openMultiPhotoIntent and the popup
	 * buttons all dereference them, so this must be called first.
	 */
	public void initPopWindow() {
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so the popup, which is focusable and outside-touchable,
		// can be dismissed by touching outside it.
		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop.setOutsideTouchable(true);
		Button cameraBtn = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		cameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 拍照
				// The animation that the grid listener started on ll_popup is cleared whenever the
				// popup closes.
				openCameraIntent();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		Button photoBtn = (Button) view
				.findViewById(R.id.item_popupwindows_photo);
		photoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 从相册选择
				openMultiPhotoIntent();
			}
		});
		Button cancelBtn = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 取消
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * 打开相册选择照片
	 */
	public void openMultiPhotoIntent() {
		// Opens the album screen with a slide transition, then closes the popup the same way as
		// the camera and cancel buttons.
		Intent intent = new Intent(MyActivity.this,
				AlbumActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out);
		pop.dismiss();
		ll_popup.clearAnimation();
	}

	public AdapterView.OnItemClickListener getMyGridItemClickListener(
			final View parentView) {
		AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The grid shows the selected images followed by one extra cell; with 3 images,
				// positions 0 to 2 open the gallery and position 3, equal to the list size, opens
				// the picker popup anchored at parentView's bottom.
				if (position == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							MyActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(MyActivity.this,
							GalleryActivity.class);
					// The gallery receives the tapped index as "ID" and the fixed string "1" as
					// "position".
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		};
		return gridItemClickListener;
	}

}
