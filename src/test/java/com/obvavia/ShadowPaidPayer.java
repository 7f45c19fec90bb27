package com.obvavia;

import android.app.Activity;
import android.os.Handler;

import com.zenbevio.pay.utils.MobileSecurePayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only shadow: the payment service answers paid and keeps the order it was handed. */
@Implements(MobileSecurePayer.class)
public class ShadowPaidPayer {
	public static String lastOrder;

	@Implementation
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity, boolean isTestMode) {
		lastOrder = orderInfo;
		handler.obtainMessage(what, "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"SUCCESS\"}").sendToTarget();
		return true;
	}
}
