/*
 * Holds one string in a public mutable field set by the constructor.
 */
package com.gardetix.atour.util;

public class FaceText {
	public String text;
	public FaceText(String text) {
		this.text = text;
	}
}
