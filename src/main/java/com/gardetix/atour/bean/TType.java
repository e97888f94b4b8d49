/*
 * A category record with getters only: a type number, display text, an icon, a sort position and
 * two flags that say whether the category applies to spots, to posts, or to both.
 */
package com.gardetix.atour.bean;

/**
 * A spot or bbs category; type 0 means all.
 */
public class TType extends TBase {
	private static final long serialVersionUID = 1L;
	private int type;			// 类型
	private String name;		// 名称
	private String desc;		// 描述
	private String icon;		// 图标
	private int order;			// 排序
	private boolean is_spot;	// 景点类型
	private boolean is_bbs;		// 论坛类型

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}

	public int getOrder() {
		return order;
	}

	public boolean isIs_spot() {
		return is_spot;
	}

	public boolean isIs_bbs() {
		return is_bbs;
	}
}
