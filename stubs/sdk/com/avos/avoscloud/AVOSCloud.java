// Stand-in for LeanCloud (com.avos.avoscloud): the app keys are taken and nothing is sent.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static void initialize(Context context, String appId, String appKey) {
	}
}
