/*
 * Scrolling picker that draws the current item centred, with faded neighbours above and below, and
 * moves through an adapter's items as the user drags vertically. onTouchEvent adds drag distance
 * to offset and converts each full item height into a step through moveItem; onDraw draws the rows
 * shifted by that offset. When the finger lifts, the wheel snaps to the nearest item and tells the
 * scrolling listeners. When cyclic, indexes wrap past either end; otherwise the wheel stops at the
 * first and last items.
 */
package com.obvavia.pub.date.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：显示当前项及上下相邻项，上下拖动切换，松手后对齐到最近一项
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean isCyclic;
	/**
	 * Index into the adapter of the item drawn in the centre.
	 */
	private int currentItem;

	private Paint itemPaint;
	private Paint linePaint;
	/**
	 * Starts at twice the text size, then onSizeChanged replaces it with a fifth of the view
	 * height.
	 */
	private int itemHeight;

	/** 拖动中相对当前项的偏移 */
	private float offset;
	private float lastY;
	/**
	 * Set on the first move of a gesture, so a tap with no movement never notifies the listeners.
	 */
	private boolean isScrolling;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18sp converted to pixels for this screen.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFBBBBBB);
		linePaint.setStrokeWidth(2);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter.getItemsCount();
		// Clamps the selection to the last item when the new adapter is shorter.
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Stored as given and any drag offset is dropped; callers pass an index from 0 to count-1.
		currentItem = index;
		offset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
		// Allows two extra digit widths beyond the longest item, plus twice the label's width when
		// a label is set.
		float width = itemPaint.measureText("0") * (maxLength + 2);
		if (label != null) {
			width += itemPaint.measureText(label) * 2;
		}
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize((int) (itemPaint.getTextSize() * 2 * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 按实际高度平分给可见项
		if (h > 0) {
			// With a height of 360 each row gets 72 pixels, which the drag arithmetic and divider
			// lines use.
			itemHeight = h / VISIBLE_ITEMS;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Moves the baseline so the text is centred vertically on y rather than sitting on it.
		float baseOffset = -(fm.ascent + fm.descent) / 2;
		String current = adapter.getItem(currentItem);
		float itemWidth = current != null ? itemPaint.measureText(current) : 0;

		itemPaint.setTextAlign(Paint.Align.CENTER);
		// 5 / 2 + 1 = 3, so rows from -3 to 3 are drawn, one more on each side than is visible, to
		// fill the gap while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// Wraps negative indexes too: with 10 items, -1 becomes ((-1 % 10) + 10) % 10 = 9.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// Alpha falls by 70 per row of distance from centre: 255 at the centre, 115 two rows
			// away, 45 at three.
			int alpha = (int) Math.max(0, 255 - distance * 70);
			itemPaint.setColor(i == 0 ? 0xFF222222 : 0xFF888888);
			// setAlpha comes after setColor because setColor also replaces the alpha.
			itemPaint.setAlpha(alpha);
			canvas.drawText(adapter.getItem(index), centerX, y + baseOffset, itemPaint);
		}

		// 选中区域的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		if (label != null) {
			itemPaint.setColor(0xFF222222);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			// The label sits 6 pixels to the right of the current item's text, at the same
			// baseline.
			canvas.drawText(label, centerX + itemWidth / 2 + 6, centerY + baseOffset, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// An empty wheel ignores touches, so the parent handles them.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parent scrolling views from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动显示上一项，向上拖动显示下一项
			while (offset >= itemHeight) {
				offset -= itemHeight;
				moveItem(-1);
			}
			while (offset <= -itemHeight) {
				offset += itemHeight;
				moveItem(1);
			}
			// At either end of a non-cyclic wheel, offset is held at 0, so the wheel cannot be
			// dragged past its first or last item.
			if (!isCyclic && ((currentItem == 0 && offset > 0)
					|| (currentItem == adapter.getItemsCount() - 1 && offset < 0))) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				// 对齐到最近的一项
				if (offset > itemHeight / 2f) {
					moveItem(-1);
				} else if (offset < -itemHeight / 2f) {
					moveItem(1);
				}
				offset = 0;
				isScrolling = false;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Every event is consumed, including ACTION_DOWN, so the move and up events of the same
		// gesture keep arriving here.
		return true;
	}

	/** 移动一项，循环时首尾相接，否则停在两端 */
	private void moveItem(int step) {
		int count = adapter.getItemsCount();
		int index = currentItem + step;
		if (isCyclic) {
			// Wraps by one step in either direction: with 10 items, 9 + 1 gives 0 and 0 - 1 gives
			// 9.
			index = (index + count) % count;
		} else if (index < 0 || index >= count) {
			// At an end of a non-cyclic wheel the step is dropped and the offset cleared, so
			// currentItem stays in range.
			offset = 0;
			return;
		}
		currentItem = index;
	}
}
