/*
 * Feeds a list view with one row per MyGoodsEntity. getView inflates a row or reuses one, fills
 * its title, income, time and money texts, and picks one of five colour sets for the three row
 * icons from the entity's price. The list is held by reference and swapped as a whole through
 * dataChange, which asks the attached view to redraw. getCount, getItem and getView all read that
 * same list, so it must be non-null.
 */
package com.obvavia.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavia.R;
import com.obvavia.entity.MyGoodsEntity;

import java.util.List;

public class MyGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read by every adapter method. dataChange replaces this reference rather than copying the
	 * list, so changes made to the passed list show up on the next redraw.
	 */
	private List<MyGoodsEntity> myGoodsList;

	public MyGoodsAdapter(Context context,List<MyGoodsEntity> myGoodsList){
		this.context = context;
		this.myGoodsList = myGoodsList;
	}
	
	/**  
	 * 替换数据并刷新列表
	 */
	public void dataChange(List<MyGoodsEntity>myGoodsList){
		this.myGoodsList = myGoodsList;
		// Without this call the view would keep the old row count and cached rows after the list
		// is swapped.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return myGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return myGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so an id names a different item once dataChange
		// reorders or replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. The holder stored via setTag
		// lets later reuse skip all seven findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_more_mygoods, null);
			holder.titleText = (TextView)convertView.findViewById(R.id.more_mygoods_title_text);
			holder.mIncomeText = (TextView)convertView.findViewById(R.id.more_mygoods_mincome_text);
			holder.totalTimeText = (TextView)convertView.findViewById(R.id.more_mygoods_totaltime_text);
			holder.priceText = (TextView)convertView.findViewById(R.id.more_mygoods_price_text);
			holder.mIncomeImage = (ImageView)convertView.findViewById(R.id.more_mygoods_mincome_image);
			holder.totalTimeImage = (ImageView)convertView.findViewById(R.id.more_mygoods_totaltime_image);
			holder.priceImage = (ImageView)convertView.findViewById(R.id.more_mygoods_price_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every field is set on each call, including reuse, so no text from a previously bound
		// item stays visible.
		MyGoodsEntity entity = myGoodsList.get(position);
		holder.titleText.setText(entity.getTitle());
		holder.mIncomeText.setText("￥"+entity.getTotal_income());
		holder.totalTimeText.setText(entity.getTotal_time());
		holder.priceText.setText("￥"+entity.getTotal_money());
		// Icon colour comes from price, not from the income or money values shown beside it. Price
		// must parse as a whole number, or parseInt throws NumberFormatException. Example: "25000"
		// fails the 100000 test but passes 10000, so all three icons get the orange set; "100"
		// lands in red and "99" in blue.
		int sum = Integer.parseInt(entity.getPrice());
		if(sum >= 100000){
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_purple);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_purple);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_purple);
		}else if(sum>=10000){
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_orange);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_orange);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_orange);
		}else if(sum>=1000){
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_green);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_green);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_green);
		}else if(sum>=100){
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_red);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_red);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_red);
		}else if(sum >= 0){
			holder.mIncomeImage.setImageResource(R.drawable.h_goods_mincome_blue);
			holder.totalTimeImage.setImageResource(R.drawable.h_goods_endtime_blue);
			holder.priceImage.setImageResource(R.drawable.h_goods_price_blue);
		}
		return convertView;
	}
	
	/**
	 * Holds one row's seven views, looked up once at inflation, so reuse only has to set new
	 * values.
	 */
	public class ViewHolder{
		private TextView titleText;
		private TextView mIncomeText;
		private TextView totalTimeText;
		private TextView priceText;
		private ImageView mIncomeImage;
		private ImageView totalTimeImage;
		private ImageView priceImage;
	}

}
