/*
 * ImageView that draws its content clipped to the largest circle centred in the view.
 */
package com.obvavia.pub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class CircleImageView extends ImageView {

	private Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the width and height give the centre; recomputed on every draw, so a size change is
		// handled.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		path.reset();
		// The radius is the smaller half-side, so a 200x100 view gets a circle of radius 50
		// centred at (100, 50).
		path.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore limit the clip to this draw, so nothing drawn later is clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
