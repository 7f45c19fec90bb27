// 外部支付服务 com.zenbevio.pay 安全支付控件的替身：没有真实的收款，总是回答“未支付”
package com.zenbevio.pay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	// 不收款，向 handler 发送 what 消息，内容为用户取消支付（ret_code 不是 0000）
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity,
			boolean isTestMode) {
		String result = "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\",\"result_pay\":\"\"}";
		Message.obtain(handler, what, result).sendToTarget();
		return true;
	}
}
