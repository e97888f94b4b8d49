// Replacement for Qiniu's upload authorizer (android-sdk 6.x): takes the upload token (the local store checks none).
package com.qiniu.auth;

public class Authorizer {
	public void setUploadToken(String token) {
	}
}
