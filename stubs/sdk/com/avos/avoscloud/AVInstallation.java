// Stand-in for LeanCloud's device installation: keeps the values put on it; a save answers its callback on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {
	private static final AVInstallation sCurrent = new AVInstallation();
	private final String mId = UUID.randomUUID().toString();
	private final Map<String, Object> mValues = new HashMap<String, Object>();

	public static AVInstallation getCurrentInstallation() {
		return sCurrent;
	}

	public String getInstallationId() {
		return mId;
	}

	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	public AVGeoPoint getAVGeoPoint(String key) {
		return (AVGeoPoint) mValues.get(key);
	}

	public void saveInBackground(final SaveCallback callback) {
		// This always reports success and sends nothing; LeanCloud saves to its server and may
		// pass an AVException.
		new Handler(Looper.getMainLooper()).post(() -> callback.done(null));
	}
}
