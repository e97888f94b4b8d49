/*
 * One test walks the settings screen opened from home. It checks that feedback is rejected when
 * empty, then submitted, finishes its screen and is recorded by the test server. It then checks
 * the about screen's app name and the start of the agreement text.
 */
package com.gardetix.atour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.sactivity.AboutActivity;
import com.gardetix.atour.sactivity.AgreementActivity;
import com.gardetix.atour.sactivity.FeedbackActivity;
import com.gardetix.atour.sactivity.SystemSetActivity;

import java.util.Map;

import org.junit.Test;

public class SettingsTest extends TourTest {
	@Test
	public void settingsFeedbackAboutAgreement() {
		login("seed-openid-1", "山友");
		MainActivity main = start(MainActivity.class, new Intent());
		// Settings is reached through the image-button layout in the home header's right
		// container.
		assertTrue(main.findViewById(R.id.header_layout_rightview_container).findViewById(R.id.header_layout_imagebuttonlayout).performClick());
		SystemSetActivity set = next(main, SystemSetActivity.class);

		click(set, R.id.ll_feedback);
		FeedbackActivity f = next(set, FeedbackActivity.class);
		click(f, R.id.btn_submit);
		assertEquals("请先输入反馈内容", toast());
		((EditText) f.findViewById(R.id.et_desc)).setText("地图打不开");
		click(f, R.id.btn_submit);
		waitFor(f::isFinishing);
		assertEquals("感谢您的反馈!", toast());
		Map<String, String> r = server.reports().get(0);
		// The server's first recorded report keeps the text and the sender's uid, which are
		// compared joined by a space.
		assertEquals("地图打不开 u1", r.get("content") + " " + r.get("uid"));

		click(set, R.id.ll_about);
		TextView name = next(set, AboutActivity.class).findViewById(R.id.tv_app_name);
		assertEquals("爱途 V1.0.0", name.getText().toString());
		click(set, R.id.ll_agreement);
		TextView agreement = next(set, AgreementActivity.class).findViewById(R.id.wv_content);
		assertTrue(agreement.getText().toString().startsWith("用户协议"));
	}
}
