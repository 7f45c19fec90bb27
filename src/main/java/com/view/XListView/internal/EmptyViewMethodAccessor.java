package com.view.XListView.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * Calls upon {@link android.widget.AdapterView#setEmptyView(View)}
	 */
	public void setEmptyView(View emptyView);
	
	/**
	 * Calls upon {@link android.widget.AdapterView#setEmptyView(View)}
	 */
	public void setEmptyViewInternal(View emptyView);

}
