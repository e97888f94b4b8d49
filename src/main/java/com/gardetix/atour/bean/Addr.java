/*
 * Plain bean with a getter and a setter for each field, except city_name, which only has a setter
 * here. serialVersionUID is fixed at 1.
 */
package com.gardetix.atour.bean;

import java.io.Serializable;

/**
 * The current location: city, coordinates and address text.
 */
public class Addr implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city_code;	// 城市编码
	private String city_name;	// 城市名称
	private Loc loc;			// 坐标
	private String addr;		// 地址

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public Loc getLoc() {
		return loc;
	}

	public void setLoc(Loc loc) {
		this.loc = loc;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
