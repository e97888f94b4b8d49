/*
 * Gives every bean Serializable and two static converters between Date and the server's time text.
 */
package com.gardetix.atour.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the server beans. Times travel as ISO-8601 UTC text; a missing or bad time reads as epoch 0.
 */
public class TBase implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
	 * threads.
	 */
	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	public static Date fromTime(String time) {
		try {
			return format().parse(time);
		} catch (Exception e) {
			return new Date(0);
		}
	}

	public static String fromTime(Date time) {
		// A null date gives null text.
		return time == null ? null : format().format(time);
	}
}
