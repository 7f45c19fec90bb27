/*
 * Lets the signed-in user change their password. The confirm button's handler checks the three
 * fields, reads the stored phone number and hands everything to resetPassword, which posts it to
 * the server. The progress dialog is created on the first submission and reused after that. The
 * server's reply decides whether the screen closes.
 */
package com.obvavia.loginAndRegister;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ResetPasswordActivity extends MyActivity {
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	/**
	 * Created lazily by resetPassword on the first submit and only re-shown on later ones; both
	 * request callbacks dismiss it.
	 */
	private ProgressDialog dialog;// 进度条

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_reset_password);
	}

	@Override
	public void initModule() {
		setMyTitle("重置密码");
		setBackButton();

		oldPasswordEdit = (EditText) findViewById(R.id.reset_old_password_edit);
		newPasswordEdit = (EditText) findViewById(R.id.reset_new_password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.reset_confirm_new_password_edit);

		Button confirmBtn = (Button) findViewById(R.id.reset_confirm_btn);
		confirmBtn.setOnClickListener(this);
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
		case R.id.reset_confirm_btn: {// 确定按钮
			// Called before the fields are read, so the shared helper can throttle repeated taps
			// on the button.
			UsualTools.stopTooMuchClick();

			String oldPassword = oldPasswordEdit.getText().toString().trim();
			String newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString()
					.trim();

			// The values are trimmed first, so a field holding only spaces counts as empty and no
			// request is sent.
			if (oldPassword.equals("") || newPassword.equals("")
					|| confirmPassword.equals("")) {
				UsualTools.showShortToast(getApplicationContext(), "亲，密码栏还空着呢");
				break;
			} else {
				// Only the new password and its confirmation are compared. On a mismatch both are
				// cleared so the user retypes them, while the old password stays in its field.
				if (!UsualTools.checkPassword(newPassword, confirmPassword)) {
					UsualTools.showShortToast(getApplicationContext(),
							"亲，两次输入密码不一致呢");
					newPasswordEdit.setText("");
					confirmPasswordEdit.setText("");
					break;
				} else {
					SharedPreferences accountShared = getSharedPreferences(
							"accountImf", MODE_PRIVATE);
					// The phone number comes from the same "accountImf" preferences that the other
					// account screens read; if no "tel" entry exists, an empty string is sent.
					String phone = accountShared.getString("tel", "");
					resetPassword(phone, oldPassword, newPassword);
				}
			}
		}
			break;

		default:
			break;
		}
		// Runs after every branch, because each break only leaves the switch.
		super.onClick(v);
	}

	// 重置密码
	private void resetPassword(String phone, String oldPassword,
			String newPassword) {
		if (dialog == null) {
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		} else {
			dialog.show();
		}

		HttpUtils utils = new HttpUtils();
		String url = "https://www.shop.example/api/user/reset_password";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("old_password", oldPassword);
		params.addBodyParameter("new_password", newPassword);

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						String result = responseInfo.result;
						try {
							JSONObject object = new JSONObject(result);
							// Status is read as an int here. The server's info text is shown in
							// every case, and the screen finishes only when status is 1, so a
							// rejected old password leaves the fields in place for another try.
							int status = object.getInt("status");
							String info = object.getString("info");
							UsualTools.showShortToast(getApplicationContext(),
									info);
							if (status == 1) {
								finish();
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks the "status" or "info"
							// key; the dialog has already been dismissed above.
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
