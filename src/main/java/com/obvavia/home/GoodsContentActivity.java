/*
 * Shows one product's details from the launching Intent, lets the user pick a number of shares,
 * and drives a two-step purchase. initModule fills the views and derives the starting share count
 * from the displayed total. The plus and minus buttons change that count and rewrite the total.
 * The buy button checks login, using the "accountImf" preferences, and the product flags, then
 * starts AuthActivity for a result. When AuthActivity returns RESULT_OK, onActivityResult saves
 * the returned name, ID and card values and posts the order through buyGoods, whose success closes
 * this screen with RESULT_OK.
 */
package com.obvavia.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.obvavia.BaseWebActivity;
import com.obvavia.R;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;
import com.zenbevio.activity.AuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情界面
 */
public class GoodsContentActivity extends MyActivity {
	private ProgressDialog dialog;
	/**
	 * Set only on a buy click and reused by onActivityResult, so it holds the value read at the
	 * latest buy press.
	 */
	private String userId;
	
	/**
	 * These three are loaded from preferences on each buy click, then replaced by the values
	 * AuthActivity returns.
	 */
	private String pay_name; //会员储存的真实姓名
	private String pay_iden; //会员储存的支付身份证
	private String pay_card; //会员储存的支付卡号
	
	private String id; //商品id
	private String price; //单价
	/**
	 * Integer form of price, parsed once in initModule; every displayed total is this unit price
	 * times flag.
	 */
	private int sum; //数字价格，用户计算的!!!
	/**
	 * Upper bound for flag; the plus button never lets flag go above it.
	 */
	private int restNum; //剩余数量
	/**
	 * Both flags are compared with "0" on the buy click: "0" in is_end shows the closed toast, "0"
	 * in is_over the sold-out toast, and either blocks the purchase.
	 */
	private String is_over; //商品是否销售完
	private String is_end; //商品是否已截止
	
	/**
	 * Holds the current total as "￥" followed by digits; the buy handler reads this text back as
	 * the amount to pay.
	 */
	private TextView buynumText; //现价Textview
	private int newSum; // price  * ?
	/**
	 * Number of shares chosen; after any button press it stays between 0 and restNum.
	 */
	private int flag; //购买份数
	private String title; //goods_name
	
	private String url;
	
	@Override
	public void onCreate() {
		// Only sets the layout; initModule looks up views, so it needs this layout in place first.
		setContentView(R.layout.activity_goods_content);
	}

