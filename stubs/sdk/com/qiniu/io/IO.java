// Replacement for Qiniu's uploader: stores the file's bytes under its key (default: their SHA-1 hex) in the folder named by the property atour.qiniu_dir.
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IO {
	public static final String UNDEFINED_KEY = null;

	public static void putFile(final Context context, Authorizer auth, final String key, final Uri uri, PutExtra extra, final CallBack callBack) {
		new Handler(Looper.getMainLooper()).post(() -> {
			byte[] data;
			String hash, name;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				data = in.readAllBytes();
				hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
				name = key != null ? key : hash;
				File dir = new File(System.getProperty("atour.qiniu_dir", System.getProperty("java.io.tmpdir") + "/qiniu"));
				dir.mkdirs();
				try (OutputStream out = new FileOutputStream(new File(dir, name))) {
					out.write(data);
				}
			} catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
				callBack.onFailure(new CallRet(-1, String.valueOf(e)));
				return;
			}
			// Progress is reported once, at full size, and never for an empty file; Qiniu's
			// uploader reports it as the data is sent.
			if (data.length > 0)
				callBack.onProcess(data.length, data.length);
			callBack.onSuccess(new UploadCallRet(name, hash));
		});
	}
}
