/*
 * Shows a ProgressWebView with JavaScript enabled, loading the address passed in the "url" intent
 * extra.
 */
package com.obvavia;

import com.obvavia.pub.ProgressWebView;
import com.obvavia.pub.extendsclass.MyActivity;

/**
 * 通用网页页面，加载传入的 url
 */
public class BaseWebActivity extends MyActivity {

	private ProgressWebView webView;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_base_web);
	}

	@Override
	public void initModule() {
		setBackButton();
		webView = (ProgressWebView) findViewById(R.id.base_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {
		// ViewflowAdapter opens this page with "url" set to the link of the tapped banner.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void setSpecialListener() {

	}

}
