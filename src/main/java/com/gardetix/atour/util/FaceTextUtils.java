/*
 * Keeps the shared list of face codes, which the face grid reads as its data, and turns any text
 * holding those codes into a SpannableString that draws each code as its drawable.
 */
package com.gardetix.atour.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Faces are written in text as a backslash plus the name of their drawable (ue056 and so on).
 */
public class FaceTextUtils {
	public static List<FaceText> faceTexts = new ArrayList<FaceText>();
	static {
		// The Java literal "\\" is one backslash, so each code is six characters long; with equal
		// lengths, no code is a prefix of another.
		for (String name : "ue00e ue056 ue057 ue058 ue059 ue105 ue106 ue107 ue108 ue11a ue401 ue402 ue403 ue404 ue405 ue406 ue407 ue408 ue409 ue40a ue40b ue40c ue40d ue40e ue40f ue410 ue411 ue412 ue413 ue414 ue415 ue416 ue417 ue418 ue41f ue421".split(" "))
			faceTexts.add(new FaceText("\\" + name));
	}

	/**
	 * The same text, with an ImageSpan over each face code.
	 */
	public static SpannableString toSpannableString(Context context, String text) {
		SpannableString sp = new SpannableString(text);
		for (FaceText face : faceTexts) {
			int resId = context.getResources().getIdentifier(face.text.substring(1), "drawable",
					context.getPackageName());
			// Every match is spanned, and the next search starts one past the last match.
			for (int i = text.indexOf(face.text); i >= 0; i = text.indexOf(face.text, i + 1)) {
				sp.setSpan(new ImageSpan(context, resId), i, i + face.text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sp;
	}
}
