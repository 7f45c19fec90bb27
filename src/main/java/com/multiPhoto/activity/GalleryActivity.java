/*
 * Shows one bitmap from Bimp.tempSelectBitmap, chosen by the "ID" intent extra.
 */
package com.multiPhoto.activity;

import android.widget.ImageView;

import com.multiPhoto.utils.Bimp;
import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;

/**
 * 查看已选择的图片
 */
public class GalleryActivity extends MyActivity {

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_gallery);
	}

	@Override
	public void initModule() {
		setMyTitle("预览");
		setBackButton();
	}

	@Override
	public void initData() {
		ImageView image = (ImageView) findViewById(R.id.gallery_image);
		// The extra defaults to 0, so the shared list must hold an entry at the requested index
		// when this page opens.
		image.setImageBitmap(Bimp.tempSelectBitmap.get(getIntent()
				.getIntExtra("ID", 0)));
	}

	@Override
	public void setSpecialListener() {

	}

}
