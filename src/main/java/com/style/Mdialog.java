/*
 * Static helpers that build progress dialogs: one with a fixed "loading" message that the caller
 * shows, and one with a given message that is shown at once.
 */
package com.style;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框
 */
public class Mdialog {

	/**
	 * 创建但不显示
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		// The caller decides when to show and dismiss the returned dialog.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		return dialog;
	}

	/**
	 * 创建并显示
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Shown before returning, so the caller only has to dismiss it.
		dialog.show();
		return dialog;
	}

}
