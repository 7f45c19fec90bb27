/*
 * Logs a user in with phone and password. On a status-1 reply it stores the account and payment
 * fields from the reply's data object in the "accountImf" preferences, then finishes with
 * RESULT_OK. The register and forgot-password links open their own screens, and the donation
 * screen later reads id, tel and the pay_* entries stored here.
 */
package com.obvavia.loginAndRegister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class Login2Activity extends MyActivity {

	private EditText nameEdit, passwordEdit;
	private ProgressDialog dialog;
	/**
	 * Holds the last password typed for login; it is passed to the request and never written to
	 * preferences.
	 */
	private String mPassword;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initModule() {
		setMyTitle("阳光月得宝");
		Button loginBtn = (Button) findViewById(R.id.login_login_btn);
		loginBtn.setOnClickListener(this);
		TextView registerBtn = (TextView) findViewById(R.id.login_register_textBtn);
		registerBtn.setOnClickListener(this);
		TextView forgetPasswordBtn = (TextView) findViewById(R.id.login_forget_password_textBtn);
		forgetPasswordBtn.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.login_phone_number_edit);
		passwordEdit = (EditText) findViewById(R.id.login_phone_password_edit);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setSpecialListener() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_login_btn:
			UsualTools.stopTooMuchClick();
			String name = nameEdit.getText().toString().trim();
			// Only emptiness is checked for the account, so the phone format is not validated
			// before the request.
			if (name.equals("")) {
				UsualTools.showShortToast(getApplicationContext(), "请输入账号");
				break;
			}
			mPassword = passwordEdit.getText().toString().trim();
			if (mPassword.equals("")) {
				UsualTools.showShortToast(getApplicationContext(), "请输入密码");
				break;
			}
			login(name, mPassword);
			break;
		case R.id.login_register_textBtn:
			UsualTools.stopTooMuchClick();
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_forget_password_textBtn:
			UsualTools.stopTooMuchClick();
			intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void login(String username, String password) {
		// The progress dialog is created on the first attempt and reshown on later ones, and both
		// callbacks dismiss it.
		if (dialog == null) {
			dialog = Mdialog.showProgressDialog(this, "正在登录...");
		} else {
			dialog.show();
		}
		HttpUtils utils = new HttpUtils();
		String url = "https://www.donation-service.example/api/user/login";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", username);
		params.addBodyParameter("password", password);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						String result = responseInfo.result;
						try {
							JSONObject object = new JSONObject(result);
							int status = object.getInt("status");
							// info is toasted for any status, so a failed login shows the server's
							// message and stays on this screen.
							String info = object.getString("info");
							UsualTools.showShortToast(getApplicationContext(),
									info);
							if (status == 1) {
								// Any missing key in data throws JSONException, which skips every
								// write below and shows a data-error toast after info has already
								// been shown.
								JSONObject data = object
										.getJSONObject("data");
								String id = data.getString("id");
								String tel = data.getString("tel");
								String areaid = data.getString("areaid");
								String add_time = data.getString("add_time");
								String reference = data
										.getString("reference");
								String pay_name = data.getString("pay_name");
								String pay_iden = data.getString("pay_iden");
								String pay_card = data.getString("pay_card");
								SharedPreferences sp = getSharedPreferences(
										"accountImf", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("id", id);
								editor.putString("tel", tel);
								editor.putString("areaid", areaid);
								editor.putString("add_time", add_time);
								editor.putString("reference", reference);
								// Any password entry left from earlier is removed, so only the
								// fields written here remain for the account.
								editor.remove("password");
								editor.putString("pay_name", pay_name);
								editor.putString("pay_iden", pay_iden);
								editor.putString("pay_card", pay_card);
								editor.commit();
								// RESULT_OK lets a caller that started this screen for a result
								// know that the login succeeded.
								setResult(RESULT_OK);
								Login2Activity.this.finish();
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
