/*
 * Shows a paged list of spots for one type, fetching each page from a URL built from the page
 * number and the current type and appending it to the adapter. initViews wires the list, footer
 * and listeners, then requests page 0. onScrollStateChanged asks for the next page when the list
 * comes to rest on the footer, and reloadData empties the list and starts again at page 0 for a
 * new type. mPageNum, mIsLoading and mIsLoadOver are shared across these paths so that one page is
 * fetched at a time and fetching stops after a short page. Tapping a row opens the detail screen
 * for that spot.
 */
package com.gardetix.atour.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.activity.SpotDetailActivity;
import com.gardetix.atour.adapter.SpotListAdapter;
import com.gardetix.atour.base.TypeCenterFragment;
import com.gardetix.atour.bean.TSpot;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.List;

public class SpotsListFragment extends TypeCenterFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Index of the next page to request; it is raised only after a page for the current type has
	 * arrived.
	 */
	private int mPageNum;
	private final String TAG = "SpotsListFragment";
	private Context mContext;
	private ListView mListView;
	private SpotListAdapter mAdapter;
	private View mFooterView;
	/**
	 * Set once a short page arrives, which is also when the footer is removed; reloadData reads it
	 * to decide whether the footer must be added back.
	 */
	private boolean mIsLoadOver;
	/**
	 * True while a request is pending; the response and error callbacks both clear it.
	 */
	private boolean mIsLoading;
	/**
	 * List position of the last visible row, footer included, kept current by onScroll.
	 */
	private int lastVisibleIndex;
	/**
	 * Type sent with each request; it stays 0 until reloadData sets it.
	 */
	private int mType = 0;

	public SpotsListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.frame_spots_list, null);
		mContext = mView.getContext();
		setFragmentName("景点列表");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// The list is looked up in the activity's view tree, so this must run after the fragment's
		// view is attached, which is why it is called from onActivityCreated.
		mListView = (ListView) getActivity().findViewById(R.id.lv_list);
		mFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.footer_list_loadmore, null);
		mAdapter = new SpotListAdapter(mContext);
		// The footer is added before setAdapter, an order older Android versions require for
		// footers.
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mPageNum = 0;
		loadData(mPageNum);
	}

	private String getLoadSpotUrl(int pageNum, int type) {
		return DataUrl.loadSpotList(pageNum, type);
	}

	private void showFooterView(boolean bShow) {
		if (mFooterView != null) {
			mFooterView.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void loadData(int pageNum) {
		final String jsonDataUrl = getLoadSpotUrl(pageNum, mType);
		// The type is captured now so the callback can compare it with mType when the response
		// comes back.
		final int type = mType;
		mIsLoading = true;
		// Only the first page shows the loading dialog, and it hides the footer until it is known
		// whether more pages exist.
		if (pageNum == 0) {
			showLoading(LoadingDialog.T_LOADING);
			showFooterView(false);
		}
		getRequest(jsonDataUrl, TSpot.class, true,
				new VolleyListener.ListListener<TSpot>() {
					@Override
					public void onResponse(List<TSpot> response) {
						// a page of a type left meanwhile is dropped
						if (type != mType)
							return;
						mIsLoading = false;
						if (response.size() > 0)
							mAdapter.addAll(response);
						// a page shorter than 20 items is the last one
						if (response.size() < ConstV.LOAD_PAGE_SIZE) {
							mIsLoadOver = true;
							mListView.removeFooterView(mFooterView);
						} else
							showFooterView(true);
						// mPageNum still holds the index of the page just received, because it is
						// raised on the next line.
						if (mPageNum == 0)
							hideLoading();
						mPageNum++;
						// The no-data image is shown only when no rows have been received.
						if (mAdapter.getCount() > 0)
							setViewVisible(R.id.iv_no_data, false);
						else
							setViewVisible(R.id.iv_no_data, true);
					}
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
						mIsLoading = false;
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with 20 rows and the footer at position 20, firstVisibleItem 12 and
		// visibleItemCount 9 give 20, which equals mAdapter.getCount(), so the footer counts as in
		// view.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops with the footer in view and no page
		// is on its way.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == mAdapter.getCount()) {
			if (!mIsLoadOver) {
				if (!mIsLoading)
					loadData(mPageNum);
			} else {
				// After the last page, reaching the footer shows a toast and sends no request.
				ShowToast(R.string.footer_load_over);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any failure while building or starting the intent is only printed, so the tap does
		// nothing.
		try {
			Intent intent = new Intent(getActivity(), SpotDetailActivity.class);
			intent.putExtra("type", SpotDetailActivity.Type.TShow);
			intent.putExtra("data", (TSpot) parent.getAdapter().getItem(
					position));
			startAnimActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reloadData(TType type) {
		super.reloadData(type);
		mAdapter.clear();
		mType = type.getType();
		// The footer is added back only if a short page removed it, so it is never added twice.
		if (mIsLoadOver)
			mListView.addFooterView(mFooterView);
		mIsLoadOver = false;
		mPageNum = 0;
		loadData(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAdapter is null when the views were never set up.
		if (mAdapter != null)
			mAdapter.uninit();
	}
}
