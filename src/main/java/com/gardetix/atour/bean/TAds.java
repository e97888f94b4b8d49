/*
 * Read-only bean: Gson sets the fields and only getters are offered, so the image, title, type and
 * ref are exactly what the server sent.
 */
package com.gardetix.atour.bean;

/**
 * A home-page ad: type (ConstV.AdType) tells what ref names.
 */
public class TAds extends TBase {
	private static final long serialVersionUID = 1L;
	private String image;		// 图片
	private String title;		// 标题
	private int type;			// 类型
	private String ref;			// 对象id

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getRef() {
		return ref;
	}
}
