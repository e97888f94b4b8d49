/*
 * A row's layout is inflated once by the private constructor, which tags the root with its holder,
 * and get returns that tagged holder when a row is recycled. getView(id) looks each child up once
 * per row and caches it in a SparseArray. The setters use that cache and return this so calls can
 * be chained. Image setters load through the application's shared Volley ImageLoader.
 */
package com.gardetix.atour.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardetix.atour.TourApplication;

/**
 * Holds a row's root view (tagged with this holder) and caches the child views looked up in it.
 */
public class ViewHolder {
	/**
	 * Child views by id, filled lazily with one findViewById per id per row.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params without adding it; the list adds the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Reuses the holder of a recycled row, or inflates layoutId for a new one (position and item are not kept).
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position, Object item) {
		// A recycled convertView must carry a ViewHolder tag from the same layout, because the tag
		// is cast and reused without inflating.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	/**
	 * The cast follows the caller's target type, so a wrong type fails at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView() {
		return (V) mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setTextColorRes(int viewId, int colorRes) {
		TextView tv = getView(viewId);
		tv.setTextColor(mConvertView.getResources().getColor(colorRes));
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = getView(viewId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	public ViewHolder setImageUrl(int viewId, String url) {
		NetworkImageView iv = getView(viewId);
		iv.setImageUrl(url, TourApplication.getInstance().getImageLoader());
		return this;
	}

	public ViewHolder setImageUrl(int viewId, String url, int defaultResId) {
		NetworkImageView iv = getView(viewId);
		// The same resource is used as placeholder and error image, so the row shows it while
		// loading and when the load fails.
		iv.setDefaultImageResId(defaultResId);
		iv.setErrorImageResId(defaultResId);
		iv.setImageUrl(url, TourApplication.getInstance().getImageLoader());
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		// Hidden views use GONE, so they give up their space.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
