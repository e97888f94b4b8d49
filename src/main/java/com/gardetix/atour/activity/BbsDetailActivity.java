/*
 * Shows one forum post with its comments and lets the user like it or reply with text and optional
 * pictures. onCreate prepares the upload authorizer, then initViewData either takes a post passed
 * in the intent or fetches one by id. Both paths reach initData, which stores mTBbs and builds the
 * title, list header, list and bottom bar before the first comment page is requested. Comment
 * pages are requested by creation time: mLastCommentTime holds the time of the last comment
 * received and is sent with the next request. Sending a reply is a chain: onSend stores text and
 * picture paths, commitData uploads the pictures one at a time through doUpload and collects keys
 * in mImgKeyList, and once none remain doUploadData posts the text with the comma-joined keys.
 */
package com.gardetix.atour.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.BbsCommentAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.bean.TBbs;
import com.gardetix.atour.bean.TBbsComm;
import com.gardetix.atour.input.FaceRelativeLayout;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.qiniu.QToken;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.PicCompress;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.view.BbsHeadLayout;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.xlist.XListView;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		FaceRelativeLayout.IFaceCallback, CommonAdapter.onInternalClickListener {
	/**
	 * Request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	protected final static int REQUEST_CODE_ADDITEM = 512;
	protected final static int REQUEST_CODE_ACTIONPHOTO = 515;

	/**
	 * Values of the "type" intent extra read by initViewData: with TShow the "data" extra holds a
	 * serialized post, otherwise it holds a post id string.
	 */
	public interface Type {
		int TLoad = 0;
		int TShow = 1;
	}

	private XListView mListView;

	private BbsCommentAdapter mBbsCommentAdapter;

	private FaceRelativeLayout mFaceRelativeLayout;

	private TBbs mTBbs;

	private String mCommentMsg;

	/**
	 * Empty when external storage is not mounted, in which case the camera is not started.
	 */
	private String mActionPhotoPath; // 拍照后 照片的路径

	/**
	 * Picture paths for the reply being sent; commitData walks this list by index.
	 */
	private List<String> mImageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_detail);
		if (savedInstanceState != null) {
			mActionPhotoPath = savedInstanceState.getString("photo_path");
		}

		initImageLoader();
		// The upload token is fetched once here, so every picture uploaded during this activity's
		// life uses the same authorizer.
		mUploadAuth = new Authorizer();
		mUploadAuth.setUploadToken(QToken.uploadToken());

		initViewData();
	}

	/**
	 * Does nothing without a post. initList must run before initButtomView, which writes into the
	 * header view that initList creates, and loadCommentData comes last because it needs the
	 * adapter and list.
	 */
	private void initView() {
		if (null != mTBbs) {
			initTitle();
			initList();

			setOnClickListener(R.id.rl_praised, this);
			setOnClickListener(R.id.rl_comment, this);

			initButtomView();

			loadCommentData();
		}
	}

	/**
	 * A like count above zero shows the number with the liked icon, otherwise a placeholder label;
	 * the reply count works the same way. The header also gets the likers list and count, so this
	 * is called again after every like toggle and successful reply.
	 */
	public void initButtomView() {
		if (mTBbs.getPc() > 0) {
			setImage(R.id.iv_praised, R.drawable.ic_praised);
			setText(R.id.tv_praised, String.valueOf(mTBbs.getPc()));
		} else {
			setImage(R.id.iv_praised, R.drawable.ic_praise);
			setText(R.id.tv_praised, "赞");
		}

		if (mTBbs.getCc() > 0) {
			setText(R.id.tv_comment, String.valueOf(mTBbs.getCc()));
		} else {
			setText(R.id.tv_comment, "回复");
		}
		
		mBbsHeadLayout.setPraisedInfo(mTBbs.getPp(), mTBbs.getPc());
	}

	private void initTitle() {
		initTopBarForLeft(mTBbs.getTitle());
	}

	/**
	 * Exceptions while building the views are only printed, so a malformed post leaves the
	 * activity open with whatever was built.
	 */
	protected void initData(TBbs data) {
		if (null != data) {
			try {
				mTBbs = data;
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private BbsHeadLayout mBbsHeadLayout;
	
	/**
	 * Paging by pull is off at first; the first comment page switches it on if that page is full.
	 * Because the header occupies position 0, onItemClick reads items through getItemAtPosition
	 * rather than the adapter index.
	 */
	protected void initList() {
		mListView = (XListView) findViewById(R.id.lv_list);

		View headerView = getLayoutInflater().inflate(
				R.layout.include_bbs_list_head, null);
		mBbsHeadLayout = (BbsHeadLayout) headerView
				.findViewById(R.id.ly_bbs_head);
		mBbsHeadLayout.initViews(mTBbs, TourApplication.getInstance()
				.getImageLoader());
		mListView.addHeaderView(headerView);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.pullRefreshing();

		mBbsCommentAdapter = new BbsCommentAdapter(this);
		mBbsCommentAdapter.setOnInViewClickListener(R.id.iv_head, this);
		mListView.setAdapter(mBbsCommentAdapter);
		mListView.setOnItemClickListener(this);

		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		mFaceRelativeLayout.initShow(true);
		mFaceRelativeLayout.setWindowDensity(mDensity);
		mFaceRelativeLayout.setCallback(this);

		// Any touch on the list brings the bottom bar back and hides the emoji input; returning
		// false lets the list still scroll.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					showBottomView(true);
				}
				return false;
			}
		});
	}

	/**
	 * The bottom bar and the emoji input are never shown together: true shows the bar and hides
	 * the input, false does the reverse.
	 */
	protected void showBottomView(boolean bShow) {
		setViewVisible(R.id.ll_bottom, bShow);
		setViewVisible(R.id.v_bottom_line, bShow);
		if (bShow) {
			mFaceRelativeLayout.hideFaceView();
		} else {
			mFaceRelativeLayout.showFaceView();
		}
	}

	/**
	 * Updates local state and the screen before the request is sent; the response and error
	 * callbacks do nothing, so the local change stands either way. Example: with pc 3 and pd 1,
	 * the request carries p=0, pc becomes 2, pd becomes 0, and the current user's first entry is
	 * removed from the likers list.
	 */
	private void doPraisedBbs() {
		if (!SysUtil.doPostPre(this)) {
			return;
		}

		// p 赞成1 反对0
		Map<String, String> params = new HashMap<String, String>();
		if (mTBbs.getPd() == 1) {
			// 已赞 ，取消
			params.put("p", String.valueOf(0));
			mTBbs.setPc(mTBbs.getPc() - 1);
			mTBbs.setPd(0);
			for (int i = 0; i < mTBbs.getPp().size(); ++i) {
				if (mTBbs.getPp().get(i).get_id()
						.equals(TourApplication.UserMgr().getId())) {
					mTBbs.getPp().remove(i);
					break;
				}
			}
		} else {
			// 没有赞 ， 赞
			params.put("p", String.valueOf(1));
			mTBbs.setPc(mTBbs.getPc() + 1);
			mTBbs.setPd(1);
			mTBbs.getPp().add(0, TourApplication.getInstance().getUserMgr()
					.getData());
		}

		initButtomView();

		params.put("bid", mTBbs.get_id());

		postRequest(DataUrl.praiseBbsUrl(), TBase.class, false,
				new VolleyListener.OneListener<TBase>() {
					@Override
					public void onResponse(TBase response) {
					}
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
					}
				}, params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_praised:// 赞
			doPraisedBbs();
			break;
		// Replying needs the same check as liking; hiding the bar opens the emoji input for
		// typing.
		case R.id.rl_comment: {
			if (!SysUtil.doPostPre(this)) {
				return;
			}
			showBottomView(false);
			break;
		}
		case R.id.btn_add_mate: {
			startAnimActivity(BbsListActivity.class);
		}
		default:
			break;
		}
	}

	final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 258:
				switch (msg.arg1) {
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * Fetches the post by id; a successful response goes through initData like a post passed in
	 * the intent.
	 */
	protected void loadData(String id) {
		showLoading(LoadingDialog.T_LOADING);
		String jsonDataUrl = DataUrl.loadBbsDetail(id);

		getRequest(jsonDataUrl, TBbs.class, true,
				new VolleyListener.OneListener<TBbs>() {
					@Override
					public void onResponse(TBbs response) {
						initData(response);
					}
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {

					}
				});
	}

	/**
	 * Zero means no comment page has arrived yet, which is also the only case that shows the
	 * loading dialog.
	 */
	private long mLastCommentTime;

	/**
	 * Set once a page shorter than LOAD_PAGE_SIZE arrives. Only then does a new reply get appended
	 * locally, since before that a later page would deliver it again.
	 */
	private boolean misLoadOver = false;

	protected void loadCommentData() {

		if (mLastCommentTime == 0) {
			showLoading(LoadingDialog.T_LOADING);
		}

		String jsonDataUrl = DataUrl.loadBbsComment(mTBbs.get_id(),
				mLastCommentTime);

		getRequest(jsonDataUrl, TBbsComm.class, true,
				new VolleyListener.ListListener<TBbsComm>() {
					@Override
					public void onResponse(List<TBbsComm> response) {
						mBbsCommentAdapter.addAll(response);
						refreshLoad();
						// A page of at least LOAD_PAGE_SIZE items allows loading more; a shorter,
						// empty or null page ends paging.
						if (null != response
								&& response.size() >= ConstV.LOAD_PAGE_SIZE) {
							mListView.setPullLoadEnable(true);
						} else {
							misLoadOver = true;
							mListView.setPullLoadEnable(false);
						}

						if (null != response && response.size() > 0) {
							{
								Date lastCommentDate = new Date(mLastCommentTime);
								TLog.e(TAG, TBase.fromTime(lastCommentDate) + ": "
										+ mLastCommentTime);
								TLog.e(TAG, TBase.fromTime(response.get(0)
										.getCt())
										+ ": "
										+ response.get(0).getCt().getTime());
							}

							// The cursor moves to the creation time of the last item, so the next
							// request starts after it.
							mLastCommentTime = response
									.get(response.size() - 1).getCt().getTime();
						}

						// The scrollbar appears only once the list holds more than 20 comments.
						if (mBbsCommentAdapter.getCount() > 20) {
							mListView.setVerticalScrollBarEnabled(true);
						}
					}
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
						refreshLoad();
					}
				});
	}

	/**
	 * Without a usable id there is nothing to load, so the activity shows a toast and closes.
	 */
	protected void initViewData() {
		// 帖子详情 bbs detail
		if (getIntent().getIntExtra("type", Type.TLoad) == Type.TShow) {
			TBbs data = (TBbs) getIntent().getSerializableExtra("data");
			initData(data);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			ListView lv = (ListView) parent;
			TBbsComm item = (TBbsComm) lv.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(this, BbsReplyActivity.class);
				intent.putExtra("data", item);
				startAnimActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {

	}

	public void onLoadMore() {
		loadCommentData();
	}

	/**
	 * Stops the load-more indicator only if one is running; both the success and the error path of
	 * loadCommentData call it.
	 */
	private void refreshLoad() {
		if (mListView.getPullLoading())
			mListView.stopLoadMore();
	}

	/**
	 * 拍照，照片存到外部存储
	 */
	public void openActionPhoto() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The file name ends with the current time in milliseconds, so each capture gets
				// its own file.
				mActionPhotoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/upicture"
						+ (new Date().getTime()) + ".jpg";
			} else {
				mActionPhotoPath = "";
			}
			if (mActionPhotoPath.length() > 0) {
				File imageFile = new File(mActionPhotoPath);
				Uri imageFileUri = Uri.fromFile(imageFile); // convert path to
															// Uri
				Intent i = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						imageFileUri);
				startActivityForResult(i, REQUEST_CODE_ACTIONPHOTO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void openSelectPhotoActivity() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_ADDITEM);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera's file is found again if the screen is recreated while the camera is in front.
		outState.putString("photo_path", mActionPhotoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_CODE_ADDITEM) {
					// A gallery pick returns its content URI in the result intent, while the
					// camera writes to the EXTRA_OUTPUT file, so that branch rebuilds the URI from
					// the saved path.
					Uri uri = data.getData();
					mFaceRelativeLayout.addPic(uri);
				} else if (requestCode == REQUEST_CODE_ACTIONPHOTO) {
					File f = new File(mActionPhotoPath);
					mFaceRelativeLayout.addPic(Uri.fromFile(f));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Authorizer mUploadAuth;

	/**
	 * Compresses the picture first; if that gives no URI the picture is skipped and the chain
	 * moves to the next index. A successful upload records the returned key and continues the
	 * chain, while a failure hides the loading dialog and ends it, so the reply is not posted.
	 */
	private void doUpload(final String uri, final int imgIndex) {
		String key = IO.UNDEFINED_KEY; // 自动生成的 key
		PutExtra extra = new PutExtra();
		extra.checkCrc = 1;
		extra.params.put("x:arg", "value");

		Uri newUri = PicCompress.getSmallBitmapUri(uri, this);

		if (null == newUri) {
			commitData(imgIndex + 1);
		} else {
			Context mContext = getApplicationContext();
			IO.putFile(mContext, mUploadAuth, key, newUri, extra,
					new CallBack() {

						@Override
						public void onProcess(long current, long total) {
							// Example: 51200 of 204800 bytes gives 25 percent.
							int percent = (int) (100L * current / total);
							Log.d(TAG, "上传中: " + current + "/" + total + "  "
									+ current / 1024 + "K/" + total / 1024
									+ "K; " + percent + "%");
						}

						@Override
						public void onSuccess(UploadCallRet ret) {
							String key = ret.getKey();
							String url = "http://images.cdn.example/" + key;
							String url2 = "http://images.u.cdn.example/" + key;
							Log.d(TAG, "上传成功! ret: " + ret.toString()
									+ "  \r\n可到" + url + " 或  " + url2 + " 访问");

							mImgKeyList.add(key);

							commitData(imgIndex + 1);
						}

						@Override
						public void onFailure(CallRet ret) {
							Log.e(TAG, "错误: " + ret.toString());
							ShowToast("上传图片失败");
							hideLoading();
						}

					});
		}
	}

	private List<String> mImgKeyList;

	/**
	 * Moves the upload chain forward across async callbacks. With two pictures: commitData(0)
	 * uploads picture 0, its success calls commitData(1), which uploads picture 1, whose success
	 * calls commitData(2), which falls through to doUploadData.
	 */
	private void commitData(int imgIndex) {
		if (null != mImageList && mImageList.size() > imgIndex) {
			String path = mImageList.get(imgIndex);
			doUpload(path, imgIndex);
		} else {
			doUploadData();
		}
	}

	/**
	 * Joins the non-empty entries with commas, for example ["a", "", "b"] gives "a,b"; a null or
	 * empty list gives "".
	 */
	private String list2Str(List<String> ls) {
		String value = "";
		if (null != ls) {
			for (String k : ls) {
				if (!TextUtils.isEmpty(k)) {
					if (value.length() > 0) {
						value += ",";
					}
					value += k;
				}
			}
		}

		return value;
	}

	/**
	 * Both parts can be empty here when every picture was skipped during compression and there was
	 * no text; then only the loading dialog is closed.
	 */
	private void doUploadData() {
		// 发送数据
		if (TextUtils.isEmpty(mCommentMsg) && mImgKeyList.size() == 0) {
			hideLoading();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("desc", mCommentMsg);
			params.put("bid", mTBbs.get_id());

			params.put("imgs", list2Str(mImgKeyList));

			postRequest(DataUrl.addBbsComment(), TBbsComm.class, true,
					new VolleyListener.OneListener<TBbsComm>() {
						@Override
						public void onResponse(TBbsComm response) {
							if (null != response) {
								if (misLoadOver) {
									mBbsCommentAdapter.add(response);
									mLastCommentTime = response.getCt()
											.getTime();
								}
								mTBbs.setCc(mTBbs.getCc() + 1);
								mFaceRelativeLayout.clearData();
								SysUtil.showShortToast(BbsDetailActivity.this,
										"评论成功!");

								initButtomView();
								showBottomView(true);
							}
						}
					}, new VolleyListener.ErrListener() {
						@Override
						public void onErr(VolleyError error) {

						}
					}, params);

		}
	}

	/**
	 * Stores the input and starts the chain at index 0. A null message becomes "" so the "desc"
	 * parameter always has a value, and the key list is rebuilt on each send.
	 */
	@Override
	public void onSend(String msg, List<String> pics) {
		if (!SysUtil.doPostPre(this)) {
			return;
		}
		mCommentMsg = msg;
		mImageList = pics;

		if (TextUtils.isEmpty(mCommentMsg)
				&& (null == mImageList || mImageList.size() == 0)) {
			return;
		}

		if (TextUtils.isEmpty(mCommentMsg)) {
			mCommentMsg = "";
		}

		showLoading(LoadingDialog.T_DOING);

		mImgKeyList = new ArrayList<String>();

		commitData(0);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_input_picture: // 选择图片
			openSelectPhotoActivity();
			break;
		case R.id.tv_input_camera: // 拍照
			openActionPhoto();
			break;
		}
	}

	/**
	 * The dialog item index follows the order of the select_pic_items array: 0 starts the camera,
	 * 1 opens the gallery.
	 */
	protected void onJiaClicked() {
		String data[] = getResources().getStringArray(R.array.select_pic_items);

		new AlertDialog.Builder(this).setTitle("请点击选择").setItems(data,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openActionPhoto();
						} else if (which == 1) {
							openSelectPhotoActivity();
						}
					}
				}).show();
	}

	@Override
	public void onJiaClick(View v) {
		onJiaClicked();
	}

	/**
	 * Tapping a commenter's avatar opens that user's page; any exception, such as a missing author
	 * reference, is dropped.
	 */
	@Override
	public void OnClickListener(View parentV, View v, Integer position,
			Object values) {
		try {
			TBbsComm tm = (TBbsComm) values;
			// 个人中心
			UserCenterActivity.showActivity(this, tm.getUref().get_id());
		} catch (Exception e) {
		}
	}
}
