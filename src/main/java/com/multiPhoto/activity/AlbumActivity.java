/*
 * Lets the user pick several device images from a three-column grid and adds them, downscaled, to
 * the shared Bimp.tempSelectBitmap list. initData reads image paths from the media store, newest
 * first, into paths, and the adapter shows each one as a square cell. Taps add a path to picked or
 * remove it. The done button decodes every picked path, appends the bitmaps and finishes.
 * initModule must create the adapter before initData calls notifyDataSetChanged on it.
 */
package com.multiPhoto.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.multiPhoto.utils.Bimp;
import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：选择多张图片
 */
public class AlbumActivity extends MyActivity {

	private GridView gridView;
	private AlbumAdapter adapter;
	/**
	 * Filled once by initData, in the order the query returns, so a grid position indexes this
	 * list directly.
	 */
	private List<String> paths = new ArrayList<String>();// 设备上的图片路径
	/**
	 * Paths chosen in this session only; bitmaps picked earlier already sit in
	 * Bimp.tempSelectBitmap.
	 */
	private List<String> picked = new ArrayList<String>();// 已选图片路径
	private int cellSize;// 格子边长

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_album);
	}

	@Override
	public void initModule() {
		setMyTitle("相册");
		setBackButton();
		// A third of the screen width, used as the row height, so a 1080-pixel-wide screen gives
		// 360-pixel square cells.
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;
		gridView = (GridView) findViewById(R.id.album_grid);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		setButtonListener(R.id.album_ok_btn);
	}

	@Override
	public void initData() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only projected column, and holds the file path.
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setSpecialListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = paths.get(position);
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + picked.size() >= maxImgSize) {
					UsualTools.showShortToast(getApplicationContext(), "最多选择"
							+ maxImgSize + "张图片");
				} else {
					picked.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_ok_btn:// 完成
			for (String path : picked) {
				// Each pick is decoded against a target of 800, so where the source allows, both
				// sides stay at or above 800 pixels.
				Bimp.tempSelectBitmap.add(decode(path, 800));
			}
			finish();
			break;
		default:
			break;
		}
	}

	// 按目标尺寸缩小解码图片
	private Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more would keep both sides at or above size. For a
		// 4000x3000 image and size 800, 2000x1500 passes and 1000x750 fails on height, so sample
		// is 2 and the bitmap comes out 2000x1500.
		while (options.outWidth / (sample * 2) >= size
				&& options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(AlbumActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, cellSize));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The 6-pixel padding leaves a border where the background colour shows as the
				// selection frame.
				image.setPadding(6, 6, 6, 6);
			}
			String path = paths.get(position);
			// Each bind decodes the file again at cell size; recycled views are reused, but the
			// bitmaps are not cached.
			image.setImageBitmap(decode(path, cellSize));
			// 选中的图片加绿框
			image.setBackgroundColor(picked.contains(path) ? 0xFF2E9E4F
					: 0x00000000);
			return image;
		}
	}

}
