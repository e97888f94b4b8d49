/*
 * Keeps an in-memory list of T and mirrors it to a file in the app's file directory, named by the
 * subclass through getName. init clears the list and reloads it from that file, and each update
 * replaces the list and writes it back. The file holds the Java-serialized list, its bytes mapped
 * to a string as ISO-8859-1 and then URL-encoded as UTF-8 text. getDataList separately turns a
 * JSON array into objects with Gson and leaves the stored list alone.
 */
package com.gardetix.atour.mgr;

import android.text.TextUtils;

import com.gardetix.atour.TourApplication;
import com.gardetix.atour.util.CacheUtil;
import com.gardetix.atour.util.FileUtil;
import com.gardetix.atour.util.TLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMgr<T> {
	/**
	 * The only list the manager holds; it is cleared and refilled but never reassigned.
	 */
	private List<T> mList = new ArrayList<T>();

	private static final String TAG = "MGR";

	public void clear() {
		if (mList != null)
			mList.clear();
	}

	public boolean init() {
		clear();
		loadCache();
		return true;
	}

	public List<T> getList() {
		return mList;
	}

	public T getFirst() {
		return mList != null && mList.size() > 0 ? mList.get(0) : null;
	}

	protected abstract String getName();

	private String getPath() {
		return CacheUtil.getFileDir(TourApplication.getInstance()) + getName();
	}

	/**
	 * Elements are converted in array order; if any parse fails, the elements converted so far are
	 * returned, which may be an empty list.
	 */
	public List<T> getDataList(String json, Class<T> clas) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonArray jsonArray = parser.parse(json).getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonElement ele = jsonArray.get(i);
				T data = gson.fromJson(ele, clas);
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private boolean loadCache() {
		clear();
		String path = "";
		try {
			path = this.getPath();
			String data = FileUtil.readTextFile(new File(path));
			if (TextUtils.isEmpty(data)) {
				return false;
			}
			// ISO-8859-1 maps each byte to one character and back, so the serialized bytes survive
			// the trip through a text file unchanged.
			data = URLDecoder.decode(data, "UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(
					data.getBytes("ISO-8859-1"));
			ObjectInputStream ois = new ObjectInputStream(bais);
			List<T> list = (List<T>) ois.readObject();
			ois.close();
			bais.close();
			initList(list);
		} catch (InvalidClassException e) {
			// a cache written by an incompatible class version is ignored
		} catch (Exception e) {
			TLog.w(TAG, path + ": " + e.getMessage());
		}
		return true;
	}

	/**
	 * Always returns true; any failure is only logged and leaves the file as it was.
	 */
	public boolean updateCache() {
		try {
			String path = this.getPath();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(mList);
			String data = baos.toString("ISO-8859-1");
			data = URLEncoder.encode(data, "UTF-8");
			oos.close();
			baos.close();
			FileUtil.writeTextFile(new File(path), data);
		} catch (Exception e) {
			e.printStackTrace();
			TLog.e(TAG, e.getMessage());
		}
		return true;
	}

	/**
	 * Copies the given elements into mList after clearing it, so the caller's list object is not
	 * kept.
	 */
	private void initList(List<T> list) {
		clear();
		T t = null;
		for (int i = 0; i < list.size(); i++) {
			t = list.get(i);
			try {
				mList.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean update(List<T> list) {
		initList(list);
		updateCache();
		return true;
	}

	/**
	 * A null argument stores, and writes out, an empty list.
	 */
	public boolean update(T data) {
		List<T> list = new ArrayList<T>();
		if (data != null)
			list.add(data);
		initList(list);
		updateCache();
		return true;
	}
}
