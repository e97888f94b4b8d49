/*
 * Measures and places two children side by side, with the menu beyond the right edge, and shows
 * the menu by scrolling the whole group; showRightView toggles that scroll.
 */
package com.gardetix.atour.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the centre view (first child, full width) and the right menu (second child, its own width)
 * beside it; opening the menu scrolls the centre to the left by the menu's width.
 */
public class SlidingMenu extends ViewGroup {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		// The menu is measured at its LayoutParams width, so it needs a fixed pixel width in its
		// layout.
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(getChildAt(1).getLayoutParams().width, MeasureSpec.EXACTLY), hs);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View center = getChildAt(0), right = getChildAt(1);
		center.layout(0, 0, r - l, b - t);
		// The menu starts just past the right edge and is seen only after scrolling.
		right.layout(r - l, 0, r - l + right.getMeasuredWidth(), b - t);
	}

	/**
	 * Opens the right menu, or closes it when it is open.
	 */
	public void showRightView() {
		// Example: a menu 300 px wide scrolls to 300 when closed and back to 0 when open.
		scrollTo(getScrollX() > 0 ? 0 : getChildAt(1).getLayoutParams().width, 0);
	}

	/**
	 * Above 0 while the right menu is open.
	 */
	public int getVScrollX() {
		return getScrollX();
	}
}
