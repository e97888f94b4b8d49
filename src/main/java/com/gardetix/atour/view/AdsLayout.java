/*
 * Shows ads as an endlessly swiping ViewPager with a row of dots and a title. init inflates
 * ads_layout. initViews is called next with the ads and a Volley ImageLoader: it builds one dot
 * per real ad and one image view per entry of the padded list, then starts the pager deep inside
 * its range. On each page change the position is mapped back onto the real ads to move the focused
 * dot and set the title. Tapping an image opens the detail screen that matches the ad's type.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.activity.BbsDetailActivity;
import com.gardetix.atour.activity.MateDetailActivity;
import com.gardetix.atour.activity.SpotDetailActivity;
import com.gardetix.atour.bean.TAds;
import com.gardetix.atour.path.ResUrl;
import com.gardetix.atour.util.ConstV;

import java.util.ArrayList;
import java.util.List;

public class AdsLayout extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private ImageView[] mImageViews;
	private Context mContext;
	private ImageView[] tips;
	private ViewPager viewPager;
	private List<TAds> mAdList;
	private LayoutInflater mInflater;
	private View mHeader;
	private TextView mTvDesc;
	/**
	 * Number of ads before any duplication; pager positions are mapped onto dots and titles modulo
	 * this value.
	 */
	private int mRealSize=0;
	public AdsLayout(Context context) {
		super(context);
		init(context);
	}
	public AdsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates ads_layout without a parent and adds it here; initViews looks up viewPager, tv_desc
	 * and viewGroup inside it later.
	 */
	public void init(Context context){
		mContext=context;
		mInflater=LayoutInflater.from(context);
		mHeader=mInflater.inflate(R.layout.ads_layout, null);
		this.addView(mHeader);
	}
	
	public View findViewByHeaderId(int id){
		return mHeader.findViewById(id);
	}
	
	/**
	 * list must not be null, since its size is read at once; each ad's image is requested through
	 * imageLoader.
	 */
	public  void initViews(List<TAds>list,ImageLoader imageLoader) { 
		ViewGroup group = (ViewGroup) this.findViewById(R.id.viewGroup); 
		viewPager = (ViewPager) mHeader.findViewById(R.id.viewPager);
		mTvDesc=(TextView)mHeader.findViewById(R.id.tv_desc);
		viewPager.setPageMargin(10);
		mRealSize=list.size();
		mAdList=new ArrayList<TAds>();
		mAdList.addAll(list);
		// With three or fewer ads the list is appended to itself, so the pager has more views to
		// cycle through. mRealSize and tips still count only the real ads, e.g. 2 ads give 4 views
		// but 2 tips. One ad is added twice more: the pager keeps a page and both its neighbours,
		// so it needs three views.
		if(list.size() <= 3){
			mAdList.addAll(list);
			if(list.size() == 1)
				mAdList.addAll(list);
		}
		// One dot per real ad, not per padded entry; the first starts focused because the start
		// position maps to index 0.
		tips = new ImageView[list.size()]; 
		for (int i = 0; i < tips.length; i++) { 
			ImageView imageView = new ImageView(mContext); 
			imageView.setLayoutParams(new LayoutParams(16, 16)); 
			tips[i] = imageView; 
			if (i == 0) { 
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused); 
			} else { 
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused); 
			} 
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT)); 
			layoutParams.leftMargin = 5; 
			layoutParams.rightMargin = 5; 
			group.addView(imageView, layoutParams); 
		} 

		// mImageViews.length is 1, 2 or 3 times mRealSize, so position % length and position %
		// mRealSize always name the same ad.
		mImageViews = new ImageView[mAdList.size()]; 
		for (int i = 0; i < mImageViews.length; i++) { 
			NetworkImageView imageView = new NetworkImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = imageView;
			imageView.setDefaultImageResId(R.drawable.bg_banner);  
			imageView.setErrorImageResId(R.drawable.bg_banner);
			imageView.setImageUrl(ResUrl.getAdsImage(mAdList.get(i).getImage()), imageLoader);
			// The tag carries the ad to onClick, which reads it back to choose the screen.
			imageView.setTag(mAdList.get(i));
			imageView.setOnClickListener(this);
		} 
		viewPager.setAdapter(new MyAdapter()); 
		viewPager.setOnPageChangeListener(this); 
		// The start sits at a multiple of the view count, with room to swipe left: 2 ads give 4
		// views and start 400, where 400 % 4 = 0 and 400 % 2 = 0.
		viewPager.setCurrentItem(mImageViews.length*100, false);
	} 

	public class MyAdapter extends PagerAdapter { 

		@Override
		public int getCount() { 
			// The count is effectively endless; every position is mapped back onto mImageViews by
			// modulo. With no views there are no pages.
			return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE; 
		} 

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { 
			return arg0 == arg1; 
		} 

		/**
		 * Views are never removed from the pager, so a view stays attached after its page scrolls
		 * off and is reused when its index comes round again.
		 */
		@Override 
		public void destroyItem(View container, int position, Object object) { 

		} 

		@Override
		public Object instantiateItem(View container, int position) { 
			// Adding a view that already has a parent throws IllegalStateException; the catch lets
			// a still-attached view be returned as it is.
			try {
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mImageViews[position % mImageViews.length]; 
		} 
	} 

	@Override 
	public void onPageScrollStateChanged(int arg0) { 

	} 

	@Override 
	public void onPageScrolled(int arg0, float arg1, int arg2) { 

	} 

	@Override 
	public void onPageSelected(int arg0) { 
		try {
			// mAdList starts with the real ads in order, so item indexes the title too: 3 ads are
			// padded to 6, and position 604 gives 604 % 3 = 1, ad 1.
			int item=arg0%mRealSize;
			setImageBackground(item);
			mTvDesc.setText(mAdList.get(item).getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/** 
	 * 设置选中的tip的背景 
	 *  
	 * @param selectItems 
	 */ 
	private void setImageBackground(int selectItems) { 
		// An index outside the range of dots leaves every dot unfocused.
		for (int i = 0; i < tips.length; i++) { 
			if (i == selectItems) { 
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused); 
			} else { 
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused); 
			} 
		} 
	} 
	@Override
	public void onClick(View view) {
		try {
			// Untagged views are ignored. The ad type picks the screen, ref goes along as the data
			// extra, and the main activity launches it. Unknown types do nothing, and any
			// exception is dropped quietly.
			TAds item=(TAds)view.getTag();
			if(item!=null){
				try {
					switch (item.getType()) {
					case ConstV.AdType.SPOT:
						Intent intent=new Intent(mContext,SpotDetailActivity.class);
						intent.putExtra("type", SpotDetailActivity.Type.TLoad);
						intent.putExtra("data", item.getRef());
						TourApplication.getInstance().getMainActivity().startAnimActivity(intent);
						break;
					case ConstV.AdType.MATE:
						Intent i=new Intent(mContext,MateDetailActivity.class);
						i.putExtra("type", 1);
						i.putExtra("data", item.getRef());
						TourApplication.getInstance().getMainActivity().startAnimActivity(i);
						break;
					case ConstV.AdType.BBS:
						Intent q=new Intent(mContext,BbsDetailActivity.class);
						q.putExtra("type", BbsDetailActivity.Type.TLoad);
						q.putExtra("data", item.getRef());
						TourApplication.getInstance().getMainActivity().startAnimActivity(q);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		
	}
}
