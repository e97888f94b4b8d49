/*
 * uploadToken is the only entry point; each call makes a fresh token from the current clock, so
 * nothing is cached and every token expires an hour after it is made.
 */
package com.gardetix.atour.qiniu;

import android.util.Base64;

import com.gardetix.atour.util.ConstV;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Qiniu upload token for the bucket ConstV.BUCKET_NAME, made on the device:
 * accessKey:base64url(HMAC-SHA1(secretKey, encodedPutPolicy)):encodedPutPolicy, the policy being {scope, deadline}.
 */
public class QToken {
	private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	public static String uploadToken() {
		// Valid for one hour.
		long deadline = System.currentTimeMillis() / 1000 + 3600;
		String policy = "{\"scope\":\"" + ConstV.BUCKET_NAME + "\",\"deadline\":" + deadline + "}";
		// URL_SAFE with NO_WRAP gives a single line using - and _ instead of + and /, so the token
		// stays one unbroken string.
		String encoded = Base64.encodeToString(policy.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sign = mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8));
			return ACCESS_KEY + ":" + Base64.encodeToString(sign, Base64.URL_SAFE | Base64.NO_WRAP) + ":" + encoded;
		} catch (GeneralSecurityException e) {
			// A missing HmacSHA1 or a rejected key becomes an unchecked exception, so callers need
			// no try block.
			throw new IllegalStateException(e);
		}
	}
}
