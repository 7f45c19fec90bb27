/*
 * Resets a password in two steps: first a code is requested for a valid phone number, then a
 * submit checks the entered code and the two password fields and posts the new password. sendcode
 * stores the code string from the server reply in messageCode, and the confirm click compares the
 * typed code against it, so confirm fails until a send succeeds. After a successful reset the
 * phone is saved to "accountImf", any stored password is removed and MainActivity is opened.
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
import com.obvavia.MainActivity;
import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends MyActivity {

	private EditText phoneEdit, codeEdit, passwordEdit, checkPasswordEdit;
	private TextView sendcodeText;
	/**
	 * messageCode stays null until a send-code reply with status 1 arrives; mPhone is kept so the
	 * success callback can store the number that was submitted.
	 */
	private String mPhone, mPassword, messageCode;
	/**
	 * Created on the first submit and reshown with show() on later ones.
	 */
	private ProgressDialog dialog;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void initModule() {
		setMyTitle("重置密码");
		setBackButton();
		phoneEdit = (EditText) findViewById(R.id.forget_password_phone_number_edit);
		codeEdit = (EditText) findViewById(R.id.forget_password_code_edit);
		passwordEdit = (EditText) findViewById(R.id.forget_password_edit);
		checkPasswordEdit = (EditText) findViewById(R.id.forget_password2_edit);
		Button confirmBtn = (Button) findViewById(R.id.forget_password_confirm_btn);
		confirmBtn.setOnClickListener(this);
		sendcodeText = (TextView) findViewById(R.id.forget_password_sendcode_textBtn);
		sendcodeText.setOnClickListener(this);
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
		case R.id.forget_password_sendcode_textBtn:
			String phone = phoneEdit.getText().toString().trim();
			if (!UsualTools.isPhoneNumber(phone)) {
				UsualTools.showShortToast(getApplicationContext(),
						"请输入有效的手机号码");
				break;
			}
			// The send button is disabled as soon as the request starts and is only re-enabled by
			// a rejected or failed reply, so a successful send leaves it off for the rest of this
			// screen.
			sendcode(phone);
			sendcodeText.setClickable(false);
			sendcodeText.setBackgroundColor(getResources().getColor(
					R.color.light_grey));
			break;
		case R.id.forget_password_confirm_btn:
			UsualTools.stopTooMuchClick();
			mPhone = phoneEdit.getText().toString().trim();
			if (!UsualTools.isPhoneNumber(mPhone)) {
				UsualTools.showShortToast(getApplicationContext(),
						"请输入有效的手机号码");
				break;
			}
			String code = codeEdit.getText().toString().trim();
			// While messageCode is still null, equals returns false for any typed code, including
			// an empty one.
			if (!code.equals(messageCode)) {
				UsualTools.showShortToast(getApplicationContext(),
						"验证码输入有误");
				break;
			}
			mPassword = passwordEdit.getText().toString().trim();
			String checkPassword = checkPasswordEdit.getText().toString().trim();
			// Both fields are first checked for emptiness, and only then does checkPassword
			// compare them; a mismatch clears both fields so they must be typed again.
			if(mPassword.equals("") || checkPassword.equals("")){
				UsualTools.showShortToast(getApplicationContext(),
						"请输入密码");
				break;
			}
			if (!UsualTools.checkPassword(mPassword, checkPassword)) {
				UsualTools.showShortToast(getApplicationContext(),
						"两次输入密码不一致");
				passwordEdit.setText("");
				checkPasswordEdit.setText("");
				break;
			}
			forgetPassword(mPhone, mPassword);
			break;
		default:
			break;
		}
		// Runs after every click, including those where validation broke out early.
		super.onClick(v);
	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 * @param password
	 */
	private void forgetPassword(String phone, String password) {
		if (dialog == null) {
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		} else {
			dialog.show();
		}
		HttpUtils utils = new HttpUtils();
		String url = "https://www.donation-service.example/api/user/forget_password";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("new_password", password);
		// The code is read from the field again at send time rather than reusing the value checked
		// on click.
		params.addBodyParameter("code", codeEdit.getText().toString().trim());
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// dialog is non-null here because forgetPassword creates or shows it
						// before sending.
						dialog.dismiss();
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("status").equals("1")) {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
								
								// finish is called before the preference writes and the new
								// activity, and the callback code after it still runs.
								ForgetPasswordActivity.this.finish();
								SharedPreferences sp = getSharedPreferences(
										"accountImf", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("tel", mPhone);
								// Only tel is written, and removing password means no saved
								// password remains after a reset.
								editor.remove("password");
								editor.commit();
								Intent intent = new Intent(ForgetPasswordActivity.this,MainActivity.class);
								startActivity(intent);
								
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

	private void sendcode(String phone) {
		HttpUtils utils = new HttpUtils();
		// The code request goes to a separate endpoint and carries only the phone number.
		String url = "http://www.donation-service.example/api/sendnote/sendcode";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", phone);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject object = new JSONObject(result);
							// status is read as an int here, whereas the reset reply compares it
							// as the string "1".
							if (object.getInt("status") == 1) {
								messageCode = object.getString("data");
								UsualTools.showShortToast(
										getApplicationContext(), "短信验证码已发送，注意查收");
							} else {
								UsualTools.showShortToast(
										getApplicationContext(), object.getString("info"));
								sendcodeText.setClickable(true);
								sendcodeText.setBackgroundColor(getResources().getColor(
										R.color.orange));
							}
						} catch (JSONException e) {
							UsualTools
									.showDataErrorToast(getApplicationContext());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UsualTools.showNetErrorToast(getApplicationContext());
						sendcodeText.setClickable(true);
						sendcodeText.setBackgroundColor(getResources().getColor(
								R.color.orange));
					}
				});
	}

}
