/*
 * Renders each GoodsEntity as a row of the adapter_goods layout and reuses recycled rows through a
 * ViewHolder kept in the view tag. getView fills the text fields from the entity's strings, picks
 * the buy image from is_end and is_over, and picks one colour set for the four icons from the
 * price tier. dataChange swaps the list reference and asks the ListView to redraw. The activity
 * passes its own goodsList, so the count, the items and the click positions all read one list.
 */
package com.obvavia.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavia.R;
import com.obvavia.entity.GoodsEntity;

import java.util.List;

public class GoodsAdapter extends BaseAdapter{
	
	private Context context;
	private List<GoodsEntity> goodsList;
	
	/**
	 * Holds the parsed price of the row being bound; it is overwritten on every getView call.
	 */
	private int sum = 0;
	private int rest = 0;
	
	public GoodsAdapter(Context context,List<GoodsEntity> goodsList){
		this.context = context;
		this.goodsList = goodsList;
	}
	
	/**
	 * Keeps the caller's list by reference, so later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public void dataChange(List<GoodsEntity> goodsList){
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a new holder. Otherwise the holder is taken from the tag and the
		// findViewById lookups are skipped.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods, null);
			//初始化数据
			holder.titleText = (TextView) convertView.findViewById(R.id.goods_item_title_text);
			holder.restNumText = (TextView) convertView.findViewById(R.id.goods_item_restnum_text);
			holder.introText = (TextView) convertView.findViewById(R.id.goods_item_intro_text);
			holder.mIncomeText = (TextView) convertView.findViewById(R.id.goods_item_mincome_text);
			holder.totalTimeText = (TextView) convertView.findViewById(R.id.goods_item_totaltime_text);
			holder.priceText = (TextView)convertView.findViewById(R.id.goods_item_price_text);
			holder.countdownText = (TextView) convertView.findViewById(R.id.goods_item_countdown_text);
			//初始化图片
			holder.mIncomeImage = (ImageView) convertView.findViewById(R.id.goods_item_mincome_image);
			holder.totalTimeImage = (ImageView) convertView.findViewById(R.id.goods_item_totaltime_image);
			holder.priceImage = (ImageView) convertView.findViewById(R.id.goods_item_price_image);
			holder.countdownImage = (ImageView) convertView.findViewById(R.id.goods_item_countdown_image);
			holder.buyImage = (ImageView) convertView.findViewById(R.id.goods_item_buy_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text view and the buy image are set on each call, so a recycled row shows nothing
		// left from its earlier item.
		GoodsEntity goodsEntity = goodsList.get(position);
		holder.titleText.setText(goodsEntity.getTitle());
		holder.restNumText.setText("剩余"+goodsEntity.getRest_num()+"份");
		holder.introText.setText(goodsEntity.getIntro());
		holder.mIncomeText.setText("￥"+goodsEntity.getM_income());
		holder.totalTimeText.setText(goodsEntity.getTotal_time());
		holder.priceText.setText("￥"+goodsEntity.getPrice());
		holder.countdownText.setText(goodsEntity.getCountdown()+"天");
		// When is_end is "0", the ceased image is shown whatever is_over holds. Otherwise an
		// is_over of "0" gives the unbought image and any other value gives the bought one. For
		// example, is_end "1" with is_over "0" shows h_goods_unbuy.
		if(goodsEntity.getIs_end().equals("0")){
			holder.buyImage.setImageResource(R.drawable.h_goods_cease);
		}else{
			if(goodsEntity.getIs_over().equals("0")){
				holder.buyImage.setImageResource(R.drawable.h_goods_unbuy);
			}else{
				holder.buyImage.setImageResource(R.drawable.h_goods_buy);
			}
		}
		
		//按价格区间选择图标颜色
		sum = Integer.parseInt(goodsEntity.getPrice());
		// The tiers are tested from the highest down, so the first match wins: 250000 gives
		// purple, 25000 orange, 2500 green, 250 red, and 0 to 99 blue. The price string has to be
		// a plain integer for parseInt.
		if(sum >= 100000){//紫
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_purple);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_purple);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_purple);
			holder.countdownImage.setImageResource(R.drawable.h_goods_countdown_purple);
		}else if(sum >= 10000){//橙
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_orange);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_orange);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_orange);
			holder.countdownImage.setImageResource(R.drawable.h_goods_countdown_orange);
		}else if(sum >= 1000){//绿
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_green);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_green);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_green);
			holder.countdownImage.setImageResource(R.drawable.h_goods_countdown_green);
		}else if(sum >= 100){//红
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_red);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_red);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_red);
			holder.countdownImage.setImageResource(R.drawable.h_goods_countdown_red);
		}else if(sum >= 0){//蓝
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_blue);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_blue);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_blue);
			holder.countdownImage.setImageResource(R.drawable.h_goods_countdown_blue);
		}
		return convertView;
	}
	
	/**
	 * Caches the twelve child views of one inflated row, so they are looked up only when the row
	 * is first inflated.
	 */
	public class ViewHolder{
		private TextView titleText;
		private TextView restNumText;
		private TextView introText;
		private TextView mIncomeText;
		private TextView totalTimeText;
		private TextView priceText;
		private TextView countdownText;
		private ImageView mIncomeImage;
		private ImageView totalTimeImage;
		private ImageView priceImage;
		private ImageView countdownImage;
		private ImageView buyImage;
	}
}
