/*
 * Shows a post's images in a small grid through a BbsImgsAdapter created with MAX_COUNT of 3. A
 * total count label is added when there are more images. initViews sets the list and the tap
 * handler, and a tap opens the photo viewer on the adapter's list at that position.
 */
package com.gardetix.atour.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.adapter.BbsImgsAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImgsLayout extends RelativeLayout{
	private Context mContext;
	private BbsImgsAdapter mBbsImgsAdapter;
	private LayoutInflater mInflater;
	private View mContainer;
	private GridView mGridView;
	private final int MAX_COUNT=3;
	public ImgsLayout(Context context) {
		super(context);
		init(context);
	}
	public ImgsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public void init(Context context) {
		// In the layout editor nothing is inflated and the fields stay null.
		if(isInEditMode())
			return;
		mContext=context;
		mBbsImgsAdapter=new BbsImgsAdapter(context, MAX_COUNT);
		
		mInflater=LayoutInflater.from(context);
		mContainer=mInflater.inflate(R.layout.common_imgs3, null);
		mGridView=(GridView) mContainer.findViewById(R.id.gv_imgs);
		mGridView.setAdapter(mBbsImgsAdapter);
		
		
		this.addView(mContainer);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void initViews(List<String>list){
		// A null list is shown as empty.
		if(list==null)list=new ArrayList<String>();
		mBbsImgsAdapter.setList(list);
		TextView tv=(TextView) mContainer.findViewById(R.id.tv_nums);
		// The label appears only above MAX_COUNT: 5 images read 共5张, 5 in total, while 3 or fewer
		// hide it.
		if(list.size()>MAX_COUNT){
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.format("共%d张", list.size()));
		}else{
			tv.setVisibility(View.GONE);
		}
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A copy of the adapter's list is handed to the viewer as an ArrayList.
				ArrayList<String> imgs=new ArrayList<String>(mBbsImgsAdapter.getList());
				PhotoActivity.show(mContext, imgs, position);
			}
			
		});
	}

}
