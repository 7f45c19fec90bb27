/*
 * Edits the user's nickname. The header's save button sends the trimmed text together with the
 * stored user id. On success the new name is saved to preferences, returned to the caller with
 * result code 3, and the screen closes. On any failure the screen stays open and shows a toast.
 */
package com.obvavia.more;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.obvavia.service.LoadAccountService;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNicknameEditActivity extends MyActivity {

	private EditText nicknameEdit;// 昵称编辑栏

	/**
	 * Filled on each save tap and read again in the success callback, which writes this exact
	 * value to preferences.
	 */
	private String mId;// 用户ID
	private String mNickname;// 昵称

	private ProgressDialog dialog;// 进度条

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_more_account_nickname_edit);
	}

	@Override
	public void initModule() {
		setMyTitle("编辑昵称");
		setBackButton();

		Button saveBtn = (Button) findViewById(R.id.header_save_Btn);
		// The shared header's save button is made visible here and routed to this activity's
		// onClick.
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(this);

		nicknameEdit = (EditText) findViewById(R.id.account_nickname_edit);
		// Prefills the field only when the caller passed non-empty text; the "content" extra must
		// be present for this check.
		if (!getIntent().getStringExtra("content").equals("")) {
			nicknameEdit.setText(getIntent().getStringExtra("content"));
		}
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
		case R.id.header_save_Btn: {
			mNickname = nicknameEdit.getText().toString().trim();
			// The trimmed text is checked, so a name made only of spaces is rejected without a
			// request.
			if (mNickname.equals("")) {
				UsualTools.showShortToast(getApplicationContext(), "请输入昵称");
			} else {
				SharedPreferences accountShared = getSharedPreferences(
						"accountImf", MODE_PRIVATE);
				mId = accountShared.getString("id", "");
				nicknameEdit(mId, mNickname);
			}
		}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	// 修改昵称
	private void nicknameEdit(String user_id, String nickname) {
		if (dialog == null) {
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		} else {
			dialog.show();
		}

		HttpUtils utils = new HttpUtils();
		String url = "http://www.shop.example/api/user/update_nickname";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("nickname", nickname);

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("status").equals("1")) {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
								// 更新存储的昵称信息
								SharedPreferences sp = getSharedPreferences(
										"accountImf", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// The name is stored under "nickname" in the same "accountImf"
								// preferences that hold the id; commit writes synchronously before
								// the screen finishes.
								editor.putString("nickname", mNickname);
								editor.commit();
								//回调数据
								Intent intent = new Intent();
								// Read again from the field and trimmed; it matches mNickname
								// unless the text changed while the request was running.
								intent.putExtra("content", nicknameEdit.getText()
									.toString().trim());
								// Result code 3 is the value AccountActivity.onActivityResult
								// checks before updating its label.
								setResult(3, intent);
								Intent toLoadAccountService = new Intent(
										AccountNicknameEditActivity.this,
										LoadAccountService.class);
								startService(toLoadAccountService);
								finish();
							} else {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks the "status" or "info"
							// key.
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
