// Stand-in for the AMap location SDK's error value: the fixes handed on are real ones (code 0).
package com.amap.api.location;

public class AMapLocException extends Exception {
	AMapLocException() {
		super("success");
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
