/*
 * Sends the registration with a referee. It takes the phone, password, area and SMS code forwarded
 * by RegisterSuccessActivity, adds the referee text typed here, and posts all five to the
 * registration endpoint. On status "1" it closes itself and opens RegRefereeSuccessActivity, which
 * then closes the earlier registration pages. Any other status only toasts the server's info and
 * leaves the user here to retry.
 */
package com.obvavia.loginAndRegister;

import android.app.ProgressDialog;
import android.content.Intent;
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

/**
 * 类《填写推荐人2》
 */
public class RegRefereeActivity extends MyActivity {
	/** 变量:手机号码 */
	private String phone;
	/** 变量:密码 */
	private String password;
	/** 变量：区域 */
	private String area;
	/** 变量：短信验证码，随注册请求交服务器核对 */
	private String code;
	/** 变量：推荐人 */
	private EditText referEdit;
	/** 变量：进度栏 */
	private ProgressDialog dialog;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_registered_referee);
	}

	/**
	 * 方法：初始化按钮
	 */
	@Override
	public void initModule() {
		setMyTitle("填写推荐人");
		setBackButton();
		referEdit = (EditText) findViewById(R.id.register_referee_edit);
		final Button btn = (Button) findViewById(R.id.register_referee_confirm_btn);
		btn.setOnClickListener(this);

		// The values fixed in RegisterActivity travel unchanged through RegisterSuccessActivity
		// into these fields; a missing extra comes back as null.
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		area = getIntent().getStringExtra("area");
		code = getIntent().getStringExtra("code");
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
	 * 方法：按钮监听设置
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_referee_confirm_btn:
				UsualTools.stopTooMuchClick();//判断点击为过度点击
				// The referee field is not checked, so an empty entry is still submitted as an
				// empty "reference" value.
				final String referee = referEdit.getText().toString().trim();
				register(phone, password, area, referee);
				break;
		}
		super.onClick(v);
	}

	/**
	 * 方法：注册请求（带推荐人）
	 * 
	 * @param phone  手机号码
	 * @param password  密码
	 * @param area  地区
	 * @param reference  推荐人
	 */
	private void register(String phone, String password, String area, String reference) {
		// 显示滚动条
		if (dialog == null) {
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		} else {
			dialog.show();
		}

		//实例化网络通讯的引擎
		HttpUtils utils = new HttpUtils();

		//设置访问地址
		String url = "https://www.service-host.example/api/user/reg";

		//设置访问参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("reference", reference);
		params.addBodyParameter("password", password);
		// The "areaid" sent is the display text that RegisterActivity built from province, city
		// and district, not a numeric id.
		params.addBodyParameter("areaid", area); // 需要地区请求
		// code is read from the field, since register takes only four arguments.
		params.addBodyParameter("code", code);

		//执行网络通讯方法
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			//访问成功要执行的方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 隐藏进度栏
				dialog.dismiss();
				
				//得到返回的String
				final String result = responseInfo.result;
				try {

					final JSONObject json = new JSONObject(result);

					// getString turns a numeric status into text, so both 1 and "1" count as
					// success.
					if (json.getString("status").equals("1")) { // 注册成功

						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));

						// 注册成功关闭本页
						finish();

						// 跳转到完成页
						final Intent intent = new Intent(RegRefereeActivity.this, RegRefereeSuccessActivity.class);
						// finish only marks this page for closing, so starting the next page right
						// after still works and leaves this page off the back stack.
						startActivity(intent);

					} else { // 注册失败

						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));

					}

				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getApplicationContext());
				}

			}
			//访问失败要执行的方法
			@Override
			public void onFailure(HttpException error, String msg) {
				// 隐藏进度栏
				dialog.dismiss();
				
				//显示加载数据出错
				UsualTools.showNetErrorToast(getApplicationContext());
			}
		});
	}
}
