// Replacement for Qiniu's upload authorizer (android-sdk 6.x): holds the upload token.
package com.qiniu.auth;

public class Authorizer {
	private String mUploadToken;

	public void setUploadToken(String token) {
		mUploadToken = token;
	}
}
