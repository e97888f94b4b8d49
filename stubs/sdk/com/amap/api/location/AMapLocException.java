// Stand-in for the AMap location SDK's error value: code 0 means the fix is good.
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int mCode;

	AMapLocException(int code, String message) {
		super(message);
		mCode = code;
	}

	public int getErrorCode() {
		return mCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
