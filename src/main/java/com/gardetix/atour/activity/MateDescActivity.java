/*
 * Builds and submits a form for posting a companion-seeking trip: title, description, destination,
 * start date, head count, travel way, sex preference, spending type and up to four photos. The
 * destination comes either from a TSpot passed in the intent or from the result of
 * MateAddrActivity, and the date from a weekend list or a date picker. The chosen start date is
 * stored as a Date in the time TextView's tag, and each photo's Uri in its ImageView's tag.
 * Submitting runs a chain: commitData walks the four slots, doUpload compresses and uploads each
 * filled one to Qiniu and collects the returned keys, and doUploadData then posts all fields to
 * the server. When the post succeeds, MateDetailActivity opens with the created TMate and this
 * screen finishes.
 */
package com.gardetix.atour.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.bean.TSpot;
import com.gardetix.atour.dialog.ConsumeDialog;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.qiniu.QToken;
import com.gardetix.atour.util.CalendarUtil;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;
import com.gardetix.atour.util.PicCompress;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.util.ThumbBitmap;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.CheckButton;
import com.gardetix.atour.widget.LoadingDialog;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MateDescActivity extends BaseActivity implements
		View.OnTouchListener, CheckButton.OnCheckClickListener, ConsumeDialog.ISelItemListener {

	/**
	 * Log tag used by TLog and Log calls in this class.
	 */
	private final String TAG = "MateDescActivity";
	/**
	 * The three request codes are 512, 515 and 516, so onActivityResult can tell gallery, camera
	 * and address results apart.
	 */
	protected static final int REQUEST_CODE_ADDITEM = 512;
	protected static final int REQUEST_CODE_ACTIONPHOTO = REQUEST_CODE_ADDITEM + 3;
	protected static final int REQUEST_CODE_ADDR = REQUEST_CODE_ADDITEM + 4;
	/**
	 * Slot the user last tapped; onActivityResult writes the picked or captured image into this
	 * view.
	 */
	private ImageView mIbCurrSel;
	private TextView mTvTime, mTvMoney, mTvAddr;// 多久的，多少钱，多远的，,
	private EditText mEtDesc, mEtPersons,mEtTitle;// 人数
	/**
	 * Target file for the camera; it is set before the capture intent starts and read back when
	 * the result arrives.
	 */
	private String mActionPhotoPath;
	private ImageView mIbImage1, mIbImage2, mIbImage3, mIbImage4;
	private CheckButton mCbSex1, mCbSex2, mCbSex3, mCbWay1, mCbWay2, mCbWay3;
	private Authorizer mUploadAuth;
	private TSpot mTSpot;
	private ScrollView mSvContainer;

	/**
	 * Upload keys in slot order, joined into the "files" parameter; submit clears it so a retry
	 * does not repeat keys.
	 */
	protected List<String> mImgKeyList;
	/**
	 * Destination fields filled by initSpot or by the address result, and sent as-is in
	 * doUploadData.
	 */
	private String mSelName,mSelAddr;
	private Double mSelLat, mSelLng;
	private String mSelCity,mSelCityId,mSelProv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The upload authorizer is built before initView so it is ready before any submit can
		// start an upload.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mate_desc);
		mUploadAuth = new Authorizer();
		mUploadAuth.setUploadToken(QToken.uploadToken());
		initView();
		initTitle();
	}

	protected void initTitle() {
		initTopBarForLeft(getResources().getString(R.string.title_add_mate));
	}

	/**
	 * The spot's address is preferred over its name for display; city and province are left empty
	 * because the spot supplies only a city id.
	 */
	private void initSpot() {
		mTSpot = (TSpot) getIntent().getSerializableExtra("spot");
		if (mTSpot != null) {
			mSelName = mTSpot.getName();
			mSelAddr = mTSpot.getAddr();
			mSelLat = (double) mTSpot.getLoc().getLatitude();
			mSelLng = (double) mTSpot.getLoc().getLongitude();
			mSelCity = "";
			mSelCityId = mTSpot.getCity_id();
			mSelProv = "";
			String addr = mSelName;
			if (!TextUtils.isEmpty(mSelAddr)) {
				addr = mSelAddr;
			}
			mTvAddr.setText(addr);
		}
	}

	/**
	 * initMateTime and initSpot run last because they write into mTvTime and mTvAddr, which must
	 * already be found.
	 */
	private void initView() {
		mSvContainer = (ScrollView) findViewById(R.id.sv_container);
		mSvContainer.setOnTouchListener(this);
		mImgKeyList = new ArrayList<String>();
		mEtPersons = (EditText) findViewById(R.id.et_person);
		// Moves the cursor to the end of the person-count field's initial text.
		setEditSelection();
		View v = findViewById(R.id.ib_add_num);
		v.setOnClickListener(this);
		v = findViewById(R.id.ib_sub_num);
		v.setOnClickListener(this);
		v = findViewById(R.id.btn_submit);
		v.setOnClickListener(this);

		mIbImage1 = (ImageView) findViewById(R.id.ib_img1);
		mIbImage2 = (ImageView) findViewById(R.id.ib_img2);
		mIbImage3 = (ImageView) findViewById(R.id.ib_img3);
		mIbImage4 = (ImageView) findViewById(R.id.ib_img4);
		
		// All four slots are sized the same, which getImageThumbnail relies on when it measures
		// only the first slot.
		resetImageView(R.id.ib_img1);
		resetImageView(R.id.ib_img2);
		resetImageView(R.id.ib_img3);
		resetImageView(R.id.ib_img4);

		mCbSex1 = (CheckButton) findViewById(R.id.cb_sex1);
		mCbSex2 = (CheckButton) findViewById(R.id.cb_sex2);
		mCbSex3 = (CheckButton) findViewById(R.id.cb_sex3);

		mCbWay1 = (CheckButton) findViewById(R.id.cb_way1);
		mCbWay2 = (CheckButton) findViewById(R.id.cb_way2);
		mCbWay3 = (CheckButton) findViewById(R.id.cb_way3);

		mCbSex1.setOnCheckListener(this);
		mCbSex2.setOnCheckListener(this);
		mCbSex3.setOnCheckListener(this);

		mCbWay1.setOnCheckListener(this);
		mCbWay2.setOnCheckListener(this);
		mCbWay3.setOnCheckListener(this);
		
		mEtTitle = (EditText) findViewById(R.id.et_title);
		mEtDesc = (EditText) findViewById(R.id.et_desc);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvMoney.setOnClickListener(this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTime.setOnClickListener(this);
		mTvAddr = (TextView) findViewById(R.id.tv_addr);
		mTvAddr.setOnClickListener(this);
		
		initMateTime();
		initSpot();
	}

	protected void resetImageView(int btnID) {
		ImageView ibCard = (ImageView) findViewById(btnID);
		// 一行放四张图片
		int width = (mScreenWidth - (int) (55 * mDensity)) / 4;
		ViewGroup.LayoutParams para1 = ibCard.getLayoutParams();
		para1.height = width;
		para1.width = width;
		ibCard.setLayoutParams(para1);
		// Slot taps go to onClick, which either clears the slot or opens the photo chooser.
		ibCard.setOnClickListener(this);
	}

	/**
	 * On Sunday the default is CalendarUtil.getNextSaturday(). On Saturday, when the next day is
	 * Sunday, it is getSunday(). On any other day it is getSaturday().
	 */
	private void initMateTime() {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		// 1 星期天,跳过
		int value = calendar.get(Calendar.DAY_OF_WEEK);
		if (value == Calendar.SUNDAY) {
			date = CalendarUtil.getNextSaturday();
		} else {
			calendar.add(Calendar.DATE, 1);// 往后推一天
			value = calendar.get(Calendar.DAY_OF_WEEK);
			date = CalendarUtil.getSaturday();
			if (value == Calendar.SUNDAY) {
				date = CalendarUtil.getSunday();
			}
		}
		setMateTime(date);
	}
	
	/**
	 * The date goes through CalendarUtil.getEndDate before it is shown and stored in the tag, so
	 * the same adjusted Date is later sent as start_time and seeds the date picker.
	 */
	private void setMateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		Date time = CalendarUtil.getEndDate(calendar);
		mTvTime.setText(Format.toMateRichTime(time));
		mTvTime.setTag(time);
	}

	private void openDateDialog() {
		Calendar ca = Calendar.getInstance();
		int value = ca.get(Calendar.DAY_OF_WEEK);

		final List<Date> lsDate = new ArrayList<Date>();
		// On Sunday the current Saturday is left out, so the list holds three dates instead of
		// four.
		if (value != Calendar.SUNDAY) {
			lsDate.add(CalendarUtil.getSaturday());
		}
		lsDate.add(CalendarUtil.getSunday());
		lsDate.add(CalendarUtil.getNextSaturday());
		lsDate.add(CalendarUtil.getNextSunday());

		// One extra entry is appended after the dates, so each index below lsDate.size() maps
		// straight to lsDate. On a Monday, for example, indexes 0-3 are dates and 4 opens the
		// picker.
		final String[] arrDate = new String[lsDate.size() + 1];
		for (int i = 0; i < lsDate.size(); ++i) {
			arrDate[i] = Format.toMateRichTime(lsDate.get(i));
		}
		arrDate[lsDate.size()] = "其它时间";

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("选择时间");
		b.setItems(arrDate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is detected by comparing labels, so it must match the text written
				// into the last array entry above.
				if (arrDate[which].equals("其它时间")) {
					selectMateTime();
				} else {
					setMateTime(lsDate.get(which));
				}
			}
		});
		AlertDialog dlg = b.create();
		dlg.show();
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			 // Calendar.set keeps the current time of day; setMateTime then passes the date
			 // through getEndDate.
			 Calendar calendar=Calendar.getInstance();
		     calendar.set(year, month, dayOfMonth);   
		      
		     setMateTime(calendar.getTime());
		}
	};

	private void selectMateTime() {
		// The picker opens on the stored date when one exists, otherwise on today.
		Calendar c2 = Calendar.getInstance();
		if (mTvTime.getTag() != null) {
			Date d = (Date) mTvTime.getTag();
			c2.setTime(d);
		}
		// Captured when the dialog is built and used as the lower bound when the picked date is
		// checked.
		final Calendar calendar = Calendar.getInstance();

		DatePickerDialog dialog = new DatePickerDialog(this, dateListener,
				c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
				c2.get(Calendar.DAY_OF_MONTH));
		DatePicker datePicker = dialog.getDatePicker();
		// 不允许选择今天以前的日期
		datePicker.init(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
				c2.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker picker, int year,
							int month, int day) {
						Calendar c3 = Calendar.getInstance();
						c3.set(year, month, day);
						// A date earlier than the captured moment resets the picker to that day,
						// and this listener is attached again.
						if (c3.compareTo(calendar) < 0) {
							picker.init(calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH), this);
						}
					}
				});
		dialog.show();
	}

	
	private void setEditSelection(){
		  //将光标移动到最后面
	     CharSequence text = mEtPersons.getText();
	        // 如果不为空，把光标移动到最后面
	      if(text instanceof Spannable){
	          Spannable spanText = (Spannable)text;
	          Selection.setSelection(spanText, text.length());
	       }
	}
	
	/**
	 * Returns 0 for empty text. For text that does not parse, including numbers too large for an
	 * int, it logs, resets the field to "0" and returns 0.
	 */
	private int getPersonNum() {
		int nTotal = 0;
		try {
			String szPN = mEtPersons.getText().toString();
			if (szPN != null && szPN.length() != 0) {
				nTotal = Integer.parseInt(szPN);
			}
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			mEtPersons.setText("0");
		}
		return nTotal;
	}

	/**
	 * The buttons keep the count within 1 to 99: add stops at 99 and subtract stops at 1. A typed
	 * value outside that range stays until a button moves it, so 0 plus add gives 1.
	 */
	private void updatePersonNum(boolean bAdd) {
		int nTotal = getPersonNum();
		if (bAdd) {
			if (nTotal < 99) {
				nTotal++;
			}
		} else {
			if (nTotal > 1) {
				nTotal--;
			}
		}
		mEtPersons.setText(String.valueOf(nTotal));
		// setText puts the cursor back at the start, so it is moved to the end again.
		setEditSelection();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		case R.id.tv_time:
			openDateDialog();
			break;
		case R.id.ib_sub_num:
			updatePersonNum(false);
			break;
		case R.id.ib_add_num:
			updatePersonNum(true);
			break;
		case R.id.tv_money:
			selMoneyType();
			break;
		// The picked destination comes back in onActivityResult under REQUEST_CODE_ADDR.
		case R.id.tv_addr: {
			Intent t = new Intent(this, MateAddrActivity.class);
			startActivityForResult(t, REQUEST_CODE_ADDR);
		}
			break;
		case R.id.ib_img1:
		case R.id.ib_img2:
		case R.id.ib_img3:
		case R.id.ib_img4:
			mEtTitle.clearFocus();
			mIbCurrSel = (ImageView) v;
			// Tapping a filled slot clears its Uri and restores the add icon instead of replacing
			// the photo; only an empty slot opens the chooser.
			if (mIbCurrSel.getTag() != null) {
				mIbCurrSel.setTag(null);
				mIbCurrSel.setImageResource(R.drawable.icon_add_pic);
			} else
				onJiaClicked();
			break;
		default:
			break;
		}
	}

	private void selMoneyType() {
		ConsumeDialog dlg = new ConsumeDialog(this);
		dlg.setTitle("设置类型");
		dlg.setSelItemListener(this);
		dlg.show();
	}

	private void submit() {
		// Returns at once when SysUtil.doPostPre reports false, before any field is checked.
		if (!SysUtil.doPostPre(this)){
			return;
		}
		if(TextUtils.isEmpty(mEtTitle.getText().toString())){
			ShowToast("请先输入主题");
			return;
		}
		if(TextUtils.isEmpty(mTvAddr.getText().toString())){
			ShowToast("请先选择目的地");
			return;
		}
		if(TextUtils.isEmpty(mTvTime.getText().toString())){
			ShowToast("请先选择出发时间");
			return;
		}
		
		// The count is read again here because the field may have been typed in directly.
		int nTotal = getPersonNum();
		if (nTotal <= 0) {
			ShowToast("缺伴人数不能为0");
			return;
		}
		showLoading(LoadingDialog.T_ADDING);
		mImgKeyList.clear();

		// Starts the upload chain at slot 0. The loading dialog stays up until the post finishes
		// or an upload fails.
		commitData(0);
	}

	protected void openSelectPhotoActivity(int requestCode) {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, requestCode);
	}

	/**
	 * The file name uses the current time in milliseconds to stay distinct. When external storage
	 * is not mounted, the path is empty and no camera intent starts.
	 */
	public void openActionPhoto() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				mActionPhotoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/upicture"
						+ (new Date()).getTime() + ".jpg";

			} else {

				mActionPhotoPath = "";
			}
			if (mActionPhotoPath.length() > 0) {
				File imageFile = new File(mActionPhotoPath);
				Uri imageFileUri = Uri.fromFile(imageFile);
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

	/**
	 * Item 0 starts the camera and item 1 opens the gallery; any other index does nothing.
	 */
	protected void onJiaClicked() {
		String[] items = getResources().getStringArray(R.array.select_pic_items);
		new AlertDialog.Builder(this)
				.setTitle("请点击选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openActionPhoto();
						} else if (which == 1) {
							openSelectPhotoActivity(REQUEST_CODE_ADDITEM);
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled results are ignored. Any exception while handling a result is printed, so
			// the screen keeps its previous state.
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_CODE_ADDITEM) { // 从相册选择
					Uri uri = data.getData();
					addGalleryImageView(uri);
				} else if (requestCode == REQUEST_CODE_ACTIONPHOTO) { // 拍照片
					File f = new File(mActionPhotoPath);
					addGalleryImageView(Uri.fromFile(f));
				} else if (requestCode == REQUEST_CODE_ADDR) { // ---设置目的地返回
					mSelName = data.getStringExtra("name");
					mSelAddr = data.getStringExtra("addr");
					// Coordinates default to 0 when the extras are missing.
					mSelLat = data.getDoubleExtra("lat", 0);
					mSelLng = data.getDoubleExtra("lng", 0);
					mSelCity = data.getStringExtra("city");
					mSelCityId = data.getStringExtra("city_id");
					mSelProv = data.getStringExtra("prov");
					// Shows "name(addr)" when both are present, the address alone when the name is
					// empty, and otherwise the name. For example, "Park" and "1 Road" give "Park(1
					// Road)".
					String addr = mSelName;
					if (!TextUtils.isEmpty(mSelAddr)) {
						if(TextUtils.isEmpty(mSelName)){
							addr = mSelAddr;
						}else{
							addr += ("(" + mSelAddr + ")");
						}
					}
					mTvAddr.setText(addr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void addGalleryImageView(Uri uri) {
		mIbCurrSel.setImageBitmap(getImageThumbnail(uri));
		// The Uri in the tag is what getUploadImage reads at submit time.
		mIbCurrSel.setTag(uri);
	}
	
	protected Bitmap getImageThumbnail(Uri uri) {
		// The target size is the first slot's size minus its left padding on both sides.
		int padding = mIbImage1.getPaddingLeft();
		Bitmap  bitmap = ThumbBitmap.getImageThumbnail(getFilePath(uri), mIbImage1.getWidth() - 2*padding, mIbImage1.getHeight() - 2*padding);
		Log.e("ssss", "width: "+mIbImage1.getWidth()+", height: "+mIbImage1.getHeight());
		Log.e("yyyy", "width: "+bitmap.getWidth()+", height: "+bitmap.getHeight());
		return bitmap;
	}
	
	/**
	 * Looks up the DATA column for the Uri. It returns null when the query has no row and falls
	 * back to uri.getPath() when anything throws.
	 */
	protected String getFilePath(Uri uri) {
		String img_path = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				img_path = cursor.getString(column_index);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			img_path = uri.getPath();
		}
		return img_path;
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtPersons.getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the ScrollView still gets the touch and scrolls.
		hideKeyboard();
		return false;
	}

	/**
	 * Each group of three behaves like a radio group: all three are cleared and then the tapped
	 * one is checked. For an id outside both groups, only that button is checked.
	 */
	@Override
	public void onCheckClick(View v) {
		switch (v.getId()) {
		case R.id.cb_way1:
		case R.id.cb_way2:
		case R.id.cb_way3:
			mCbWay1.setChecked(false);
			mCbWay2.setChecked(false);
			mCbWay3.setChecked(false);
			break;
		case R.id.cb_sex1:
		case R.id.cb_sex2:
		case R.id.cb_sex3:
			mCbSex1.setChecked(false);
			mCbSex2.setChecked(false);
			mCbSex3.setChecked(false);
			break;
		default:
			break;
		}

		CheckButton btn = (CheckButton) v;
		btn.setChecked(true);
	}
	
	/**
	 * Maps slot indexes 0-3 to the four ImageViews; any other index has no tag and returns null.
	 */
	private Uri getUploadImage(int imgIndex){
		Uri uri=null;
		Object obj = null;
		switch (imgIndex) {
		case 0:
			obj = mIbImage1.getTag();
			break;
		case 1:
			obj = mIbImage2.getTag();
			break;
		case 2:
			obj = mIbImage3.getTag();
			break;
		case 3:
			obj = mIbImage4.getTag();
			break;
		}
		if(obj!=null){
			try{
				uri = (Uri)obj;
				String[] proj = { MediaStore.Images.Media.DATA };
		        // A Uri is returned only when its DATA path names an existing file. If the lookup
		        // throws, the Uri taken from the tag is returned without that check.
		        Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
		        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        actualimagecursor.moveToFirst();
		        String img_path = actualimagecursor.getString(actual_image_column_index);
		        File file = new File(img_path);
				if(!file.exists()){
					uri = null;
				}
	        }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
		return uri;
	}
	
	/**
	 * Images upload one at a time by slot index, starting from 0; empty slots are skipped, and
	 * index 4 ends the chain and posts the form.
	 */
	private void commitData(int imgIndex){
		Uri uri = getUploadImage(imgIndex);
		if(uri!=null){
			doUpload(uri,imgIndex);
		}else if(imgIndex<4){
			// The recursion depth is at most five, one call per index from 0 to 4.
			commitData(imgIndex+1);
		}else{
			doUploadData();
		}
	}
	
	private void doUploadData() {
		String addrName = mSelName;
		String addrDetail = mSelAddr;
		// Name and detail fill in for each other, so a destination with only one of them sends it
		// in both fields.
		if(TextUtils.isEmpty(addrDetail)){
			addrDetail = addrName;
		}
		if(TextUtils.isEmpty(addrName)){
			addrName = addrDetail;
		}
		
		int nTotal = getPersonNum();
		double lat = mSelLat;
		double lng = mSelLng;
		int trWay = getSelWay();
		int trSex = getSelSex();
		String desc = mEtDesc.getText().toString();
		// Milliseconds since the epoch of the Date stored by setMateTime.
		long timeBegin = ((Date) mTvTime.getTag()).getTime();
		// Sends the label chosen in ConsumeDialog as shown.
		String consume = mTvMoney.getText().toString();
		String title = mEtTitle.getText().toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("desc", desc);
		params.put("dest_addr", addrDetail);
		params.put("summary", addrName);
		
		params.put("files", listToString(mImgKeyList));
		params.put("start_time", String.valueOf(timeBegin));
		params.put("travel_way", String.valueOf(trWay));
		params.put("sex_type", String.valueOf(trSex));
		params.put("consume", consume);
		params.put("max_users", String.valueOf(nTotal));
		params.put("leader_id", TourApplication.UserMgr().getId());
		params.put("create_geo", TourApplication.getInstance().getAddrMgr().getGeo());
		params.put("create_addr", TourApplication.getInstance().getAddrMgr().getAddr());
		// Longitude comes first, then latitude. Locale.US keeps the decimal point a dot, so lng
		// 116.4 and lat 39.9 give "116.400000,39.900000".
		params.put("dest_geo", String.format(Locale.US, "%f,%f", lng, lat));
		params.put("title", title);
		params.put("city", mSelCity);
		params.put("city_id", mSelCityId);
		params.put("prov", mSelProv);
		// spot_id is sent only when the screen was opened with a spot.
		if (mTSpot != null) {
			params.put("spot_id", mTSpot.get_id());
		}
		postRequest(DataUrl.addMateUrl(), TMate.class, true,
				new VolleyListener.OneListener<TMate>() {

					@Override
					public void onResponse(TMate response) {
						Intent intent = new Intent(MateDescActivity.this,
								MateDetailActivity.class);
						intent.putExtra("data", response);
						// The detail screen gets the server's TMate, and this screen finishes so
						// Back does not return to the filled form.
						startAnimActivity(intent);
						finish();
					}
				}, new VolleyListener.ErrListener() {

					@Override
					public void onErr(VolleyError error) {

					}
				}, params);
	}
	
	/**
	 * Joins with commas and no spaces: ["a","b"] gives "a,b", an empty list gives "", and null
	 * gives null.
	 */
	public static String listToString(List<String> stringList) {
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Only the first two way buttons map to their own constants; the third, or no selection, sends
	 * MATE_WAY_OTHER.
	 */
	private int getSelWay(){
		int num = ConstV.MATE_WAY_OTHER;
		if(mCbWay1.isChecked()){
			num = ConstV.MATE_WAY_DRIVE;
		}else if(mCbWay2.isChecked()){
			num = ConstV.MATE_WAY_BUS;
		}
		return num;
	}
	
	/**
	 * The first button sends SEX_NV and the second SEX_NAN; the third, or no selection, sends
	 * SEX_ALL.
	 */
	private int getSelSex(){
		int num = ConstV.SEX_ALL;
		if(mCbSex1.isChecked()){
			num = ConstV.SEX_NV;
		}else if(mCbSex2.isChecked()){
			num = ConstV.SEX_NAN;
		}
		return num;
	}
	
	private void doUpload(Uri uri, final int imgIndex) {
		String key = IO.UNDEFINED_KEY;
		PutExtra extra = new PutExtra();
		extra.checkCrc = 1;
		extra.params.put("x:arg", "value");
		
		// A null compressed Uri skips this slot and moves on, so the photo is dropped without a
		// message.
		Uri uriSmall = PicCompress.getSmallBitmapUri(uri,this);
		if(uriSmall==null){
			commitData(imgIndex+1);
			return;
		}
		
		// The stored key is read from the upload result rather than taken from the local key.
		IO.putFile(getApplicationContext(), mUploadAuth, key, uriSmall, extra, new CallBack() {
			@Override
			public void onProcess(long current, long total) {
				// Progress is only logged; the loading dialog does not show it.
				int percent = (int) (100 * current / total);
				Log.d(TAG, "上传中: " + current + "/" + total + "  " + (current / 1024)
						+ "K/" + (total / 1024) + "K; " + percent + "%");
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				String key = ret.getKey();
				String redirect = "http://images.example/" + key;
				String redirect2 = "http://images-alt.example/" + key;
				Log.d(TAG, "上传成功! ret: " + ret.toString() + "  \r\n可到"
						+ redirect + " 或  " + redirect2 + " 访问");
				// Keys are appended before the next slot starts, so their order follows slot
				// order.
				mImgKeyList.add(key);
				// 继续上传下一张图片
				commitData(imgIndex+1);
			}

			@Override
			public void onFailure(CallRet ret) {
				Log.e(TAG, "错误: " + ret.toString());
				ShowToast("上传图片失败");
				// A failure ends the chain here: the form is not posted, and the keys already
				// collected are cleared on the next submit.
				hideLoading();
			}
		});
	}

	/**
	 * ConsumeDialog callback; the chosen label becomes the money text, which is later sent as
	 * "consume".
	 */
	@Override
	public void onSelValue(String value) {
		mTvMoney.setText(value);
	}
}
