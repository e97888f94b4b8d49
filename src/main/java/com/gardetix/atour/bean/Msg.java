package com.gardetix.atour.bean;

import com.gardetix.atour.util.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Parses a {code, msg, data} reply; code 0 counts as success.
 */
public class Msg {
	private int mCode;
	private String mMsg;
	private String mData;
	
	public Msg(String response) {
		// On a parse failure, fields not yet read keep these defaults; without a code, code stays
		// -1 and isOK() returns false.
		init();
		try {
			JSONObject obj = new JSONObject(response);
			mCode = obj.getInt("code");
			mMsg = obj.getString("msg");
			if(obj.has("data")) {
				mData = obj.getString("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Msg(JSONObject jsonObject) {
		init();
		try {
			mCode = jsonObject.getInt("code");
			mMsg = jsonObject.getString("msg");
			if(jsonObject.has("data")) {
				mData = jsonObject.getString("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		mMsg = "";
		mData = "";
		mCode = -1;
	}
	
	public boolean isOK() {
		return mCode == 0;
	}
	
	/**
	 * Never null: returns an empty object when the code is non-zero or data is empty or
	 * unparseable.
	 */
	public JSONObject getJsonData() {
		try{
			if(isOK()) {
				if(mData != null && !mData.isEmpty()) {
					return new JSONObject(mData);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	public String getData() {
		if(mData != null && !mData.isEmpty()) {
			return mData;
		}
		return "";
	}

	/**
	 * Logs re-encoded forms, then returns msg URL-decoded, so "a+b%20c" comes back as "a b c". It
	 * returns msg as stored on an unsupported encoding or a stray "%" that does not decode.
	 */
	public String getMsg() {
		if(mMsg != null) {
			try {
				mMsg.getBytes("utf-8");
				String gb = new String(mMsg.getBytes("gbk"),"utf-8");
				TLog.e(gb);
				String strUT = URLEncoder.encode(mMsg, "gb2312");
				TLog.e(strUT);
				strUT = URLEncoder.encode(mMsg, "utf-8");
				TLog.e(strUT);
				return URLDecoder.decode(mMsg, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return mMsg;
	}
}
