/*
 * Small file helpers: make a directory path, and read or write a whole file as UTF-8 text, with
 * errors swallowed.
 */
package com.gardetix.atour.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	public static void CreateDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * The file's text as UTF-8, or "" when it cannot be read.
	 */
	public static String readTextFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			// Sized by the file length; the loop goes on because read may return fewer bytes, and
			// stops early if the file ends first.
			byte[] buf = new byte[(int) file.length()];
			int n = 0;
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0)
					break;
				n += r;
			}
			in.close();
			return new String(buf, 0, n, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static void writeTextFile(File file, String text) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
