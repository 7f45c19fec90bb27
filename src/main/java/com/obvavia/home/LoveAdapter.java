/*
 * Binds LoveEntity items to grid cells, each showing a name and a round image loaded through
 * Universal Image Loader. The adapter keeps a reference to the caller's list; dataChange swaps
 * that reference and redraws the grid, and each cell is reused through a ViewHolder kept as its
 * view tag.
 */
package com.obvavia.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.R;
import com.obvavia.entity.LoveEntity;
import com.obvavia.pub.CircleImageView;

import java.util.List;

/**
 * LOVE列表适配器类
 */
public class LoveAdapter extends BaseAdapter {
    private Context context;
    private List<LoveEntity> loveList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public LoveAdapter(Context context, List<LoveEntity> loveList) {
        this.context = context;
        this.loveList = loveList;
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared singleton, and it is initialised with a default configuration
        // each time an adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // One placeholder drawable is shown while loading, for an empty address and on failure;
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.h_love_item_image)
                .showImageForEmptyUri(R.drawable.h_love_item_image).showImageOnFail(R.drawable.h_love_item_image)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    public void dataChange(List<LoveEntity> loveList) {
        this.loveList = loveList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return loveList != null ? loveList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return loveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and the lookups run only for a new cell; a recycled cell reuses the holder
            // stored in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_love, null);
            holder.loveText = (TextView) convertView.findViewById(R.id.love_item_text);
            holder.loveImage = (CircleImageView) convertView.findViewById(R.id.love_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoveEntity entity = loveList.get(position);
        holder.loveText.setText(entity.getName());
        // As with the banners, the first character of the stored image path is dropped before the
        // host is prefixed.
        String img_url = "http://www.api-host.example" + entity.getImg().substring(1);
        imageLoader.displayImage(img_url, holder.loveImage, options);

        return convertView;
    }

    public class ViewHolder {
        private TextView loveText;
        private CircleImageView loveImage;
    }
}
