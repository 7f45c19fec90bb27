/*
 * Feeds image addresses to a banner view, loading each one with the universal image loader. A tap
 * opens BaseWebActivity with the link at the same index. In infinite-loop mode it reports a huge
 * count and wraps positions with getPosition, so the banner can scroll forward without end.
 */
package com.obvavia.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.BaseWebActivity;
import com.obvavia.pub.MyApplication;

import java.util.List;

/**
 * 轮播图适配器，点击图片打开对应链接
 */
public class ViewflowAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrlList;
	/**
	 * Parallel to imageUrlList: the link at index i belongs to the image at index i.
	 */
	private List<String> linkUrlArray;
	private boolean isInfiniteLoop;

	public ViewflowAdapter(Context context, List<String> imageUrlList, List<String> linkUrlArray) {
		this.context = context;
		this.imageUrlList = imageUrlList;
		this.linkUrlArray = linkUrlArray;
		// Makes sure the shared loader is ready even if MyApplication has not initialised it; the
		// isInited check stops a second init.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/**
	 * 是否无限循环
	 */
	public ViewflowAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the banner keep scrolling forward; getPosition maps each position
		// back into the real list.
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrlList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getPosition(int position) {
		// Wraps the position into range: with 3 images, position 7 maps to index 1. In loop mode
		// the list must not be empty, because the modulo would divide by zero.
		return isInfiniteLoop ? position % imageUrlList.size() : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Final, so the click listener below captures the wrapped index for this binding.
		final int index = getPosition(position);
		// Uses the shared display options, so loading, empty-address and failed images all show
		// the same placeholder.
		ImageLoader.getInstance().displayImage(imageUrlList.get(index), imageView, MyApplication.getDisplayOptions());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseWebActivity.class);
				intent.putExtra("url", linkUrlArray.get(index));
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
