// Replacement for Qiniu's upload result: the stored key and the hash of the bytes (SHA-1 hex).
package com.qiniu.rs;

public class UploadCallRet extends CallRet {
	private final String mKey;

	public UploadCallRet(String key, String hash) {
		super(200, "{\"hash\":\"" + hash + "\",\"key\":\"" + key + "\"}");
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
