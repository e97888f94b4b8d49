/*
 * Shows one spot's details. initViewData reads the "type" extra: TShow carries a serialized TSpot
 * under "data", and any other value treats "data" as an id to fetch from the server. An empty id
 * shows a toast and closes the screen. initData fills the views, builds the date/time text,
 * switches the comment and mate rows, and starts an auto-switching gallery; it is also where
 * mTSpot is set. Clicks open the map, dialer, mate list, comment thread or new-mate screen, and a
 * gallery tap opens the photo viewer.
 */
package com.gardetix.atour.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.adgallery.AdGalleryHelper;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.GalleryItem;
import com.gardetix.atour.bean.TSpot;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SpotDetailActivity extends BaseActivity implements
		AdGalleryHelper.OnGalleryClickListener {
	private final String TAG = "SpotDetailActivity";
	/**
	 * Null until initData accepts a spot; onClick ignores every click while it is null.
	 */
	private TSpot mTSpot;
	private RelativeLayout mGalleryContainer;
	private TextView mTvAddr;
	private TextView mTvPhone;
	private TextView mTvTime;
	private TextView mTvDesc;
	private TextView mTvComment;
	private TextView mTvMate;
	private View mPhoneView;
	private View mAddrView;
	private View mTimeView;
	private View mCommentView;
	private View mAddMateView;
	private View mMateView;
	private View mBtnAddMate;
	private AdGalleryHelper mGalleryHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_detail);
		initTitle(getResources().getString(R.string.app_name));
		initView();
	}

	protected void initView() {
		mGalleryContainer = (RelativeLayout) findViewById(R.id.rl_gallery);
		mTvAddr = (TextView) findViewById(R.id.tv_addr);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		mTvMate = (TextView) findViewById(R.id.tv_mate);

		mMateView = findViewById(R.id.ll_mate);
		mMateView.setOnClickListener(this);
		mPhoneView = findViewById(R.id.ll_phone);
		mPhoneView.setOnClickListener(this);

		// The time row gets no click listener; initData only changes its visibility.
		mTimeView = findViewById(R.id.ll_time);

		mAddrView = findViewById(R.id.ll_addr);
		mAddrView.setOnClickListener(this);
		mCommentView = findViewById(R.id.ll_comment);
		mCommentView.setOnClickListener(this);
		mAddMateView = findViewById(R.id.rl_add_mate);
		mBtnAddMate = findViewById(R.id.btn_add_mate);
		mBtnAddMate.setOnClickListener(this);

		// Runs after all views are looked up, because initData writes into them directly.
		initViewData();
	}

	protected void initTitle(String title) {
		initTopBarForLeft(title);
	}

	/**
	 * A null spot does nothing. Any exception stops the filling partway and is only printed. For
	 * example, a null start or end time throws before the comment, mate and gallery parts are set.
	 */
	protected void initData(TSpot spot) {
		if (spot != null) {
			try{
				mTSpot = spot;
				setTitle(spot.getName());
				mTvAddr.setText(spot.getAddr());
				mAddrView.setTag(spot.getLoc());

				String phone = spot.getTel();
				// The phone row is shown only for a number of at least two characters; null, empty
				// or one-character values hide it.
				if (phone != null && phone.length() > 1) {
					mPhoneView.setVisibility(View.VISIBLE);
					mTvPhone.setText(phone);
					mPhoneView.setTag(phone);
				} else {
					mPhoneView.setVisibility(View.GONE);
				}

				mTvDesc.setText(spot.getDesc());

				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日",
						Locale.CHINA);
				long timeDiff = spot.getEnd_time().getTime()
						- spot.getStart_time().getTime();
				Calendar tStart = Calendar.getInstance();
				tStart.setTime(spot.getStart_time());
				Calendar tEnd = Calendar.getInstance();
				tEnd.setTime(spot.getEnd_time());
				Calendar tNow = Calendar.getInstance();

				// Epoch millisecond 0 marks an unset time. Both unset hides the row. Only start
				// unset shows the end as date plus HH:mm followed by "结束"; only end unset shows
				// the start followed by "开始".
				Calendar tTmp = Calendar.getInstance();
				tTmp.setTimeInMillis(0);
				if (tStart.compareTo(tTmp) == 0 || tEnd.compareTo(tTmp) == 0) {
					sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
					if (tStart.compareTo(tTmp) == 0 && tEnd.compareTo(tTmp) == 0) {
						mTimeView.setVisibility(View.GONE);
					} else if (tStart.compareTo(tTmp) == 0) {
						mTvTime.setText(sdf.format(spot.getEnd_time()) + "结束");
					} else {
						mTvTime.setText(sdf.format(spot.getStart_time()) + "开始");
					}
				} else {
					// Both set: the start date is shown, then "-" and the end date if the day
					// differs. A time range is added only when the hours differ. Example: 5 March
					// 09:00 to 7 March 18:00 gives "03月05日-03月07日 09:00-18:00".
					mTimeView.setVisibility(View.VISIBLE);
					String strTime = sdf.format(spot.getStart_time());
					if (tStart.get(Calendar.YEAR) != tEnd.get(Calendar.YEAR)
							|| tStart.get(Calendar.MONTH) != tEnd
									.get(Calendar.MONTH)
							|| tStart.get(Calendar.DAY_OF_MONTH) != tEnd
									.get(Calendar.DAY_OF_MONTH)) {
						strTime += "-" + sdf.format(spot.getEnd_time());
					}
					if (tStart.get(Calendar.HOUR_OF_DAY) != tEnd
							.get(Calendar.HOUR_OF_DAY)) {
						sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
						strTime += " " + sdf.format(spot.getStart_time());
						strTime += "-" + sdf.format(spot.getEnd_time());
					}
					mTvTime.setText(strTime);
				}

				// An empty bref hides the comment row; otherwise the bref is kept as the row's tag
				// and the comment count is shown.
				if (TextUtils.isEmpty(spot.getBref())) {
					mCommentView.setVisibility(View.GONE);
				} else {
					mCommentView.setVisibility(View.VISIBLE);
					mCommentView.setTag(spot.getBref());
					mTvComment.setText(String.format("评论（%d）", spot.getComm_count()));
				}

				// A zero or negative mate count shows the add-mate button in place of the
				// mate-list row.
				if (spot.getMate_count() <= 0) {
					mAddMateView.setVisibility(View.VISIBLE);
					mMateView.setVisibility(View.GONE);
				} else {
					mAddMateView.setVisibility(View.GONE);
					mMateView.setVisibility(View.VISIBLE);
					mTvMate.setText(String.format("推荐约伴（%d）",
							spot.getMate_count()));
				}

				// The gallery items come from the spot; the helper's layout is added to rl_gallery
				// and starts switching on its own.
				List<GalleryItem> list = GalleryItem.fromSpot(spot);
				mGalleryContainer = (RelativeLayout) findViewById(R.id.rl_gallery);
				mGalleryHelper = new AdGalleryHelper(this, list, 5000, this);
				mGalleryContainer.addView(mGalleryHelper.getLayout());
				mGalleryHelper.startAutoSwitch();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The response goes straight into initData. The error callback is empty, so after a failure
	 * the views stay blank and, with mTSpot still null, clicks do nothing.
	 */
	protected void loadData(String id) {
		showLoading(LoadingDialog.T_LOADING);
		String jsonDataUrl = DataUrl.loadSpotDetail(id);
		getRequest(jsonDataUrl, TSpot.class, true,
				new VolleyListener.OneListener<TSpot>() {
					@Override
					public void onResponse(TSpot response) {
						initData(response);
					}
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
					}
				});
	}

	protected void initViewData() {
		// A missing "type" extra counts as TLoad.
		int type = getIntent().getIntExtra("type", Type.TLoad);
		if (type == Type.TShow) {
			// If the extra is missing, the cast gives null and initData leaves the screen
			// unfilled.
			TSpot tSpot = (TSpot) getIntent().getSerializableExtra("data");
			initData(tSpot);
		} else {
			String id = getIntent().getStringExtra("data");
			if (TextUtils.isEmpty(id)) {
				ShowToast("加载失败...");
				finish();
			} else {
				loadData(id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base onClick is skipped too until a spot is loaded.
		if (mTSpot == null) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_addr:
			if (mTSpot != null) {
				Intent i = new Intent(this, MarkerActivity.class);
				i.putExtra("geo", mTSpot.getLoc());
				i.putExtra("addr", mTSpot.getAddr());
				i.putExtra("name", mTSpot.getName());
				startAnimActivity(i);
			}
			break;
		case R.id.ll_phone:
			// ACTION_CALL places the call directly rather than opening the dialer; the row is only
			// visible when a phone number passed the length check.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mTSpot.getTel()));
			startActivity(intent);
			break;
		case R.id.ll_mate:
			Intent intentEdit = new Intent(this, MateListActivity.class);
			intentEdit.putExtra("spot", mTSpot);
			intentEdit.putExtra("type", MateListActivity.IMLType.TSpot);
			startActivity(intentEdit);
			break;
		case R.id.ll_comment:
			if (!TextUtils.isEmpty(mTSpot.getBref())) {
				Intent sintent = new Intent(this, BbsDetailActivity.class);
				sintent.putExtra("data", mTSpot.getBref());
				startActivity(sintent);
			}
			break;
		case R.id.btn_add_mate:
			Intent eintent = new Intent(this, MateDescActivity.class);
			eintent.putExtra("spot", mTSpot);
			startActivity(eintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Values for the "type" extra that initViewData reads.
	 */
	public interface Type {
		public static final int TLoad = 0;
		public static final int TShow = 1;
	};

	@Override
	public void onGalleryClick(List<GalleryItem> list, int pos) {
		// Images are collected in list order, so pos points to the same picture in the viewer.
		ArrayList<String> imgs = new ArrayList<String>();
		for (int i = 0; i < list.size(); ++i) {
			imgs.add(list.get(i).getImage());
		}
		PhotoActivity.show(this, imgs, pos);
	}
}
