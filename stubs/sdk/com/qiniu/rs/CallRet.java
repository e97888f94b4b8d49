// Replacement for Qiniu's call result: status code and response text.
package com.qiniu.rs;

public class CallRet {
	private final int mStatusCode;
	private final String mResponse;

	public CallRet(int statusCode, String response) {
		mStatusCode = statusCode;
		mResponse = response;
	}

	@Override
	public String toString() {
		return mStatusCode + " " + mResponse;
	}
}
