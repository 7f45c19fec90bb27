/*
 * Shows one charity sale item, lets the user pick a quantity and starts payment for it. initModule
 * reads the item from the launching intent, loads its description page into a web view, builds a
 * one-image banner and seeds the counter from the layout's initial text. Tapping buy checks the
 * saved login, then opens AuthActivity with the total; when that returns OK, onActivityResult
 * saves the returned payer details and posts the order through auctionPay. Fields carry the state
 * between these steps: id, price, tel, buynum and the payer details.
 */
package com.obvavia.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.obvavia.R;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.ProgressWebView;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;
import com.view.viewflow.CircleFlowIndicator;
import com.view.viewflow.ViewFlow;
import com.zenbevio.activity.AuthActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionContentActivity extends MyActivity {
	/**
	 * userId and tel are read only when buy is tapped; onActivityResult later sends tel, so the
	 * order post relies on that earlier tap.
	 */
	private String title, price, buynum, id, userId, tel;
	private String pay_name,pay_iden,pay_card;
	private ViewFlow mViewFlow;
	private TextView buynumText;
	private CircleFlowIndicator mFlowIndicator;
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	/**
	 * flag is the chosen quantity and numInt the remaining stock; the two buttons keep flag
	 * between 0 and numInt.
	 */
	private int flag,numInt;
	@Override
	public void onCreate() {
		setContentView(R.layout.activity_auction_content);
	}

	@Override
	public void initModule() {
		setMyTitle("义卖详情");
		setBackButton();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must supply title, price, id, rest_num, url and img; price and
		// rest_num must be integer text because they are parsed later.
		title = bundle.getString("title");
		price = bundle.getString("price");
		id = bundle.getString("id");
		String rest_num = bundle.getString("rest_num");
		String url = bundle.getString("url");
		String img = bundle.getString("img");

		TextView titleText = (TextView) findViewById(R.id.auction_content_title_text);
		titleText.setText(title);
		TextView priceText = (TextView) findViewById(R.id.auction_content_price_text);
		priceText.setText("义卖价：￥"+price);
		TextView numText = (TextView) findViewById(R.id.auction_content_num_text);
		numText.setText("剩余"+rest_num+"件");
		ProgressWebView mWebView = (ProgressWebView) findViewById(R.id.auction_content_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(url);

		buynumText = (TextView) findViewById(R.id.auction_buy_num_text);
		TextView cutTextBtn = (TextView) findViewById(R.id.auction_cut_textBtn);
		cutTextBtn.setOnClickListener(this);
		TextView addTextBtn = (TextView) findViewById(R.id.auction_add_textBtn);
		addTextBtn.setOnClickListener(this);
		// 提交购买信息
		Button buyBtn = (Button) findViewById(R.id.auction_buy_btn);
		buyBtn.setOnClickListener(this);
		mViewFlow = (ViewFlow) findViewById(R.id.auction_viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.auction_viewflowindic);
		// Dropping the first character of img and prefixing the site root gives the single banner
		// URL, built the same way as on the list screen.
		imageUrlList.add("http://www.charity-auction.example" + img.substring(1));
		initBanner(imageUrlList);

		// The counter starts from the text the layout gives auction_buy_num_text, which must parse
		// as an integer or parseInt throws.
		buynum = (String) buynumText.getText();
		flag = Integer.parseInt(buynum);
		numInt = Integer.parseInt(rest_num);
	}

	private void initBanner(ArrayList<String> imageUrlList) {
		// With fewer than two images the indicator is hidden and looping and auto-scroll stay off;
		// with two or more both are on, switching every 4500 ms. The start position is the image
		// count times 1000, e.g. 1000 for one image.
		if (imageUrlList.size()<2) {
			mFlowIndicator.setVisibility(View.INVISIBLE);
			mViewFlow.setAdapter(new AuctionContentViewflowAdapter(this, imageUrlList).setInfiniteLoop(false));
			mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
			mViewFlow.setSelection(imageUrlList.size()*1000); // 设置初始位置
		}else {
			mViewFlow.setAdapter(new AuctionContentViewflowAdapter(this, imageUrlList).setInfiniteLoop(true));
			mViewFlow.setmSideBuffer(imageUrlList.size());
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(4500);
			mViewFlow.setSelection(imageUrlList.size()*1000);
			mViewFlow.startAutoFlowTimer();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.auction_cut_textBtn :
				// Going below zero clamps back to 0, e.g. a tap at 0 gives -1, which is reset to
				// 0.
				flag = flag - 1;
				if (flag <= 0) {
					flag = 0;
					buynumText.setText("0");
				} else {
					buynumText.setText(Integer.toString(flag));
				}
				break;
			case R.id.auction_add_textBtn :
				// Going past the stock clamps to numInt with a toast, e.g. with numInt 3 a tap at
				// 3 gives 4, which is reset to 3.
				flag = flag + 1;
				if (flag > numInt) {
					flag = numInt;
					buynumText.setText(Integer.toString(numInt));
					UsualTools.showShortToast(getApplicationContext(), "总共剩余"+numInt+"份");
				}else{
					buynumText.setText(Integer.toString(flag));
				}
				break;
			case R.id.auction_buy_btn:
				SharedPreferences sp = getSharedPreferences("accountImf",MODE_PRIVATE);
				userId = sp.getString("id", "");
				tel = sp.getString("tel", "");
				pay_name = sp.getString("pay_name", "");
				pay_iden = sp.getString("pay_iden", "");
				pay_card = sp.getString("pay_card", "");
				// The total is quantity times unit price in whole units, e.g. 2 × 50 gives 100;
				// price must be integer text.
				int priceInt = Integer.parseInt(price);
				int total = flag*priceInt;
				// A missing id or tel in the saved account sends the user to login instead of
				// payment.
				if (userId.equals("")||tel.equals("")) {
					Intent toLogin = new Intent(this,LoginActivity.class);
					startActivity(toLogin);
				}else {
					// numInt is the stock read when the screen was created, so this only blocks an
					// item that was already sold out when opened.
					if (numInt == 0) {
						UsualTools.showShortToast(this, "义卖结束");
					}else {
						// 记录本次支付的购买份数
						buynum = Integer.toString(flag);
						// AuthActivity receives the phone, item title, total and any saved payer
						// details; its result comes back to onActivityResult under request code
						// 0XFF05.
						Intent toZenbeVio = new Intent(this,AuthActivity.class);
						toZenbeVio.putExtra("tel", tel);
						toZenbeVio.putExtra("content", title);
						toZenbeVio.putExtra("money", Integer.toString(total));
						toZenbeVio.putExtra("pay_name", pay_name);
						toZenbeVio.putExtra("pay_iden", pay_iden);
						toZenbeVio.putExtra("pay_card", pay_card);
						startActivityForResult(toZenbeVio, 0XFF05);
					}
				}
				break;
		}
		// The base class's onClick runs after every click, including the ones handled above.
		super.onClick(v);
	}

	/**
	 * Posts the finished order with its payment order number; on status "1" it shows the server's
	 * info text, sets RESULT_OK and closes the screen, otherwise it only shows the info text.
	 */
	private void auctionPay(String auction_id,String user_tel,String price,String buy_num,String pay_state,String no_order,String pay_name,String pay_iden,String pay_card) {
		HttpUtils utils2 = new HttpUtils();
		// This request goes over HTTPS, while the list and detail requests use plain HTTP.
		String url2 = "https://www.charity-auction.example/api/auction/auction_statistics";
		RequestParams params2 = new RequestParams();
		params2.addBodyParameter("auction_id", auction_id);
		params2.addBodyParameter("user_tel", user_tel);
		params2.addBodyParameter("buy_num", buy_num);
		params2.addBodyParameter("price", price);
		params2.addBodyParameter("pay_state", pay_state);
		params2.addBodyParameter("no_order", no_order);
		params2.addBodyParameter("pay_name", pay_name);
		params2.addBodyParameter("pay_iden", pay_iden);
		params2.addBodyParameter("pay_card", pay_card);
		utils2.send(HttpRequest.HttpMethod.POST, url2, params2, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject json;
				try {
					json = new JSONObject(result);
					String status = json.getString("status");
					if (status.equals("1")) {
						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
						setResult(RESULT_OK);
						finish();
					}else {
						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
					}
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getApplicationContext());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				UsualTools.showNetErrorToast(getApplicationContext());
			}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the payment request continues; a cancel or any other request code
		// goes straight to the base handler.
		if ((requestCode == 0XFF05) && (resultCode == RESULT_OK)) {
			// id, tel, price and buynum were set before AuthActivity opened; the returned payer
			// details replace the fields and are saved so the next purchase pre-fills them.
			String no_order = data.getStringExtra("no_order");
			pay_name = data.getStringExtra("pay_name");
			pay_iden = data.getStringExtra("pay_iden");
			pay_card = data.getStringExtra("pay_card");
			//保存支付信息
			SharedPreferences sp = getSharedPreferences("accountImf", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("pay_name", pay_name);
			editor.putString("pay_iden", pay_iden);
			editor.putString("pay_card", pay_card);
			// commit writes the preferences synchronously, so they are stored before the order
			// post starts.
			editor.commit();
			//更新服务器订单信息
			auctionPay(id,tel,price,buynum,"PAY_STATE_SECRET_PLACEHOLDER",no_order,pay_name,pay_iden,pay_card);
		}
		// The base handler runs for every result, after the order post has been started.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initData() {

	}

	@Override
	public void setSpecialListener() {

	}
}
