/*
 * Screen for writing a new forum post: a title, a description, a type picked in BbsTypeDialog, and
 * pictures taken with the camera or picked from the gallery. Pictures live in UploadImgsAdapter,
 * whose grid uses an empty-string entry as the "add" cell; tapping that cell offers camera or
 * gallery. On submit the inputs are checked, then commitData and doUpload chain through upload
 * callbacks, compressing and uploading one picture at a time to Qiniu. Each returned key is
 * collected in mImgKeyList. After the last picture, doUploadData posts the text, keys, address and
 * type, and a successful reply opens the new post's detail screen and closes this one.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.UploadImgsAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.bean.TBbs;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.dialog.BbsTypeDialog;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.qiniu.QToken;
import com.gardetix.atour.util.PicCompress;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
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

public class BbsAddActivity extends BaseActivity
	implements 
	View.OnTouchListener,
	BbsTypeDialog.ISelItemListener, 
	AdapterView.OnItemClickListener,
	CommonAdapter.onInternalClickListener {
	private final String TAG = "BbsAddActivity";
	private Authorizer mUploadAuth;

	private TextView mTvType;
	private EditText mEtTitle;
	private EditText mEtDesc;
	private HorizontalScrollView mHScrollView;
	private GridView mGridView;	
	private UploadImgsAdapter mUploadImgsAdapter;
	private ScrollView mSvContainer;
	
	protected List<String> mImgKeyList;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	protected static final int REQUEST_CODE_ADDITEM = 0x200;
	protected static final int REQUEST_CODE_ACTIONPHOTO = 0x203;

	/**
	 * File the camera is told to write to; onActivityResult reads it back afterwards.
	 */
	private String mActionPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_add);
		// Restores the camera path written by onSaveInstanceState.
		if (savedInstanceState != null) {
			mActionPhotoPath = savedInstanceState.getString("photo_path");
		}
		
		// One upload token is set per screen and reused for every picture upload.
		mUploadAuth = new Authorizer();
		mUploadAuth.setUploadToken(QToken.uploadToken());
		
		initView();
		initTitle();
	}
	
	protected void initTitle() {
		initTopBarForLeft(getResources().getString(R.string.title_add_bbs));
	}
	
	private void initView() {
		mSvContainer = (ScrollView) findViewById(R.id.sv_container);
		// Any touch on the scroll container hides the keyboard (see onTouch).
		mSvContainer.setOnTouchListener(this);
		
		mHScrollView = (HorizontalScrollView) findViewById(R.id.hsv_upload_pics);
		
		mImgKeyList = new ArrayList<String>();
		
		mGridView = (GridView) findViewById(R.id.gv_pics);
		
		mUploadImgsAdapter = new UploadImgsAdapter(this);
		mUploadImgsAdapter.setDelListener(this);
		mGridView.setAdapter(mUploadImgsAdapter);
		mGridView.setOnItemClickListener(this);
		
		View v = findViewById(R.id.btn_submit);
		v.setOnClickListener(this);

		mEtTitle = (EditText) findViewById(R.id.et_title);
		mEtDesc = (EditText) findViewById(R.id.et_desc);
		
		mTvType = (TextView) findViewById(R.id.tv_type);
		mTvType.setOnClickListener(this);
	}

	/** 
	 *点击监听器事件 
	 */  
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_type:
			openTypeDialog();
			break;
			
		case R.id.btn_submit:
			submit();
			break;
			
		default:
			break;
		}
	}	
	
	private void openTypeDialog() {
		BbsTypeDialog dlg = new BbsTypeDialog(this);
		dlg.setTitle("设置类型");
		dlg.setSelItemListener(this);
		dlg.show();
	}
	
	private void submit() {
		if (SysUtil.doPostPre(this)) {
			// Checks run in order, and the first empty field shows its toast and stops. tv_type
			// text is only set together with its TType tag in onSelValue, so non-empty text means
			// doUploadData can read the tag.
			if (TextUtils.isEmpty(mEtTitle.getText().toString())) {
				ShowToast("请先输入主题");
				return ;
			}
			
			if (TextUtils.isEmpty(mEtDesc.getText().toString())) {
				ShowToast("请输入描述信息");
				return ;
			}
			
			if (TextUtils.isEmpty(mTvType.getText().toString())) {
				ShowToast("请选择帖子类型");
				return ;
			}
			
			if (SysUtil.doPostPre(this)) {
				showLoading(LoadingDialog.T_DOING);
				// A fresh key list for each submit, so keys from an earlier attempt that stopped
				// partway are not posted again. commitData(0) starts the upload chain.
				mImgKeyList = new ArrayList<String>();
				commitData(0);
			}
		}
	}
	
	/**
	 * 启动系统拍照
	 */
	public void openActionPhoto() {
		try {
			Intent i = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				// A timestamped name gives each shot its own file under external storage.
				mActionPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/upicture" + new Date().getTime() + ".jpg";  
			} else {  
				mActionPhotoPath = "";
			}

			// With no mounted storage the path stays empty and the camera is not opened.
			if (mActionPhotoPath.length() > 0) {
				File imageFile = new File(mActionPhotoPath);
				Uri imageFileUri = Uri.fromFile(imageFile);// 获取文件的Uri
				i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT,imageFileUri);// 告诉相机拍摄完毕输出图片到指定的Uri
				startActivityForResult(i, REQUEST_CODE_ACTIONPHOTO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 protected void openSelectPhotoActivity()
	{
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
				// A gallery result carries the picture URI in data. A camera result is read from
				// mActionPhotoPath instead, because that file was named before launch. Any
				// exception is printed and swallowed.
				if (requestCode == REQUEST_CODE_ADDITEM) {
	                 Uri uri = data.getData();
	                 addPic(uri);
			     } else if (requestCode == REQUEST_CODE_ACTIONPHOTO) {
			    	 File f = new File(mActionPhotoPath);
			    	 addPic(Uri.fromFile(f));
			     }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * Adds at the end, widens the grid to the new item count and scrolls it into view.
	  */
	 public void addPic(Uri uri) {
		mUploadImgsAdapter.addLast(uri);
		setPicGridNums(mUploadImgsAdapter.getCount());
		scroolToEnd();
	 }

	/**
	 * One column per item, 110 dp each: 3 items at a base-class mDensity of 2.0 give 3 * 110 * 2 =
	 * 660 px, inside the horizontal scroll view.
	 */
	private void setPicGridNums(int size) {
		mGridView.setNumColumns(size);
		
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) mGridView.getLayoutParams(); 
	    linearParams2.width = (int) (110 * mUploadImgsAdapter.getCount() * mDensity);
	    linearParams2.height = LinearLayout.LayoutParams.MATCH_PARENT; 
		mGridView.setLayoutParams(linearParams2);
		
		TLog.e("INPUT", "width: " + linearParams2.width);
	}
	
    private void doUpload(final String uri, final int imgIndex) {
        // The key kept for the post is the one from the server reply in onSuccess, not this value.
        final String key = IO.UNDEFINED_KEY;
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1; // 自动校验crc32值
        extra.params.put("x:arg", "value"); 
        
        // The picture is compressed first; if that yields no URI, the picture is skipped and the
        // chain moves to the next index without adding a key.
        Uri newUri = PicCompress.getSmallBitmapUri(uri, this);
        if (newUri != null) {
        	Context context = this.getApplicationContext();
            IO.putFile(context, mUploadAuth, key, newUri, extra , new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                    // Progress is only logged.
                    int percent = (int)(current * 100 / total);
                    Log.d(TAG, "上传中: " + current + "/" + total
                            + "  " + (current / 1024) + "K/" + (total / 1024) + "K"
                            + "; " + percent + "%");
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                	String key = ret.getKey();
                    String redirect = "http://images.example/" + key;
                    String redirect2 = "http://images-alt.example/" + key;
                    
                    Log.d(TAG, "上传成功! ret: " + ret.toString() +
                            "  \r\n可到" + redirect + " 或  " 
                    		+ redirect2 + " 访问");
                    
                    // Keys are appended in upload order, which follows adapter order, and then the
                    // next index is uploaded.
                    mImgKeyList.add(key);
                    commitData(imgIndex + 1);
                }

                @Override
                public void onFailure(CallRet ret) {
                    // A failed upload ends the chain: the loading dialog is hidden and the post is
                    // not sent.
                    Log.e(TAG, "错误: " + ret.toString());
                    ShowToast("上传图片失败");
                    hideLoading();
                }
            });
        } else {
        	commitData(imgIndex + 1);
        }
    }
    
    // 依次上传各图片，全部完成后提交帖子数据
    private void commitData(final int imgIndex) {
    	// An index past the picture count ends the chain. With two pictures, commitData(0) uploads
    	// item 0, its success calls commitData(1), and then commitData(2) falls through to
    	// doUploadData. With no pictures it posts at once.
    	if (mUploadImgsAdapter.getRealCount() != 0 && 
    			mUploadImgsAdapter.getRealCount() > imgIndex) {
    		String path = mUploadImgsAdapter.getItem(imgIndex);
        	doUpload(path, imgIndex);
        } else {
        	doUploadData();
        }
    }
    
    private void doUploadData() {
		String desc = mEtDesc.getText().toString();
		String title = mEtTitle.getText().toString();
		// The tag comes from onSelValue; submit's type check makes sure it was set.
		TType type = (TType) mTvType.getTag();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("desc", desc);
		// Keys joined by commas; with no uploaded pictures this is an empty string.
		params.put("imgs", listToString(mImgKeyList));
		params.put("addr", TourApplication.getInstance().getAddrMgr().getAddr());
		params.put("geo", TourApplication.getInstance().getAddrMgr().getGeo());
		params.put("city", TourApplication.getInstance().getAddrMgr().getCityCode());
		params.put("type", String.valueOf(type.getType()));
		
		postRequest(DataUrl.addBbs(), 
				TBbs.class,
				true,
				new VolleyListener.OneListener<TBbs>() {
					
					@Override
					public void onResponse(TBbs response) {
						// Only a non-null reply navigates. The detail screen gets the returned
						// post in TShow mode, and this screen then closes.
						if (response != null) {
							Intent intent = new Intent(BbsAddActivity.this, BbsDetailActivity.class);
							intent.putExtra("data", response);
							intent.putExtra("type", BbsDetailActivity.Type.TShow);		
							startAnimActivity(intent);
							SysUtil.showShortToast(BbsAddActivity.this, "添加成功!");							
							BbsAddActivity.this.finish();
						}
					}
				},
				new VolleyListener.ErrListener() {
					
					@Override
					public void onErr(VolleyError error) {
					}
				},
				params);
	}
    
    /**
     * Puts commas between items: ["a","b","c"] gives "a,b,c", an empty list gives "" and null
     * gives null.
     */
    public static String listToString(List<String> stringList){
        if (stringList != null) {
            StringBuilder result = new StringBuilder();
            boolean flag = false;
            for (String string : stringList) {
                if (flag) {
                    result.append(",");
                }else{
                    flag = true;
                }
                result.append(string);
            }
            return result.toString();
        }
        return null;
    }

	@Override
	public void onSelValue(TType value) {
		if (value != null) {

			mTvType.setTag(value);
			mTvType.setText(value.getName());
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.hideSoftInputView();
		}
		// Returns false so the ScrollView still receives the touch and scrolls.
		return false;
	}
	
	protected void onJiaClicked() {
		String[] items = getResources().getStringArray(R.array.select_pic_items);
		
		new AlertDialog.Builder(this).setTitle("请点击选择").setItems(items,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 of select_pic_items opens the camera and item 1 the gallery; other
					// indexes do nothing.
					if (which == 0) {
						openActionPhoto();
					} else if (which == 1) {
						openSelectPhotoActivity();
					}
				}
			}).show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			String value = mUploadImgsAdapter.getItem(position);
			// Only the empty "add" cell opens the chooser; taps on real pictures do nothing.
			if (TextUtils.isEmpty(value)) {
				onJiaClicked();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void OnClickListener(View parentV, View v, Integer position,
			Object values) {
		// Deletes via an item's internal click. If the list is still non-empty and its last entry
		// is a real picture, an empty "add" cell is appended back before the grid is resized.
		mUploadImgsAdapter.remove(position);
		if (mUploadImgsAdapter.getCount() > 0) {
			String value = mUploadImgsAdapter.getItem(mUploadImgsAdapter.getCount() - 1);
			if (!TextUtils.isEmpty(value)) {
				mUploadImgsAdapter.add("");
			}
		}

		this.setPicGridNums(mUploadImgsAdapter.getCount());
	}
	
	private void scroolToEnd() {
		// mGridView.getWidth() is read only when the task runs 1000 ms later, after the layout
		// params set in setPicGridNums have had time to apply; it then scrolls to the grid's right
		// end.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	mHScrollView.smoothScrollTo(mGridView.getWidth(),0);
            }
        }, 1000);
	}
}
