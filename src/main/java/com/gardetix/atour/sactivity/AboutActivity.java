/*
 * Sets the page with a back title bar and writes the app name, " V" and the version name into
 * tv_app_name.
 */
package com.gardetix.atour.sactivity;

import android.os.Bundle;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTopBarForLeft("关于");
		// If the package lookup fails the version stays empty and the text ends in " V".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		setText(R.id.tv_app_name, getString(R.string.app_name) + " V" + version);
	}
}