	/**
	 * 初始化模块，各个控件
	 */
	public void initModule() {
		// title bar
		setBackButton();
		// set myTitle
		Intent intent = getIntent();
		// Every shown value comes from string extras of the launching Intent; price and rest_num
		// are also parsed, so they must hold plain integers.
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		setMyTitle(title);
		
		//网络请求要用的id
		id = bundle.getString("id");
		price = bundle.getString("price");
		is_over = bundle.getString("is_over");
		is_end = bundle.getString("is_end");

		sum = Integer.parseInt(price);
		restNum = Integer.parseInt(bundle.getString("rest_num"));
		
		TextView mincomeText = (TextView) findViewById(R.id.goods_content_mincome_text);
		mincomeText.setText("￥" + bundle.getString("m_income"));

		TextView totaltimeText = (TextView) findViewById(R.id.goods_content_totaltime_text);
		totaltimeText.setText(bundle.getString("total_time"));

		TextView priceText = (TextView) findViewById(R.id.goods_content_price_text);
		priceText.setText("￥"+bundle.getString("price"));

		TextView countdownText = (TextView) findViewById(R.id.goods_content_countdown_text);
		countdownText.setText(bundle.getString("countdown") + "天");

		TextView restnumText = (TextView) findViewById(R.id.goods_content_restnum_text);
		restnumText.setText(bundle.getString("rest_num") + "份");

		TextView worktimeText = (TextView) findViewById(R.id.goods_content_worktime_text);
		worktimeText.setText(bundle.getString("work_time"));

		TextView totimeText = (TextView) findViewById(R.id.goods_content_totime_text);
		totimeText.setText(bundle.getString("to_time"));

		TextView paymentText = (TextView) findViewById(R.id.goods_content_payment_text);
		paymentText.setText(bundle.getString("pay_ment"));

		TextView buyruleText = (TextView) findViewById(R.id.goods_content_buyrule_text);
		buyruleText.setText(bundle.getString("buy_rule"));

		TextView paytimeText = (TextView) findViewById(R.id.goods_content_paytime_text);
		paytimeText.setText(bundle.getString("pay_time"));
		
		TextView incentivePoliciesText = (TextView) findViewById(R.id.goods_content_incentive_text);
		incentivePoliciesText.setText(bundle.getString("incentive_policies"));
		
		//根据价格区间，加载不同的图标
		ImageView mIncomeImage = (ImageView) findViewById(R.id.goods_content_mincome_image);
		ImageView totalTimeImage = (ImageView) findViewById(R.id.goods_content_totaltime_image);
		ImageView priceImage = (ImageView) findViewById(R.id.goods_content_price_image);
		ImageView countdownImage = (ImageView) findViewById(R.id.goods_content_countdown_image);
		
		// Icon colour follows the unit price tier, tested from the top: price 500 fails 100000,
		// 10000 and 1000 but passes 100, so the red set is used; a negative price matches no
		// branch and leaves the layout's icons.
		if(sum >= 100000){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_purple);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_purple);
			priceImage.setImageResource(R.drawable.h_goods_price_purple);
			countdownImage.setImageResource(R.drawable.h_goods_countdown_purple);
		}else if(sum >= 10000){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_orange);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_orange);
			priceImage.setImageResource(R.drawable.h_goods_price_orange);
			countdownImage.setImageResource(R.drawable.h_goods_countdown_orange);
		}else if(sum >= 1000){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_green);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_green);
			priceImage.setImageResource(R.drawable.h_goods_price_green);
			countdownImage.setImageResource(R.drawable.h_goods_countdown_green);
		}else if(sum >= 100){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_red);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_red);
			priceImage.setImageResource(R.drawable.h_goods_price_red);
			countdownImage.setImageResource(R.drawable.h_goods_countdown_red);
		}else if(sum >= 0){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_blue);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_blue);
			priceImage.setImageResource(R.drawable.h_goods_price_blue);
			countdownImage.setImageResource(R.drawable.h_goods_countdown_blue);
		}

		RelativeLayout introLayout = (RelativeLayout) findViewById(R.id.goods_content_goodsintro_layout);
		// The activity is the listener for all five clickable views and routes them in onClick by
		// view id.
		introLayout.setOnClickListener(this);

		RelativeLayout agreementLayout = (RelativeLayout) findViewById(R.id.goods_content_serviceagreement_layout);
		agreementLayout.setOnClickListener(this);

		buynumText = (TextView) findViewById(R.id.goods_buy_num_text);
		// The total starts at the price of one share.
		buynumText.setText("￥"+price);

		TextView cutTextBtn = (TextView) findViewById(R.id.goods_cut_textBtn);
		cutTextBtn.setOnClickListener(this);

		TextView addTextBtn = (TextView) findViewById(R.id.goods_add_textBtn);
		addTextBtn.setOnClickListener(this);

		Button buyBtn = (Button) findViewById(R.id.goods_buy_btn);
		buyBtn.setOnClickListener(this);

		// Reads back the text just set, drops its one-character "￥" prefix and divides by the unit
		// price, so flag starts at 1: price "500" gives "￥500", newSum 500, flag 500 / 500 = 1.
		String num = (String)buynumText.getText();
		newSum = Integer.parseInt(num.substring(1));
		flag = newSum / sum;
	}

	/**
	 * 初始化模块，初始化数据
	 */
	public void initData() {
	}

	/**
	 * 初始化模块，添加各个监听器
	 */
	public void setSpecialListener() {
	}

	/**
	 * 覆写事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_content_goodsintro_layout: //商品介绍
			// Both the detail and agreement pages open in BaseWebActivity, which receives the
			// address under the "url" key; the detail address ends with this product's id.
			String introUrl = "http://www.shop-api.example/api/goods/get_goods_detail/" + id; 
			Bundle b1 = new Bundle();
			b1.putString("url", introUrl);

			Intent toIntro = new Intent(this, BaseWebActivity.class);
			toIntro.putExtras(b1);
			startActivity(toIntro);
			break;

		case R.id.goods_content_serviceagreement_layout: //投资协议

			String agreementUrl = "http://www.shop-api.example/api/user/get_agreement/1"; //点击进入，投资协议
			Bundle b = new Bundle();
			b.putString("url", agreementUrl);

			Intent toAgree = new Intent(this, BaseWebActivity.class);
			toAgree.putExtras(b);
			startActivity(toAgree);
			break;

		case R.id.goods_cut_textBtn: //减法
			// Minus floors at zero: from flag 1 one press gives 0 and shows "￥0", and further
			// presses keep it at 0.
			flag--;

			if(flag <= 0){
				flag = 0;
				buynumText.setText("￥0");
			}else{				
				buynumText.setText("￥"+ sum * flag);
			}

			break;

		case R.id.goods_add_textBtn: // 加法按钮
			// Plus is capped at restNum: with restNum 3 and price 500, presses give 2 → "￥1000", 3
			// → "￥1500", and a fourth press resets to 3, keeps "￥1500" and shows the
			// remaining-count toast.
			flag++;

			if(flag > restNum){// 购买份数大于总剩余份数时
				flag = restNum;
				buynumText.setText("￥"+ sum * flag);
				UsualTools.showShortToast(getApplicationContext(), "总共剩余"+restNum+"份");
			}else{				
				buynumText.setText("￥"+ sum * flag);
			}

			break;

		case R.id.goods_buy_btn: // 购买按钮，跳转到支付认证界面
			SharedPreferences sp = getSharedPreferences("accountImf", MODE_PRIVATE);
			// Account values are read fresh on each press, so a login done after this screen
			// opened is picked up on the next buy click.
			userId = sp.getString("id", "");

			String tel = sp.getString("tel", "");
			//获取用户保存的实名制信息
			pay_name = sp.getString("pay_name", "");
			pay_iden = sp.getString("pay_iden", "");
			pay_card = sp.getString("pay_card", "");
			
			// Checks run in this order and each failing one leaves the case with break, which
			// still reaches super.onClick below; a missing login opens LoginActivity without a
			// toast.
			if(userId.equals("") || tel.equals("")){ //若手机号，或id 为空，即表明没有登陆
				Intent toLogin = new Intent(GoodsContentActivity.this, LoginActivity.class);
				startActivity(toLogin);
				
				break;
			}else if(is_end.equals("0")){ // 产品已截止
				UsualTools.showShortToast(GoodsContentActivity.this, "产品已截止");
				break;
			}else if(is_over.equals("0")){
				UsualTools.showShortToast(GoodsContentActivity.this, "产品已售罄");
				break;
			}else if(flag <= 0){ // 购买份数为零
				UsualTools.showShortToast(GoodsContentActivity.this, "请选择购买份数");
				break;
			}
				
			Intent toZenbeVio = new Intent(GoodsContentActivity.this, AuthActivity.class);
			// The money extra is the shown total without its "￥" prefix, e.g. "￥1500" becomes
			// "1500"; it equals sum * flag because each button press rewrites this text.
			String money = (String)buynumText.getText();
			
			toZenbeVio.putExtra("tel", tel);
			toZenbeVio.putExtra("money", money.substring(1));
			toZenbeVio.putExtra("content", title);
			
			toZenbeVio.putExtra("pay_name", pay_name);
			toZenbeVio.putExtra("pay_iden", pay_iden);
			toZenbeVio.putExtra("pay_card", pay_card);
			
			// onActivityResult matches this same request code and places the order, so both places
			// must change together.
			startActivityForResult(toZenbeVio, 0x00FF03);
			break;

		}

		// Runs after every click, whichever case matched, so the base class also sees each click
		// this switch handled.
		super.onClick(v);
	}
	
	/**
	 * 
	 * @param goods_id 商品id
	 * @param user_id 用户id
	 * @param num 购买的数量
	 * @param pay_state 支付状态
	 * @param no_order 订单
	 * @param pay_name 真实姓名
	 * @param pay_iden 支付身份证
	 * @param pay_card 支付卡号
	 */
	private void buyGoods(String goods_id, String user_id, String num,
			String pay_state, String no_order, String pay_name, String pay_iden, String pay_card) {
		// Called only from onActivityResult after AuthActivity reports RESULT_OK; all eight values
		// go as POST body fields.
		HttpUtils utils = new HttpUtils();
		String url = "https://www.shop-api.example/api/goods/buy_goods";
		RequestParams params = new RequestParams();
		params.addBodyParameter("goods_id", goods_id); // 商品id
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("num", num);
		params.addBodyParameter("pay_state", pay_state);
		params.addBodyParameter("no_order", no_order);
		
		params.addBodyParameter("pay_name", pay_name);
		params.addBodyParameter("pay_iden", pay_iden);
		params.addBodyParameter("pay_card", pay_card);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject json = new JSONObject(result);
					// Only status "1" counts as success; both branches show the server's info
					// text, and a body that is not JSON or lacks either key ends in the data-error
					// toast below.
					if (json.getString("status").equals("1")) {// 成功时，返回结果并关闭界面
						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
						// Setting RESULT_OK before finish tells the screen that started this one
						// that the purchase went through.
						GoodsContentActivity.this.setResult(RESULT_OK); // 然它返回一个resultCode为RESULT_OK值
						GoodsContentActivity.this.finish();
					} else { // 确保非正常网络访问时，通知用户
						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
					}
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getApplicationContext());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A request failure only shows the network-error toast; the screen stays open so
				// the user can buy again.
				UsualTools.showNetErrorToast(getApplicationContext());
			}
		});
	}

	/**
	 * StartActivityForResult()的回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the buy button's request code is handled here; any other code goes straight to the
		// base class.
		switch (requestCode) { //匹配requestcode
		case 0x00FF03:
			// A cancelled or failed authentication sends no order.
			if(resultCode == RESULT_OK){
				// The order number comes from AuthActivity and goes to the server unchanged.
				String no_order = data.getStringExtra("no_order");
				//返回时，返回真实姓名，身份证号，银行卡号
				pay_name = data.getStringExtra("pay_name");
				pay_iden = data.getStringExtra("pay_iden");
				pay_card = data.getStringExtra("pay_card");
				
				//修改之后，存储到shareperferences
				SharedPreferences sp = getSharedPreferences("accountImf", MODE_PRIVATE);
				// Overwriting the stored values means the next buy click forwards the latest name,
				// ID and card to AuthActivity.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("pay_name", pay_name);
				editor.putString("pay_iden", pay_iden);
				editor.putString("pay_card", pay_card);
				// commit writes synchronously; its boolean result is not checked.
				editor.commit();
				
				// The share count goes as a decimal string; id comes from initModule and userId
				// from the latest buy click.
				buyGoods(id, userId, Integer.toString(flag), "YOUR_PAY_STATE_KEY", no_order, pay_name, pay_iden, pay_card);
			}
			
			break;
		}
		
		// Every result, handled or not, is passed on to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
