/*
 * Shows a pull-to-refresh, pageable list of posts and lets the user praise, comment on or delete
 * them. The list holds either every post of a chosen type or one user's added or praised posts,
 * depending on mLoadType. Paging is keyed by mMinTime. Tapping a row's comment button stores the
 * post in mSelBbs and opens the input panel. onSend then runs a chain through commitData, doUpload
 * and doUploadData: it uploads each picked image in order, then posts the comment text with the
 * returned image keys.
 */
package com.gardetix.atour.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.activity.BbsDetailActivity;
import com.gardetix.atour.activity.BbsListActivity;
import com.gardetix.atour.activity.UserCenterActivity;
import com.gardetix.atour.adapter.BbsListAdapter;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.base.TypeCenterFragment;
import com.gardetix.atour.base.TypeSlidingActivity;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.bean.TBbs;
import com.gardetix.atour.bean.TBbsComm;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.bean.TUserReply;
import com.gardetix.atour.input.FaceRelativeLayout;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.qiniu.QToken;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.PicCompress;
import com.gardetix.atour.util.PixelUtil;
import com.gardetix.atour.util.SysUtil;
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

/**
 * Acts as its own listener for list refresh and load-more, row clicks, clicks on views inside a
 * row, and the input panel's callbacks.
 */
public class BbsListFragment extends TypeCenterFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, CommonAdapter.onInternalClickListener, FaceRelativeLayout.IFaceCallback {

	/**
	 * Request codes that let onActivityResult tell a gallery pick apart from a camera shot.
	 */
	protected static final int REQUEST_CODE_ADDITEM = 0x200;
	protected static final int REQUEST_CODE_ACTIONPHOTO = 0x203;

	private final String TAG = "BbsListFragment";
	private XListView mListView; // 显示列表的资源
	private FaceRelativeLayout mFaceRelativeLayout; // 输入控件
	private Authorizer mUploadAuth; // 图片上传授权
	/**
	 * Local image paths from the input panel, uploaded one by one in list order.
	 */
	private List<String> mImageList; // 图片路径列表
	private BbsListAdapter mAdapter; // 帖子列表
	/**
	 * Set when a row's comment button is tapped; cleared after the comment request succeeds or
	 * fails.
	 */
	private TBbs mSelBbs; // 当前选中的帖子
	/**
	 * Keys returned by successful uploads, recreated for each send and joined into the "imgs"
	 * parameter.
	 */
	private List<String> mImgKeyList; // 上传到文件服务器的图片key

	private String mCommentMsg; // 评论内容

	/**
	 * Row awaiting deletion; reset to -1 once the delete request finishes.
	 */
	private int mDelPos; // 删除的位置

	/**
	 * Empty when external storage was not mounted, in which case no camera is started.
	 */
	private String mActionPhotoPath; // 拍摄图片的路径
	private View mFooterView; // 底部正在加载的过程显示

	/**
	 * -1 means the next load is the first page; otherwise it holds the creation time of the last
	 * post received.
	 */
	private long mMinTime = -1; // 最小更新时间
	private int mType = 0; // 资源类型
	
