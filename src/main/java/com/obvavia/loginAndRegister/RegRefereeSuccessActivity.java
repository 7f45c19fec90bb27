/*
 * Shows a short confirmation after a referee registration. After about 2.5 seconds it closes
 * itself and the registration pages behind it, which it reaches through their static instance
 * fields.
 */
package com.obvavia.loginAndRegister;

import android.os.Handler;

import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;

/**
 * 类《填写推荐人成功3》
 */
public class RegRefereeSuccessActivity extends MyActivity {
	@Override
	public void onCreate() {
		setContentView(R.layout.activity_registered_referee_success);

		// 本页显示约2.5s后关闭
		final Handler handler = new Handler();
		// This runs at 2490 ms, 10 ms before the second task, so this page closes first.
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 2490);

		// 所有注册提示页显示2.5s后关闭
		final Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				// 注册成功页关闭
				RegisterSuccessActivity.registerSuccessInstance.finish();
				// 注册账号设置页关闭
				RegisterActivity.registerInstance.finish();
			}
		}, 2500);
	}

	@Override
	public void initModule() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void setSpecialListener() {

	}

}
