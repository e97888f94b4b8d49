/*
 * Lets the logged-in user edit nickname, signature and avatar. Choosing an avatar is a chain of
 * activity results: onJiaClicked offers camera or gallery, both results go to cropPhoto, and the
 * crop's returned bitmap is kept in mHeadBitmap. doUpload validates the fields and, when a bitmap
 * exists, runs doUploadHead first (save to a file, shrink with PicCompress, IO.putFile); the
 * returned key is then posted with the text fields by doUploadData. Otherwise doUploadData runs
 * directly. A successful post copies the server's reply into the cached user and finishes with
 * RESULT_OK so the caller can refresh.
 */
package com.gardetix.atour.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.bean.TUser;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.qiniu.QToken;
import com.gardetix.atour.util.PicCompress;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UserInfoUpdateActivity
 * @Description: 个人信息修改
 */
public class UserInfoUpdateActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Snapshot of the user manager's cached user, used to fill the form; doUpload compares against
     * the manager's data directly.
     */
    private TUser mUserInfo;

    private EditText mEtNick;
    private EditText mEtSign;

    private NetworkImageView mIvHead;// 头像
    private NetworkImageView mIvBg;// 背景

    /**
     * The three request codes route onActivityResult: gallery pick, camera shot and crop.
     */
    protected static final int REQUEST_CODE_ADDITEM = 512;
    protected static final int REQUEST_CODE_ACTIONPHOTO = 515;
    protected static final int REQUEST_CODE_CROP = 516;

    /**
     * Non-null only after a crop returns a bitmap; its presence decides whether doUpload uploads
     * an avatar before posting.
     */
    private Bitmap mHeadBitmap;// 住图片
    /**
     * The key returned by a successful upload; sent as "head" only when non-empty.
     */
    private String mHeadPath;

    /**
     * The camera writes to this path, and onActivityResult reopens it. It is saved in
     * onSaveInstanceState so the path survives if the activity is recreated while the camera is
     * open.
     */
    private String mActionPhotoPath;// 拍照时图片保存的路径

    /**
     * Built once in onCreate with the token from QToken and reused by every IO.putFile call.
     */
    private Authorizer mUploadAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_update);
        // Restores the camera path stored under "photo_path" by onSaveInstanceState.
        if (savedInstanceState != null) {
            mActionPhotoPath = savedInstanceState.getString("photo_path");
        }
        initImageLoader();

        mUploadAuth = new Authorizer();
        mUploadAuth.setUploadToken(QToken.uploadToken());

        initTitle();
        initView();
    }

    private void initView() {
        // When not logged in the screen finishes; initTitle has already run, but no views are
        // wired.
        if (!TourApplication.UserMgr().isLogin()) {
            SysUtil.showShortToast(this, "请先登录");
            finish();
        } else {

            mEtNick = (EditText) findViewById(R.id.et_nick);
            mEtSign = (EditText) findViewById(R.id.et_sign);
            ScrollView sv = (ScrollView) findViewById(R.id.sv_container);
            // onTouch returns false, so the ScrollView still scrolls; the listener only hides the
            // keyboard on a press.
            sv.setOnTouchListener(this);

            setOnClickListener(R.id.btn_save, this);
            mIvHead = (NetworkImageView) findViewById(R.id.iv_head);
            mIvBg = (NetworkImageView) findViewById(R.id.iv_banner);
            setOnClickListener(R.id.iv_head, this);

            initUserInfo();
        }
    }

    private void initTitle() {
        initTopBarForLeft(getResources().getString(R.string.title_user_update));
    }

    private void initUserInfo() {
        try {
            mUserInfo = TourApplication.UserMgr().getData();

            mIvHead.setImageUrl(mUserInfo.getHead(), TourApplication.getInstance().getImageLoader()); // 头像

            setText(R.id.tv_name, mUserInfo.getName());/* 名称 */
            /* 经验 */
            setText(R.id.tv_exp, String.format("%d/%d", mUserInfo.getExp(), mUserInfo.getNext_exp()));
            setText(R.id.tv_level, String.valueOf(mUserInfo.getLevel()));/* 等级 */

            mEtNick.setText(mUserInfo.getName()); //昵称
            mEtSign.setText(mUserInfo.getSign()); //签名

            /* 进度 */
            ProgressBar pb = (ProgressBar) findViewById(R.id.pb_exp);
            // Percentage toward the next level, e.g. exp 30 and next_exp 120 give 25.
            // incrementProgressBy adds this to the bar's current value.
            int progress = (mUserInfo.getExp() * 100) / mUserInfo.getNext_exp();
            pb.incrementProgressBy(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head: // 头像
                onJiaClicked();
                break;
            case R.id.btn_save: // 提交
                doUpload();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInputView();
        }

        return false;
    }

    public void openActionPhoto() {
        try {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                // The current time in milliseconds makes each shot's file name unique. Without
                // mounted storage the path is empty and no camera is launched.
                mActionPhotoPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/upicture" + new Date().getTime() + ".jpg";
            } else {
                mActionPhotoPath = "";
            }
            if (mActionPhotoPath.length() > 0) {
                File imageFile = new File(mActionPhotoPath);
                Uri imageFileUri = Uri.fromFile(imageFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to this file, so the result
                // branch rebuilds the Uri from mActionPhotoPath instead of reading the result
                // intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                startActivityForResult(intent, REQUEST_CODE_ACTIONPHOTO);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled results are ignored; an exception such as a gallery result without data is
            // printed and swallowed.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE_ADDITEM) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                } else if (requestCode == REQUEST_CODE_ACTIONPHOTO) {
                    File file = new File(mActionPhotoPath);
                    cropPhoto(Uri.fromFile(file));
                } else if (requestCode == REQUEST_CODE_CROP) {
                    // cropPhoto asks for return-data, so the cropped bitmap comes back in the
                    // extras under "data".
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        mHeadBitmap = extras.getParcelable("data");
                        mIvHead.setImageBitmap(mHeadBitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String saveBitmap() {
        Log.e(TAG, "保存图片");
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A fixed file name that is deleted first, so each save replaces the previous one. PNG is
        // lossless, so the quality argument of 90 has no effect.
        File filePath = new File(savePath + "/myfavoritepicture1.jpg");
        if (filePath.exists()) {
            filePath.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            mHeadBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
            return filePath.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string tells doUploadHead that saving failed.
        return "";
    }

    /**
     * 上传文件
     */
    private void doUploadHead() {
        String key = IO.UNDEFINED_KEY; // 由七牛服务器自动生成文件名
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:arg", "value");

        String OldPath = saveBitmap();//本地新生成的路径
        if (TextUtils.isEmpty(OldPath)) {
            SysUtil.showShortToast(UserInfoUpdateActivity.this, "上传头像失败");
            hideLoading();
            return;
        }

        // A null Uri means shrinking failed; the toast is shown and the chain stops before any
        // upload.
        Uri newUri = PicCompress.getSmallBitmapUri(OldPath, this);
        if (newUri == null) {
            SysUtil.showShortToast(UserInfoUpdateActivity.this, "上传头像失败");
            hideLoading();
            return;
        }

        IO.putFile(UserInfoUpdateActivity.this, mUploadAuth, key, newUri, extra, new CallBack() {
            @Override
            public void onProcess(long current, long total) {
                // For example, 512 of 2048 bytes sent gives 25.
                int percent = (int) (100L * current / total);
                Log.d(TAG, "上传中: " + current + "/" + total + "  " + (current / 1024L) + "K/" + (total / 1024L) + "K; " + percent + "%");
            }

            @Override
            public void onSuccess(UploadCallRet ret) {
                // The text fields are posted only after the avatar upload succeeds, so an avatar
                // failure leaves the name and signature unsent.
                mHeadPath = ret.getKey();//成功获取图片名字
                doUploadData();
            }

            @Override
            public void onFailure(CallRet ret) {
                Log.e(TAG, "错误: " + ret.toString());
                ShowToast("上传头像失败");
                hideLoading();
            }
        });
    }

    /**
     * 根据uri获取图片的本地路径
     *
     * @param uri
     * @return
     */
    protected String getFilePath(Uri uri) {
        // Returns the DATA column of the first row, or null when the cursor is empty. On any
        // exception, including a null cursor, it closes what it can and falls back to
        // uri.getPath().
        String img_path = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // 获取游标
            cursor = this.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                // 获取图片路径
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                img_path = cursor.getString(column_index);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            img_path = uri.getPath();
        }
        return img_path;
    }

    private void doUploadData() {
        String nick = mEtNick.getText().toString();
        String sign = mEtSign.getText().toString();
        final String url = DataUrl.updateUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // An empty nickname is left out, while the signature is always sent, even when empty.
        if (!TextUtils.isEmpty(nick))
            params.put("name", nick);

        params.put("sign", sign);

        if (!TextUtils.isEmpty(mHeadPath))
            params.put("head", mHeadPath);

        postRequest(url, TSUser.class, true, new VolleyListener.OneListener<TSUser>() {
            @Override
            public void onResponse(TSUser response) {
                if (response != null) {
                    // The cached user takes the server's returned values, not the typed text;
                    // updateCache runs after all three setters.
                    TourApplication.UserMgr().getData().setName(response.getName());
                    TourApplication.UserMgr().getData().setSign(response.getSign());
                    TourApplication.UserMgr().getData().setHead(response.getHead());
                    TourApplication.UserMgr().updateCache();
                    SysUtil.showShortToast(UserInfoUpdateActivity.this, "修改成功");
                    hideLoading();
                    // RESULT_OK makes UserCenterActivity refill its page from this updated cache.
                    UserInfoUpdateActivity.this.setResult(RESULT_OK);
                    UserInfoUpdateActivity.this.finish();
                }
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
                // On error only the dialog is hidden; the screen stays open with the typed values
                // so the user can retry.
                hideLoading();
            }
        }, params);
    }

    public void doUpload() {
        // Nothing is checked or sent unless SysUtil.doPostPre returns true.
        if (SysUtil.doPostPre(this)) {
            String nick = mEtNick.getText().toString();
            String sign = mEtSign.getText().toString();
            if (TextUtils.isEmpty(nick)) {
                SysUtil.showShortToast(this, "昵称不能为空");
            } else if (TourApplication.UserMgr().getData().getName().equals(nick)
                    && sign.equals(TextUtils.isEmpty(TourApplication.UserMgr().getData().getSign()) ? "" : TourApplication.UserMgr().getData().getSign())
                    && mHeadBitmap == null) {
                SysUtil.showShortToast(this, "没有修改需要提交");
            } else {
                showLoading(LoadingDialog.T_DOING);
                // With a bitmap, the data post waits for the upload; doUploadHead calls
                // doUploadData from its success callback.
                if (mHeadBitmap != null) {
                    doUploadHead();
                } else doUploadData();
            }
        }
    }

    protected void onJiaClicked() {
        hideSoftInputView();
        String[] items = getResources().getStringArray(R.array.select_pic_items);
        new AlertDialog.Builder(this)
                .setTitle("请点击选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 opens the camera and 1 the gallery, in the order of the
                        // select_pic_items array; other indexes do nothing.
                        if (which == 0) {
                            openActionPhoto();
                        } else if (which == 1) {
                            openSelectPhotoActivity();
                        }
                    }
                }).show();
    }

    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", (int) (mDensity * 100f));
        intent.putExtra("outputY", (int) (mDensity * 100f));
        // return-data makes the crop put the bitmap in its result extras, which the
        // REQUEST_CODE_CROP branch reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

}
