/*
 * Application object that sets up the universal image loader at start-up and provides the display
 * options used when banner images are loaded.
 */
package com.obvavia.pub;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.R;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化图片加载
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(this));
		}
	}

	/**
	 * 图片显示选项：加载中、空地址、失败时的图片，内存和磁盘缓存
	 */
	public static DisplayImageOptions getDisplayOptions() {
		// A new options object is built on each call. One placeholder covers loading, empty
		// address and failure, and results are cached both in memory and on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.h_love_item_image)
				.showImageForEmptyUri(R.drawable.h_love_item_image)
				.showImageOnFail(R.drawable.h_love_item_image)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

}
