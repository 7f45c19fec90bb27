/*
 * Banner adapter for the sale detail page: it shows the same images as ViewflowAdapter, but taps
 * open nothing.
 */
package com.obvavia.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 义卖详情图片轮播适配器，图片不带链接
 */
public class AuctionContentViewflowAdapter extends ViewflowAdapter {

	public AuctionContentViewflowAdapter(Context context, List<String> imageUrlList) {
		// No link list is passed, so the parent's link list is null.
		super(context, imageUrlList, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Clearing the listener stops taps from reaching the parent's handler, which would read a
		// link from that null list.
		view.setOnClickListener(null);
		return view;
	}
}
