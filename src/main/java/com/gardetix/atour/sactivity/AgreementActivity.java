/*
 * Reads the raw agreement resource whole and puts it into wv_content under a back title bar.
 */
package com.gardetix.atour.sactivity;

import android.os.Bundle;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseActivity;

import java.util.Scanner;

/**
 * 用户协议: shows res/raw/agreement.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initTopBarForLeft("用户协议");
		// The \A delimiter matches only the start of input, so next() returns the whole text; an
		// empty resource gives an empty text.
		Scanner scanner = new Scanner(getResources().openRawResource(R.raw.agreement), "UTF-8").useDelimiter("\\A");
		setText(R.id.wv_content, scanner.hasNext() ? scanner.next() : "");
		scanner.close();
	}
}
