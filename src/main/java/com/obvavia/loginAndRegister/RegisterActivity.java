/*
 * First registration screen: collects the phone, SMS code, password twice and an area picked in
 * CitySelectActivity. It checks these locally and forwards them to RegisterSuccessActivity as
 * intent extras; no account is created here. The send-code button posts the phone to the SMS
 * endpoint and keeps the reply's "data" value in messageCode, which the register button later
 * compares with the typed code. A static reference to this instance lets later pages close it once
 * registration ends.
 */
package com.obvavia.loginAndRegister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.obvavia.R;
import com.obvavia.pub.Mconfig;
import com.obvavia.pub.cityselect.City;
import com.obvavia.pub.cityselect.CitySelectActivity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类《注册 1》
 */
public class RegisterActivity extends MyActivity {
	/**
	 * 变量：手机号码
	 */
	private EditText phoneEdit;
	/**
	 * 变量：密码
	 */
	private EditText passwordEdit;
	/**
	 * 变量：确认密码
	 */
	private EditText checkPasswordEdit;
	/**
	 * 变量：地区
	 */
	private TextView areaText;
	/**
	 * city对象的实例化
	 */
	private City city = new City();
	/**
	 * 变量：验证码
	 */
	private EditText codeEdit;
	/**
	 * 变量：进度栏
	 */
	private ProgressDialog dialog;
	/**
	 * 变量：发送验证码按钮
	 */
	private TextView sendcodeText;
	/**
	 * 变量：短信验证码
	 */
	private String messageCode;
	/**
	 * 本页实例
	 */
	public static RegisterActivity registerInstance = null;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_register);
		setBackButton();
		// 获取注册账号实例
		registerInstance = this;
	}

	/**
	 * 方法：初始化按钮
	 */
	@Override
	public void initModule() {

		phoneEdit = (EditText) findViewById(R.id.register_phone_number_edit);
		codeEdit = (EditText) findViewById(R.id.register_code_edit);
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		checkPasswordEdit = (EditText) findViewById(R.id.register_password2_edit);
		final Button registerBtn = (Button) findViewById(R.id.register_regist_btn);
		registerBtn.setOnClickListener(this);

		areaText = (TextView) findViewById(R.id.area_choose_Text);
		areaText.setOnClickListener(this);
		sendcodeText = (TextView) findViewById(R.id.register_sendcode_textBtn);
		sendcodeText.setOnClickListener(this);
	}

	/**
	 * 方法：初始化数据
	 */
	@Override
	public void initData() {

	}

	/**
	 * 方法：监听设置
	 */
	@Override
	public void setSpecialListener() {

	}

	/**
	 * 方法：按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_sendcode_textBtn:

				// The phone is checked before any request, so an invalid number never reaches the
				// SMS endpoint and the button stays clickable.
				final String phone2 = phoneEdit.getText().toString().trim();
				// 判断手机号码是否合法
				if (!UsualTools.isPhoneNumber(phone2)) {
					UsualTools.showShortToast(getApplicationContext(), "请输入有效的手机号码");
					break;
				}
				// The button is disabled as soon as the request starts. Only the callback's
				// failure branches and a status other than 1 enable it again; after a successful
				// send nothing here re-enables it.
				sendcode(phone2);
				// 按钮消除点击事件监听
				sendcodeText.setClickable(false);
				// 按钮变灰
				sendcodeText.setBackgroundColor(getResources().getColor(
						R.color.light_grey));

				break;

			case R.id.area_choose_Text:

				final Intent toAreaSelect = new Intent(this, CitySelectActivity.class);
				// city starts as an empty City and is replaced after each pick, so the picker
				// always receives the last chosen area.
				toAreaSelect.putExtra("city", city);
				// The result comes back through onActivityResult under this same request code.
				startActivityForResult(toAreaSelect, Mconfig.AREA_SELECT_REGISTER);
				break;

			case R.id.register_regist_btn:

				UsualTools.stopTooMuchClick();// 判断点击为过度点击
				// 判断手机号码是否合法
				final String phone = phoneEdit.getText().toString().trim();
				if (!UsualTools.isPhoneNumber(phone)) {
					UsualTools.showShortToast(getApplicationContext(), "请输入有效的手机号码");
					break;
				}
				// 判断验证码是否合法
				final String code = codeEdit.getText().toString().trim();
				// messageCode stays null until a send succeeds, and equals(null) is false, so
				// registering before a code arrives always fails here. An empty typed code is
				// rejected the same way.
				if (!code.equals(messageCode)) {
					UsualTools.showShortToast(getApplicationContext(), "验证码输入有误");
					break;
				}
				// 判断密码是否合法
				final String password = passwordEdit.getText().toString().trim();
				final String checkPassword = checkPasswordEdit.getText().toString().trim();
				// Empty fields are reported before the match check, so the mismatch branch only
				// ever sees two non-empty values.
				if (password.equals("") || checkPassword.equals("")) {
					UsualTools.showShortToast(getApplicationContext(), "请输入密码");
					break;
				}
				if (!UsualTools.checkPassword(password, checkPassword)) {
					UsualTools.showShortToast(getApplicationContext(), "两次输入密码不一致");
					// Both password fields are cleared on a mismatch so the user types them again
					// together.
					passwordEdit.setText("");
					checkPasswordEdit.setText("");
					break;
				}
				// 判断地区是否已选择
				final String cityArea = areaText.getText().toString().trim();
				// Empty area text is taken to mean that no area has been picked.
				if (cityArea.equals("")) {
					UsualTools.showShortToast(getApplicationContext(), "请选择地区");
					break;
				}

				final Intent toRegSuccessActivity = new Intent(this, RegisterSuccessActivity.class);
				toRegSuccessActivity.putExtra("phone", phone);
				toRegSuccessActivity.putExtra("password", password);
				// The area is passed as the displayed text, so province "A", city "B" and district
				// "C" give "ABC", and that string later goes out as "areaid".
				toRegSuccessActivity.putExtra("area", cityArea);
				toRegSuccessActivity.putExtra("code", code);
				startActivity(toRegSuccessActivity);

				break;

		}
		super.onClick(v);
	}

	/**
	 * 方法：选择地区后返回该页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case Mconfig.AREA_SELECT_REGISTER:
				// A cancelled picker does not return RESULT_OK, so the previous city and text are
				// kept.
				if (resultCode == RESULT_OK) {
					city = data.getParcelableExtra("city");
					areaText.setText(city.getProvince() + city.getCity() + city.getDistrict());
				}
				break;
		}
	}

	/**
	 * 方法：发送短信验证码
	 * 
	 * @param phone
	 *            手机号码
	 */
	private void sendcode(String phone) {

		// 实例化网络通讯的引擎
		final HttpUtils utils = new HttpUtils();

		// 设置访问地址
		final String url = "http://www.service-host.example/api/sendnote/sendcode";

		// 设置访问参数
		final RequestParams params = new RequestParams();
		params.addBodyParameter("tel", phone);

		// 执行网络通讯方法
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			// 访问成功要执行的方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String result = responseInfo.result;
				try {
					final JSONObject object = new JSONObject(result);
					if (object.getInt("status") == 1) {
						// The value from the reply's "data" field is kept only in memory, and a
						// later successful send overwrites it.
						messageCode = object.getString("data");
						// 显示短信已发送
						UsualTools.showShortToast(getApplicationContext(), "短信验证码已发送，注意查收");
					} else {
						UsualTools.showShortToast(getApplicationContext(), object.getString("info"));
						// 发送失败，按钮恢复可点
						sendcodeText.setClickable(true);
						sendcodeText.setBackgroundColor(getResources().getColor(R.color.orange));
					}
				} catch (JSONException e) {
					// An unparseable reply leaves the send button disabled, because only the
					// failure branches enable it again.
					UsualTools.showDataErrorToast(getApplicationContext());
				}
			}

			// 访问失败要执行的方法
			@Override
			public void onFailure(HttpException error, String msg) {
				UsualTools.showNetErrorToast(getApplicationContext());
				// A network failure makes the button clickable and orange again so the user can
				// ask for another code.
				sendcodeText.setClickable(true);
				sendcodeText.setBackgroundColor(getResources().getColor(R.color.orange));
			}
		});

	}
}