	/**
	 * Any value other than IType.TAdd or IType.TPraise loads the general list filtered by mType.
	 */
	private int mLoadType = 0; // 加载类型, 0: 对应帖子列表; 1:对应自己发布的帖子列表;
							   // 2:对应自己赞过的帖子列表
	private String mUserId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.frame_bbs_list, null);
		setFragmentName("帖子列表");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Views are looked up through the host activity, so these ids must exist in the activity's
	 * layout. The upload token is fetched once here.
	 */
	private void initViews() {
		mUploadAuth = new Authorizer();
		mUploadAuth.setUploadToken(QToken.uploadToken());

		mFaceRelativeLayout = (FaceRelativeLayout) getActivity().findViewById(
				R.id.FaceRelativeLayout);
		mFaceRelativeLayout.initShow(true); // 显示输入法
		mFaceRelativeLayout.setCallback(this);

		mListView = (XListView) getActivity().findViewById(R.id.lv_list);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Touches on the list reach onTouch, which closes the input panel on ACTION_DOWN.
		mListView.setOnTouchListener(this);
		// Puts the header into refreshing state; refreshPull stops it when the first page answers.
		mListView.pullRefreshing();

		mAdapter = new BbsListAdapter(getActivity());
		mAdapter.setOnInViewClickListener(R.id.rl_praised, this);
		mAdapter.setOnInViewClickListener(R.id.tv_comment, this);
		mAdapter.setOnInViewClickListener(R.id.iv_head, this);
		mListView.setAdapter(mAdapter);

		// Reads mLoadType and mUserId, so setLoadUserBbs must be called before the activity is
		// created.
		initListDel();

		delayReload();
	}
	
	/**
	 * Must be called before onActivityCreated for the delete menu to be set up; getLoadUrl reads
	 * these values on every load.
	 */
	public void setLoadUserBbs(String userId, int loadType){
		mUserId = userId;
		mLoadType = loadType;
	}

	/**
	 * Shows the loading dialog at once, but posts reload() to the main thread's queue so it runs
	 * after the current lifecycle callback returns.
	 */
	private void delayReload() {
		showLoading(LoadingDialog.T_LOADING);
		new Handler().post(new Runnable() {
			public void run() {
				reload();
			}
		});
	}
	
	/**
	 * The type argument applies only to the general list; the user lists are keyed by mUserId
	 * instead.
	 */
	private String getLoadUrl(long minTime, int type){
		if(mLoadType == BbsListActivity.IType.TAdd){
			return DataUrl.loadUserAddBbsList(minTime, mUserId);
		}else if(mLoadType == BbsListActivity.IType.TPraise){
			return DataUrl.loadUserPraiseBbsList(minTime, mUserId);
		}
		
		return DataUrl.loadBbsList(minTime, type);
	}
	
	
	private void showFooterView(boolean bShow){
		if(mFooterView != null){
			mFooterView.setVisibility(bShow?View.VISIBLE:View.INVISIBLE);
		}
	}

	/**
	 * Loads one page starting at the mMinTime cursor and appends it to the adapter. It decides
	 * from the page size whether pull-up loading stays enabled.
	 */
	@SuppressWarnings("rawtypes")
	private void loadData() {
		String jsonDataUrl = getLoadUrl(mMinTime, mType);

		// Only the first page shows the blocking dialog.
		if (mMinTime == -1) {
			showLoading(LoadingDialog.T_LOADING);
			showFooterView(false);
		}

		getRequest(jsonDataUrl, TBbs.class, true,
				new VolleyListener.ListListener<TBbs>() {
					@Override
					public void onResponse(List<TBbs> response) {
						// mMinTime is still -1 only for a first-page response, so this picks
						// whether to stop the header or the footer.
						if (mMinTime == -1) {
							refreshPull();
						} else {
							refreshLoad();
						}

						if (response.size() > 0) {
							mAdapter.addAll(response);
							// Advances the cursor. If the last post received has creation time T,
							// the next onLoadMore requests the page for T.
							mMinTime = response.get(response.size() - 1)
									.getCt().getTime();
						}

						// A short page means there is no more data: with a page size of 10 and 7
						// posts returned, pull-up loading is turned off.
						if (response.size() < ConstV.LOAD_PAGE_SIZE) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}

						hideLoading();
						
						// Shows the no-data image only when the adapter holds no rows after the
						// append.
						if(mAdapter.getCount() > 0){
							setViewVisible(R.id.iv_no_data, false);
						}else{
							setViewVisible(R.id.iv_no_data, true);
						}
					}

				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
						// The cursor is left unchanged, so a retried pull-up asks for the same
						// page.
						if (mMinTime == -1) {
							refreshPull();
						} else {
							refreshLoad();
						}
					}
				});
	}

	/**
	 * 刷新结束
	 */
	private void refreshPull() {
		if (mListView.getPullRefreshing()) {
			mListView.stopRefresh();
		}
	}

	/**
	 * 加载更多结束
	 */
	private void refreshLoad() {
		if (mListView.getPullLoading()) {
			mListView.stopLoadMore();
		}
	}

	/**
	 * 隐藏右边菜单
	 */
	protected boolean hideMenu() {
		// Acts only when the host's class is exactly BbsListActivity. Returns true when it closed
		// the open right menu, so callers treat that tap as consumed.
		boolean b = false;
		if (getActivity().getClass().equals(BbsListActivity.class)) {
			if (((TypeSlidingActivity) getActivity()).isMenuVisible()) {
				((TypeSlidingActivity) getActivity()).hideRightView();
				b = true;
			}
		}
		return b;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen with the tapped post as the "data" extra. Any exception is
		// printed and swallowed.
		try {
			if (!hideMenu()) {
				Intent intent = new Intent(getActivity(),
						BbsDetailActivity.class);
				intent.putExtra("type", BbsDetailActivity.Type.TShow); // 详情
				intent.putExtra("data", (TBbs) parent.getAdapter().getItem(
						position));
				startAnimActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reloadData(TType type) {
		super.reloadData(type);
		mType = type.getType();
		reload();
	}

	/**
	 * 刷新数据
	 */
	protected void reload() {
		// Clearing rows and resetting the cursor makes the coming response the first page; pull-up
		// stays off until that response decides.
		mAdapter.clear();
		mMinTime = -1;
		loadData();
		mListView.setPullLoadEnable(false);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		reload(); //刷新
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Continues from the current mMinTime cursor without clearing.
		loadData();
	}
	
	/**
	 * 行的子控件点击事件
	 */
	@Override
	public void OnClickListener(View parentV, View v, Integer position,
			Object values) {
		if (!hideMenu()) {
			switch (v.getId()) {
			case R.id.rl_praised:
				doPraisedBbs((TBbs)values);
				break;
			case R.id.tv_comment:
				// Commenting goes ahead only when doPostPre returns true.
				if (SysUtil.doPostPre(getActivity())) {
					// Remembered so that onSend knows which post the comment belongs to.
					mSelBbs = mAdapter.getItem(position);
					mFaceRelativeLayout.showFaceView();
				}
				break;
			case R.id.iv_head:
				TBbs bbs = mAdapter.getItem(position);
				UserCenterActivity.showActivity(getActivity(), bbs.getUref().get_id());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 赞帖子
	 * @param tBbs 帖子资源
	 */
	private void doPraisedBbs(TBbs tBbs) {
		if(SysUtil.doPostPre(getActivity())){
			Map<String, String> params = new HashMap<String, String>();
			if(tBbs.getPd() == 1){ // 0:没赞过, 1:赞过
				params.put("p", String.valueOf(0)); // 0: 取消赞, 1: 赞
				tBbs.setPc(tBbs.getPc() - 1);
				tBbs.setPd(0);
				// Removes only the first entry whose id matches the current user.
				for(int i = 0; i < tBbs.getPp().size(); i++){
					if(tBbs.getPp().get(i).get_id().equals(TourApplication.UserMgr().getId())){
						tBbs.getPp().remove(i);
						break;
					}
				}
			}else{
				params.put("p", String.valueOf(1)); // 0: 取消赞, 1: 赞
				tBbs.setPc(tBbs.getPc() + 1);
				tBbs.setPd(1);
				// The current user is put at the head of the praisers list.
				tBbs.getPp().add(0, TourApplication.getInstance().getUserMgr().getData());
			}
			
			mAdapter.update(tBbs);
			
			params.put("bid", tBbs.get_id());	
			postRequest(DataUrl.praiseBbsUrl(), TBase.class, false, 
					new VolleyListener.OneListener<TBase>(){
				@Override
				public void onResponse(TBase response) {
					
				}
			}, 
			new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
					}
			}, params);
		}
	}

	/**
	 * Builds a timestamped .jpg path under external storage and asks the camera to write the photo
	 * there.
	 */
	public void openActionPhoto() {
		try {
			// 设置文件保存路径这里放在跟目录下
			String savePath = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/upicture"
						+ (new Date().getTime())
						+ ".jpg";
			}
			// Kept so onActivityResult can find the file; the camera result carries no data of its
			// own.
			mActionPhotoPath = savePath;

			if (savePath.length() > 0) {
				File imageFile = new File(savePath);
				Uri imageFileUri = Uri.fromFile(imageFile);// 获取文件的Uri

				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A gallery pick supplies a URI in data, while the camera wrote
		// to mActionPhotoPath. Exceptions are printed and ignored.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_CODE_ADDITEM) {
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

	private void doUpload(String uri, final int imgIndex) {
		// UNDEFINED_KEY lets the storage service choose the key, which comes back in ret.getKey().
		String key = IO.UNDEFINED_KEY;
		PutExtra extra = new PutExtra();
		extra.checkCrc = 1;
		extra.params.put("x:arg", "value");

		// If compression yields no URI, this image is skipped and the chain moves on to the next
		// index.
		Uri newUri = PicCompress.getSmallBitmapUri(uri, getActivity());
		
		if (newUri == null) {
			commitData(imgIndex + 1);
		} else {
			Context context = getActivity().getApplicationContext();
			IO.putFile(context, mUploadAuth, key, newUri, extra, new CallBack() {

								@Override
								public void onProcess(long current, long total) {
									// Progress for logging only: 512 of 2048 bytes gives 25.
									int percent = (int) (current * 100 / total);

									Log.d(TAG, "上传中: " + current + "/" + total
											+ "  " + current / 1024 + "K/"
											+ total / 1024 + "K; " + percent
											+ "%");
								}

								@Override
								public void onSuccess(UploadCallRet ret) {
									String key = ret.getKey();
									String redirect = "http://images.example/"
											+ key;
									String redirect2 = "http://images-u.example/"
											+ key;
									Log.d(TAG, "上传成功! ret: " + ret.toString()
											+ "  \r\n可到" + redirect + " 或  "
											+ redirect2 + " 访问");
									// The key must be added before continuing, so doUploadData
									// sees every uploaded image.
									mImgKeyList.add(key);

									commitData(imgIndex + 1);
								}

								// Ends the chain: the loading dialog is hidden and the comment is
								// not posted.
								@Override
								public void onFailure(CallRet ret) {
									Log.e(TAG, "错误: " + ret.toString());
									ShowToast("上传图片失败");
									hideLoading();
								}
							});
		}
	}

	/**
	 * Uploads image imgIndex, or posts the comment once every index is used. With two images:
	 * commitData(0) uploads image 0, then commitData(1) uploads image 1, then commitData(2) calls
	 * doUploadData.
	 */
	private void commitData(int imgIndex) {
		if (mImageList != null && mImageList.size() > imgIndex) {
			String path = mImageList.get(imgIndex);

			doUpload(path, imgIndex);
		} else {
			doUploadData();
		}
	}

	/**
	 * Joins non-empty entries with commas: ["a", "", "b"] gives "a,b", and null gives "".
	 */
	private String list2Str(List<String> ls) {
		String value = "";
		if(ls != null){
			for (String item : ls) {
				if (!TextUtils.isEmpty(item)) { 
					if (value.length() > 0) {
						value += ",";
					}
					value += item;
				}
			}
		}

		return value;
	}

	private void doUploadData() {
		// With no text and no uploaded keys there is nothing to send, so only the dialog is
		// closed.
		if (TextUtils.isEmpty(mCommentMsg) && mImgKeyList.size() == 0) {
			hideLoading();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("desc", mCommentMsg);
			params.put("bid", mSelBbs.get_id());
			params.put("imgs", list2Str(mImgKeyList));
			postRequest(DataUrl.addBbsComment(), TBbsComm.class, true, 
					new VolleyListener.OneListener<TBbsComm>(){
				@Override
					public void onResponse(TBbsComm response) {
						// mSelBbs is the adapter's own item, so raising its comment count and
						// notifying refreshes that row.
						if(response != null){
							if(mSelBbs != null){
								mSelBbs.setCc(mSelBbs.getCc() + 1);
								mAdapter.notifyDataSetChanged();
								mSelBbs = null;
							}
	
							mFaceRelativeLayout.clearData();
							SysUtil.showShortToast(getActivity(), "评论成功!");
							mFaceRelativeLayout.hideFaceView();
						}
					}
	
				}, new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
						// On failure the selection is dropped and the panel closed, but the typed
						// input is kept.
						mSelBbs = null;
						mFaceRelativeLayout.hideFaceView();		
					}
				}, params);
		}
	}

	
	/**
	 *  提交表单到服务器
	 */
	@Override
	public void onSend(String msg, List<String> pics) {
		// Without a selected post, the panel simply closes. Empty text with no pictures does
		// nothing. Null text becomes "" so "desc" is never null.
		if (SysUtil.doPostPre(getActivity())) {
			if (mSelBbs == null) {
				mFaceRelativeLayout.hideFaceView();
			} else {
				mCommentMsg = msg;
				mImageList = pics;
				if (TextUtils.isEmpty(mCommentMsg)
						&& (mImageList == null || mImageList.size() == 0)) {
				} else {
					if (TextUtils.isEmpty(mCommentMsg)) {
						mCommentMsg = "";
					}
					showLoading(LoadingDialog.T_DOING);
					// Reset before the chain starts so keys from an earlier send are not included.
					mImgKeyList = new ArrayList<String>();
					commitData(0);
				}
			}
		}
	}

	@Override
	public void onViewClick(View v) {
		// Routes the input panel's gallery and camera buttons.
		switch (v.getId()) {
		case R.id.tv_input_picture:
			openSelectPhotoActivity();
			break;
		case R.id.tv_input_camera:
			openActionPhoto();
			break;
		default:
			break;
		}
	}

	protected void onJiaClicked() {
		// Choice 0 opens the camera and 1 the gallery, so the order of select_pic_items must
		// match.
		String[] items = getResources().getStringArray(R.array.select_pic_items);
		new AlertDialog.Builder(getActivity()).setTitle("请点击选择").setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openActionPhoto();
						} else if (which == 1) {
							openSelectPhotoActivity();
						}
					}
				}).show();
	}

	/*
	 * 点击加号
	 */
	@Override
	public void onJiaClick(View v) {
		onJiaClicked();
	}

	protected void hideInput() {
	}

	/**
	 * View触摸事件监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tapping anywhere on the list closes the input panel; the result of super.onTouch is
		// returned unchanged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFaceRelativeLayout.hideFaceView();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}

		return super.onTouch(v, event);
	}

	private void initListDel(){		
		// Swipe-to-delete is added only when listing added posts and mUserId is the signed-in
		// user. Its single red, 90dp item is menu index 0.
		if(mLoadType == BbsListActivity.IType.TAdd && TourApplication.UserMgr().isMyself(mUserId)){
			// step 1. create a MenuCreator
			SwipeMenuCreator creator = new SwipeMenuCreator() {
	
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem openItem = new SwipeMenuItem(
							getActivity().getApplicationContext());
					openItem.setBackground(new ColorDrawable(Color.rgb(0xE3,
							0x17, 0x0D)));
					
					openItem.setWidth(PixelUtil.dp2px(90));
					openItem.setTitle("删除");
					openItem.setTitleSize(18);
					openItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(openItem);
				}
			};
			mListView.setMenuCreator(creator);
	
			// step 2. listener item click event
			mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					switch (index) {
					case 0:
						delBbs(position);
						break;
					}
				}
			});
		}
	}
	
	/**
	 * The request is sent only if the row exists and doPostPre allows it. On success the row at
	 * mDelPos is removed and the no-data image updated; on error only the dialog and mDelPos are
	 * reset.
	 */
	private void delBbs(int position) {
		TBbs item = mAdapter.getItem(position);
		if(item != null && SysUtil.doPostPre(getActivity())){
			showLoading(LoadingDialog.T_DOING); // 加载框
			
			mDelPos = position;
			Map<String, String> params = new HashMap<String, String>();
			params.put("bid", item.get_id());
			postRequest(DataUrl.delUserBbs(), TUserReply.class, true, 
					new VolleyListener.OneListener<TUserReply>(){
					@Override
					public void onResponse(TUserReply response) {
						SysUtil.showShortToast(getActivity(), "删除成功");
						if(mDelPos != -1)
							mAdapter.remove(mDelPos);
						mDelPos = -1;
						hideLoading();
						updateDataState();
					}
				}, 
				new VolleyListener.ErrListener() {
					@Override
					public void onErr(VolleyError error) {
						hideLoading();
						mDelPos = -1;
					}
				}, params);
		}
	}
	
	/**
	 * Applies the same empty-list rule that loadData uses after each page.
	 */
	private void updateDataState(){
		if(mAdapter.getCount() > 0){
			setViewVisible(R.id.iv_no_data, false);
		} else {
			setViewVisible(R.id.iv_no_data, true);
		}
	}
}
