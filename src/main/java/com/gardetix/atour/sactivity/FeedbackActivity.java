/*
 * Takes feedback text from et_desc and, on the submit tap, posts it as the content parameter to
 * DataUrl.doFeedback; a success thanks the user and closes the page.
 */
package com.gardetix.atour.sactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: posts the text to report/add.
 */
public class FeedbackActivity extends BaseActivity {
	private EditText mEtDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTopBarForLeft("意见反馈");
		mEtDesc = (EditText) findViewById(R.id.et_desc);
		setOnClickListener(R.id.btn_submit, this);
	}

	@Override
	public void onClick(View view) {
		// Trimmed first, so a box of spaces counts as empty and sends nothing.
		String content = mEtDesc.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ShowToast("请先输入反馈内容");
			return;
		}
		// The loading dialog opens before the request goes out.
		showLoading(LoadingDialog.T_DOING);
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		// Only success is handled here; the reply is read as a plain TBase since its content is
		// not used.
		postRequest(DataUrl.doFeedback(), TBase.class, true, new VolleyListener.OneListener<TBase>() {
			@Override
			public void onResponse(TBase response) {
				SysUtil.showShortToast(FeedbackActivity.this, "感谢您的反馈!");
				finish();
			}
		}, null, params);
	}
}
