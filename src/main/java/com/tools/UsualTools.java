package com.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用工具
 */
public class UsualTools {

	private static long lastClickTime;// 上次点击时间

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showDataErrorToast(Context context) {
		showShortToast(context, "数据解析出错");
	}

	public static void showNetErrorToast(Context context) {
		showShortToast(context, "网络连接失败，请检查网络");
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone.matches("1\\d{10}");
	}

	/**
	 * 两次输入的密码是否一致
	 */
	public static boolean checkPassword(String password, String checkPassword) {
		return password.equals(checkPassword);
	}

	/**
	 * 记录点击时间，距上次点击不足1秒返回 true
	 */
	public static boolean stopTooMuchClick() {
		long now = System.currentTimeMillis();
		boolean tooMuch = now - lastClickTime < 1000;
		lastClickTime = now;
		return tooMuch;
	}

}
