/*
 * Renders each AuctionEntity as a list row with its title, sale price, a sold-out marker and a
 * remote image loaded through Universal Image Loader. The adapter draws whatever list it was last
 * given, so the activity shares its list object with it and calls dataChange after filling it.
 * Rows are recycled, with their child views cached in a ViewHolder stored in the row tag.
 */
package com.obvavia.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.R;
import com.obvavia.entity.AuctionEntity;

import java.util.List;

public class AuctionAdapter extends BaseAdapter {
	private Context context;
	private List<AuctionEntity> auctionList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public AuctionAdapter(Context context,List<AuctionEntity> auctionList) {
		this.auctionList = auctionList;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton; init gives it a default configuration built from
        // the passed context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        //设置一个显示图片的属性
        options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showStubImage(R.drawable.h_love_item_image)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.h_love_item_image)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.h_love_item_image)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true).build();
	}
	/**
	 * Swaps in the given list and asks the ListView to redraw from it.
	 */
	public void dataChange(List<AuctionEntity> auctionList) {
		this.auctionList = auctionList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty so the ListView can be bound before any data arrives.
		return auctionList != null ? auctionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return auctionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, which is how the activity looks items up on click.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its views in a holder; a recycled row reuses
		// the holder from its tag.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_auction, null);
			holder.auctionImage = (ImageView) convertView.findViewById(R.id.auction_item_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.auction_item_title_text);
			holder.priceText = (TextView) convertView.findViewById(R.id.auction_item_price_text);
			holder.overText = (TextView) convertView.findViewById(R.id.auction_over_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AuctionEntity entity = auctionList.get(position);
		holder.titleText.setText(entity.getTitle());
		holder.priceText.setText("义卖价："+"￥"+entity.getPrice());
		// is_over "0" hides the sold-out marker and any other value shows it; both branches set
		// visibility because a recycled row keeps the previous item's state.
		if(entity.getIs_over().equals("0")){
			holder.overText.setVisibility(View.INVISIBLE);
		}else{
			holder.overText.setVisibility(View.VISIBLE);
		}
		// The first character of the image path is dropped before the site root is prefixed, e.g.
		// "./upload/a.jpg" becomes the root followed by "/upload/a.jpg".
		String img_url = "http://www.charity-auction.example"+entity.getImg().substring(1);
		imageLoader.displayImage(img_url, holder.auctionImage, options);
		return convertView;
	}

	public class ViewHolder {
		private TextView titleText;
		private TextView priceText;
		private TextView overText;
		private ImageView auctionImage;
	}

}
