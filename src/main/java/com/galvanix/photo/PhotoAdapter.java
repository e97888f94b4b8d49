/*
 * Pages through a list of picture keys, building one PhotoView when the pager asks for a page and
 * removing it when the pager drops that page. Each view loads its big-image URL from ResUrl
 * through one Volley queue that the adapter owns, created from the application context rather than
 * the activity.
 */
package com.galvanix.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gardetix.atour.path.ResUrl;

import java.util.ArrayList;

/**
 * One PhotoView a page, showing the big image of each stored picture key.
 */
public class PhotoAdapter extends PagerAdapter {
	private ArrayList<String> mKeys;
	private RequestQueue mQueue;

	public PhotoAdapter(Context context, ArrayList<String> keys) {
		mKeys = keys;
		mQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = new PhotoView(container.getContext());
		view.setImageUrl(ResUrl.getBigImage(mKeys.get(position)), mQueue);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so an identity check is
		// enough to match them.
		return view == object;
	}
}
