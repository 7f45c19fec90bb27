/*
 * Binds MorelistEntity rows to the adapter_more_list layout: the name goes into a text view and
 * the image is loaded into an image view through the Universal Image Loader singleton. Rows reuse
 * their views through a ViewHolder stored as the view tag, and dataChange swaps in a new list and
 * redraws.
 */
package com.obvavia.more;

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
import com.obvavia.entity.MorelistEntity;
import com.obvavia.pub.MyApplication;

import java.util.List;

/**
 * MoreList适配器--MoreListAdapter
 */
public class MorelistAdapter extends BaseAdapter {

	private Context context;
	private List<MorelistEntity> moreList;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	public class ViewHolder{
		private ImageView morelistImage;
		private TextView morelistText;
	}
	
	public MorelistAdapter(Context context,List<MorelistEntity> moreList){
		this.context = context;
		this.moreList = moreList;
		
		 // The constructor sets up the shared ImageLoader with the default configuration for this
		 // context, and display options come from MyApplication.
		 imageLoader = ImageLoader.getInstance();
		 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		 options = MyApplication.getDisplayOptions();
	}
	
	/**
	 * Replaces the list reference and asks the ListView to redraw. Callers may pass the same list
	 * they gave the constructor.
	 */
	public void dataChange(List<MorelistEntity> moreList){
		this.moreList = moreList;
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {

		return moreList.size();
	}

	@Override
	public Object getItem(int position) {

		return moreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position is the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already has a ViewHolder in its tag, so the lookups run only when a new
		// view is inflated.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_more_list, null);
			holder.morelistImage = (ImageView) convertView.findViewById(R.id.more_list_item_image);
			holder.morelistText = (TextView) convertView.findViewById(R.id.more_list_item_text);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MorelistEntity entity = moreList.get(position);
		holder.morelistText.setText(entity.getName());
		 
		// The first character of the image path is dropped before the host is added, so a path
		// starting with "./" becomes a rooted path under the host.
		final String img_url = "http://www.paycenter.example"+entity.getImg().substring(1);
	 	imageLoader.displayImage(img_url, holder.morelistImage, options);

		return convertView ;
	}

}
