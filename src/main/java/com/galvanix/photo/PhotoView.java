/*
 * A RelativeLayout that inflates the item_photo layout into itself and shows one image fetched by
 * URL, with a progress bar while the fetch runs. setImageUrl first looks in the shared
 * BitmapCache. On a miss it queues a Volley ImageRequest on the caller's queue and stores the
 * decoded bitmap back into the same cache. A later call with that URL is then served without a
 * request.
 */
package com.galvanix.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.gardetix.atour.R;
import com.gardetix.atour.volley.BitmapCache;

public class PhotoView extends RelativeLayout {	
	private LayoutInflater mInflater;
	private Context mContext;
	private View mHeader;
	private ImageLoader mImageLoader;
	
	public PhotoView(Context context) {
		super(context);
		init(context);
	}
	
	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this. initView must come after addView, since it looks up the progress
	 * bar and image view inside the inflated layout.
	 */
	public void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mHeader = mInflater.inflate(R.layout.item_photo, null);
		addView(mHeader);
		
		initView();
	}
	
	public View findViewByHeaderId(int id) {
		return mHeader.findViewById(id);
	}
	
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	
	public void setImageUrl(final String url, RequestQueue queue) {
		// A null or empty URL leaves the current image and progress state unchanged.
		if (!TextUtils.isEmpty(url)) {
			Bitmap bmp = BitmapCache.getInstance().getBitmap(url);
			if (bmp != null) {
				mImageView.setImageBitmap(bmp);
				showProgress(false);
			} else {
				// Clears the previous picture so it is not shown while this one loads.
				mImageView.setImageBitmap(null);
				showProgress(true);
				// Max width and height of 0 ask Volley not to scale the decoded bitmap. RGB_565
				// stores 2 bytes per pixel instead of 4.
				ImageRequest i = new ImageRequest(
						url, 
						new Response.Listener<Bitmap>() {
				            @Override
				            public void onResponse(Bitmap response) {
				            	mImageView.setImageBitmap(response);
				            	// Caching here is what lets the cache-hit branch above skip the
				            	// request next time.
				            	BitmapCache.getInstance().putBitmap(url, response);
				            	showProgress(false);
				            }
				        }, 
						0, 0, 
						Bitmap.Config.RGB_565, 
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
				            	// On failure a fallback drawable fills the view and the progress
				            	// bar is hidden.
				            	mImageView.setImageResource(R.drawable.bg_image_load_f);
				            	showProgress(false);
							}
						});
				queue.add(i);
			}
		}
	}
	
	private void showProgress(boolean bShow) {
		mProgressBar.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void initView() {
		mProgressBar = (ProgressBar) findViewByHeaderId(R.id.progressBar1);
		mImageView = (ImageView) findViewByHeaderId(R.id.iv_img);
		
		mProgressBar.setVisibility(View.INVISIBLE);
		mImageView.setImageBitmap(null);
	}
}
