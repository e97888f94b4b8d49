/*
 * Shows the settings list under a back title bar and routes each row tap in onClick: three rows
 * open their own pages through startAnimActivity, and the share row opens a popup.
 */
package com.gardetix.atour.sactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.view.SharePopwindow;

/**
 * 设置: about, feedback, the user agreement and share.
 */
public class SystemSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set);
		initTopBarForLeft("设置");
		// All four rows share this activity as listener, so a new row also needs a case in
		// onClick.
		setOnClickListener(R.id.ll_about, this);
		setOnClickListener(R.id.ll_feedback, this);
		setOnClickListener(R.id.ll_agreement, this);
		setOnClickListener(R.id.ll_share, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_about:
			startAnimActivity(AboutActivity.class);
			break;
		case R.id.ll_feedback:
			startAnimActivity(FeedbackActivity.class);
			break;
		case R.id.ll_agreement:
			startAnimActivity(AgreementActivity.class);
			break;
		case R.id.ll_share:
			// The popup is centred in the window; the tapped row only supplies the window to
			// attach to.
			new SharePopwindow(this).showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
		}
	}
}
