/*
 * Signs the user in through QQ. The login button starts the TencentQQHelper flow, which calls back
 * doComplete, doError or doCancel. doComplete checks the QQ result code and passes the profile
 * JSON to doUploadData. doUploadData posts fields built by getParams from that JSON and the stored
 * QQ token. On success it saves the server's login token into the stored token, updates the user
 * manager, may open the user center, and closes. The description text also gets a clickable span
 * that opens the user agreement.
 */
package com.gardetix.atour.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TUser;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.sactivity.AgreementActivity;
import com.gardetix.atour.tencent.QQTokenKeeper;
import com.gardetix.atour.tencent.TencentQQHelper;
import com.gardetix.atour.tencent.TencentQQToken;
import com.gardetix.atour.util.FaceTextUtils;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;
import com.gardetix.atour.widget.TextViewFixTouchConsume;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TencentQQHelper.IQQListener{
    private final String TAG = "LoginActivity";
    private TencentQQHelper mTencent;
    /**
     * Taken from the "goto" extra. When true, a successful login also opens UserCenterActivity for
     * the new user's id.
     */
    private boolean mbGotoUserCenter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // The helper gets the application context and this activity as the listener for its login
        // callbacks.
        mTencent = TencentQQHelper.createInstance(getApplicationContext(), this);

        initTopBarForLeft("登录");

        View v = findViewById(R.id.btn_login);
        v.setOnClickListener(this);

        initView();
    }

    /**
     * Opens AgreementActivity when tapped, and drops the underline while keeping the link color.
     */
    class MyClickableSpan extends ClickableSpan {

        public MyClickableSpan() {
        }

        @Override
        public void onClick(View widget) {
            startAnimActivity(AgreementActivity.class);
        }

        // 更新画笔
        @Override
        public void updateDrawState(TextPaint ds) {

            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 无下划线。
        }
    }

    private void initView(){
        TextView tv = (TextView)findViewById(R.id.tv_desc);

        MyClickableSpan clickableSpan=new MyClickableSpan();
        String text = tv.getText().toString();
        SpannableString sp = FaceTextUtils.toSpannableString(this, text);
        String key = "用户协议";
        int startIndex = text.indexOf(key);
        // The span starts at the agreement keyword and ends one character before the end of the
        // text. For example, with text length 20 and the keyword at index 14, it covers indexes 14
        // through 18.
        sp.setSpan(clickableSpan, startIndex, text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
        tv.setLinkTextColor(Color.BLUE);
        tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        // setMovementMethod makes a TextView focusable and clickable, so these calls come after it
        // to switch that back off.
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);

        mbGotoUserCenter = getIntent().getBooleanExtra("goto", false);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_login:
                try{
                    // Any exception thrown while starting the QQ login is swallowed.
                    mTencent.login(this);
                }catch (Exception e){
                }
                break;
        }
    }

    /**
     * openid and token come from the stored QQ token, and the profile fields from the QQ user
     * JSON. A missing JSON key throws, and the exception is caught, so the map returned holds only
     * the fields put before that key.
     */
    private Map<String,String> getParams(JSONObject jsonObject){
        TencentQQToken token = QQTokenKeeper.readAccessToken(this);
        Map<String,String> params = new HashMap<String, String>();

        try {
            params.put("name", jsonObject.getString("nickname"));
            if(jsonObject.has("sign")){
                params.put("sign", jsonObject.getString("sign"));
            }
            if(TextUtils.isEmpty(token.getAccess_token())){
                ;
            }
            // Sex is 2 when gender is "男" and 1 for any other value.
            int sex = 2;    // 男
            if(!jsonObject.getString("gender").equals("男")){
                sex = 1;
            }
            params.put("sex", String.valueOf(sex));
            params.put("head", jsonObject.getString("figureurl_qq_2"));
            params.put("openid", token.getOpenid());
            params.put("token", token.getAccess_token());
            // platform 1: QQ
            params.put("platform", String.valueOf(1));
            params.put("city", jsonObject.getString("city"));
            params.put("prov", jsonObject.getString("province"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return params;
    }

    private void doUploadData(JSONObject jsonObject){
        String url = DataUrl.loginUrl();
        showLoading(LoadingDialog.T_LOADING);
        // The loading dialog opened here is closed at the end of the success callback.
        postRequest(url, TUser.class, true, new VolleyListener.OneListener<TUser>() {
            @Override
            public void onResponse(TUser response) {
                ShowToast("登录成功");
                TencentQQToken token = QQTokenKeeper.readAccessToken(LoginActivity.this);
                try{
                    // The server's token is saved into the stored QQ token record alongside the QQ
                    // credentials.
                    token.setLogin_token(response.getToken());
                    QQTokenKeeper.writeAccessToken(LoginActivity.this, token);
                    // The user manager must be updated before getId is read for the user-center
                    // intent.
                    TourApplication.getInstance().getUserMgr().update(response);
                    if(mbGotoUserCenter){
                        Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
                        intent.putExtra("id", TourApplication.getInstance().getUserMgr().getId());
                        startAnimActivity(intent);
                    }
                    TourApplication.getInstance().saveAvInstallation(true);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog closes even when storing the login
                // fails.
                hideLoading();
            }
        }, new VolleyListener.ErrListener() {
            @Override
            public void onErr(VolleyError error) {
            }
        }, getParams(jsonObject));
    }

    @Override
    public void doComplete(JSONObject obj){
        try {
            if (obj.getInt("ret") != 0) {
                TLog.e(TAG, "onComplete: " + obj.toString());
                SysUtil.showShortToast(this, "授权失败");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        doUploadData(obj);
    }

    @Override
    public void doError(String msg){
        ShowToast(msg);
    }

    @Override
    public void doCancel(){

    }

    /**
     * Opens the login screen without the "goto" extra, so no user-center screen follows a
     * successful login.
     */
    public static void gotoLogin(Activity activity){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        SysUtil.showShortToast(activity, "请先登录...");
    }
}
