/*
 * Writes, reads and clears named private SharedPreferences files through the Context passed to the
 * constructor. Every value is stored and returned as a string, so callers parse numbers
 * themselves.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SharePreferenceUtils {
	private static final String TAG = "SharePreferenceUtils";
	private Context context;

	public SharePreferenceUtils(Context context) {
		this.context = context;
	}

	/**
	 * 保存(合并)到指定的偏好文件，值按字符串保存
	 */
	public void saveSharePreference(String name, Map<String, Object> map) {
		// Keys not in the map keep their old values, and commit writes synchronously before
		// returning.
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// String.valueOf turns an Integer 1 into "1" and a null value into "null".
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.commit();
	}

	/**
	 * 读取指定的偏好文件，没有时返回空的Map
	 */
	public Map<String, String> getSharePreference(String name) {
		Map<String, String> map = new HashMap<String, String>();
		// For a file that does not exist, getAll is empty, so an empty map is returned.
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	/**
	 * 删除偏好文件，fileName带".xml"
	 */
	public void delSharedFile(String fileName) {
		// The ".xml" suffix is stripped to get the preference name. The in-memory values are
		// cleared before the file itself is deleted.
		context.getSharedPreferences(fileName.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
		File file = new File(context.getFilesDir().getParent() + "/shared_prefs/" + fileName);
		if (file.exists()) {
			file.delete();
		}
	}
}
