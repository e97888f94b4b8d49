/*
 * Turns a Gallery into a self-advancing ad banner. init fills an AdAdapter, registers the gallery
 * as its own click, select and touch listener, and selects item 0. Auto-advance is a Runnable on
 * the view's Handler that re-posts itself every mSwitchTime ms while runflag is on. Touches pause
 * it and release resumes it. Every move, whether timed or a fling, is made by feeding DPAD key
 * presses to onKeyDown, so the gallery steps one item at a time. Selection and click positions are
 * reduced modulo the adapter count before they reach the AdGalleryHelper listeners.
 */
package com.gardetix.atour.adgallery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.GalleryItem;
import com.gardetix.atour.path.ResUrl;

import java.util.List;

public class AdGallery extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {
	private boolean runflag = false;
	private Handler handler = new Handler();
	/**
	 * At the last item it wraps to the first. With 5 items at position 4, it selects 1 and then
	 * presses left, landing on 0. With 2 items, the left press alone moves from 1 to 0. Any other
	 * position presses right. It re-posts itself on every run, so it keeps ticking until its
	 * callbacks are removed.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int position = getSelectedItemPosition();
			if (position >= getCount() - 1) {
				if (getCount() > 2) {
					setSelection(1, true);
				}
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			handler.postDelayed(this, mSwitchTime);
		}
	};
	private int mSwitchTime;
	private AdAdapter mAdAdapter;
	private AdGalleryHelper.OnGallerySwitchListener mGallerySwitchListener;
	private AdGalleryHelper.OnGalleryClickListener mGalleryClickListener;
	private Context mContext;

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public AdGallery(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Needs init to have run first, since mAdAdapter is created there. The adapter's items are
	 * replaced as a whole, not merged.
	 */
	public void updateData(List<GalleryItem> list) {
		mAdAdapter.clear();
		mAdAdapter.addAll(list);
	}

	public void init(List<GalleryItem> list, int switchTime,
			AdGalleryHelper.OnGallerySwitchListener gallerySwitchListener,
			AdGalleryHelper.OnGalleryClickListener galleryClickListener) {
		mSwitchTime = switchTime;
		mGallerySwitchListener = gallerySwitchListener;
		mGalleryClickListener = galleryClickListener;
		mAdAdapter = new AdAdapter(mContext);
		mAdAdapter.addAll(list);
		setAdapter(mAdAdapter);
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);
		if (getCount() > 0) {
			setSelection(0);
		}
		setFocusableInTouchMode(true);
	}

	/**
	 * A fling moves exactly one item instead of coasting. A rightward drag of more than 50 px
	 * presses left, and anything else, including short or vertical flings, presses right.
	 * Returning true consumes the fling.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode = 0;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() + 50;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * Together the two calls drop any pending tick and post a fresh one, so the next advance is a
	 * full mSwitchTime away.
	 */
	public void startAutoScroll() {
		setRunFlag(false);
		setRunFlag(true);
	}

	public void setRunFlag(boolean runFlag) {
		runflag = runFlag;
		if (runflag) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, mSwitchTime);
		} else {
			handler.removeCallbacks(runnable);
		}
	}

	public boolean isAutoScrolling() {
		return runflag;
	}

	/**
	 * Any press or move stops auto-advance, and release or cancel restarts it with a full delay.
	 * Returning false lets the Gallery still handle the touch for scrolling and clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			setRunFlag(true);
		} else {
			setRunFlag(false);
		}
		return false;
	}

	/**
	 * The modulo keeps num within the adapter's range. Exceptions thrown while notifying the
	 * listener are printed and swallowed, so a selection never propagates them.
	 */
	@Override
	public synchronized void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			if (mAdAdapter.getCount() > 0) {
				mGallerySwitchListener
						.onGallerySwitch(position % mAdAdapter.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public synchronized void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (mGalleryClickListener != null) {
			mGalleryClickListener.onGalleryClick(mAdAdapter.getList(), position
					% mAdAdapter.getCount());
		}
	}

	class AdAdapter extends SCommAdapter<GalleryItem> {

		public AdAdapter(Context context) {
			super(context, R.layout.adgallery_image);
		}

		@Override
		public void bindData(ViewHolder helper, GalleryItem data) {
			helper.setImageUrl(R.id.gallery_image,
					ResUrl.getAdsImage(data.getImage()), R.drawable.bg_banner);
		}
	}
}
