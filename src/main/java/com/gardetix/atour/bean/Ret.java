/*
 * Gson fills code, msg and data from a reply. data is kept as a raw JsonElement so the caller
 * chooses the model class afterwards through getData or getDataList, and each call parses again
 * with a new Gson.
 */
package com.gardetix.atour.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply envelope {code, msg, data}; code 0 means success.
 */
public class Ret {
	private int code;
	private String msg;
	private JsonElement data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public <T> T getData(Class<T> model) {
		// When data is absent, Gson returns null here.
		return new Gson().fromJson(data, model);
	}

	/**
	 * Never null: no data, or data that is not an array, gives an empty list.
	 */
	public <T> List<T> getDataList(Class<T> model) {
		List<T> list = new ArrayList<T>();
		if (data != null && data.isJsonArray()) {
			Gson gson = new Gson();
			for (JsonElement e : data.getAsJsonArray()) {
				list.add(gson.fromJson(e, model));
			}
		}
		return list;
	}
}
