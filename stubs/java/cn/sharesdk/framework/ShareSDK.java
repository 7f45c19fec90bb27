// 外部库 ShareSDK 的替身：分享交给 Android 自带的分享选择器，不需要初始化
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	// 替身没有任何东西要初始化，这里什么也不做
	public static void initSDK(Context context) {
	}
}
