/*
 * Shared helpers: a login check based on the saved account id, and an input filter that keeps at
 * most two decimal places in a money field.
 */
package com.obvavia.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 公用方法
 */
public class Utils {

	/**
	 * 是否已登录（登录后保存了用户 id）
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("accountImf",
				Context.MODE_PRIVATE);
		// Missing and empty ids both give false, because the empty string is the default.
		return !sp.getString("id", "").equals("");
	}

	/**
	 * 金额输入框最多保留两位小数
	 */
	public static void setPricePoint(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the first dot counts. For "12.3456" the dot is at 2 and 7 - 2 - 1 = 4
				// digits follow, so everything from index 5 is deleted, leaving "12.34". The
				// delete triggers this watcher again, but that second pass finds only two digits
				// and stops.
				int point = s.toString().indexOf(".");
				if (point >= 0 && s.length() - point - 1 > 2) {
					s.delete(point + 3, s.length());
				}
			}
		});
	}

}
