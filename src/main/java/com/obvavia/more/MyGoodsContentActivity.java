/*
 * Detail screen for one owned goods item, built entirely from the launching Intent's extras, so
 * initData and setSpecialListener stay empty. onCreate only sets the layout, and initModule then
 * looks up views in it, so the layout must already be in place. Each string extra goes to its own
 * TextView, some with a ￥ prefix or a count suffix. The price extra is parsed to pick the icon
 * colours, using the same thresholds as MyGoodsAdapter.
 */
package com.obvavia.more;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;

public class MyGoodsContentActivity extends MyActivity {
	private String title;
	private String price;
	/**
	 * Price as an integer, used only inside initModule to choose the icon tier.
	 */
	private int sum;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_more_mygoods_content);
	}

	@Override
	public void initModule() {
		setBackButton();
		Intent intent = getIntent();
		// The extras bundle must be present, or the next line throws NullPointerException. Price
		// must be a whole-number string, or parseInt throws before any view after the title is
		// filled in.
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		setMyTitle(title);
		price = bundle.getString("price");
		sum = Integer.parseInt(price);
		TextView mincomeText = (TextView)findViewById(R.id.mygoods_content_mincome_text);
		mincomeText.setText("￥"+bundle.getString("m_income"));
		TextView totaltimeText = (TextView)findViewById(R.id.mygoods_content_totaltime_text);
		totaltimeText.setText(bundle.getString("total_time"));
		TextView priceText = (TextView)findViewById(R.id.mygoods_content_price_text);
		priceText.setText("￥"+bundle.getString("price"));
		TextView buynumText = (TextView)findViewById(R.id.mygoods_content_buynum_text);
		// The purchased count is shown with 份 appended, so num "3" becomes "3份".
		buynumText.setText(bundle.getString("num")+"份");
		TextView worktimeText = (TextView)findViewById(R.id.mygoods_content_worktime_text);
		worktimeText.setText(bundle.getString("work_time"));
		TextView totimeText = (TextView)findViewById(R.id.mygoods_content_totime_text);
		totimeText.setText(bundle.getString("to_time"));
		TextView paymentText = (TextView)findViewById(R.id.mygoods_content_payment_text);
		paymentText.setText(bundle.getString("pay_ment"));
		TextView buyruleText = (TextView)findViewById(R.id.mygoods_content_buyrule_text);
		buyruleText.setText(bundle.getString("buy_rule"));
		TextView paytimeText = (TextView)findViewById(R.id.mygoods_content_paytime_text);
		paytimeText.setText(bundle.getString("pay_time"));
		TextView totalmoneyText = (TextView)findViewById(R.id.mygoods_content_totalmoney_text);
		totalmoneyText.setText("￥"+bundle.getString("total_money"));
		TextView buytimeText = (TextView)findViewById(R.id.mygoods_content_buytime_text);
		buytimeText.setText(bundle.getString("buy_time"));
		ImageView mIncomeImage = (ImageView)findViewById(R.id.mygoods_content_mincome_image);
		ImageView totalTimeImage = (ImageView)findViewById(R.id.mygoods_content_totaltime_image);
		ImageView priceImage = (ImageView)findViewById(R.id.mygoods_content_price_image);
		// Same thresholds and drawables as the list rows. For example, price 1500 is below 10000
		// but at least 1000, so all three icons turn green.
		if(sum >= 100000){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_purple);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_purple);
			priceImage.setImageResource(R.drawable.h_goods_price_purple);
		}else if(sum>=10000){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_orange);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_orange);
			priceImage.setImageResource(R.drawable.h_goods_price_orange);
		}else if(sum>=1000){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_green);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_green);
			priceImage.setImageResource(R.drawable.h_goods_price_green);
		}else if(sum>=100){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_red);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_red);
			priceImage.setImageResource(R.drawable.h_goods_price_red);
		}else if(sum >= 0){
			mIncomeImage.setImageResource(R.drawable.h_goods_mincome_blue);
			totalTimeImage.setImageResource(R.drawable.h_goods_endtime_blue);
			priceImage.setImageResource(R.drawable.h_goods_price_blue);
		}
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setSpecialListener() {
		
	}

}
