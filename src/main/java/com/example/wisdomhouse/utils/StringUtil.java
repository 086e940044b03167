package com.example.wisdomhouse.utils;

import java.io.UnsupportedEncodingException;
import java.util.Collection;

public class StringUtil {
	private static final String TAG = "StringUtil";

	/**
	 * null, blank text and an empty collection are blank; any other object is not.
	 */
	public static boolean isBlank(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		return false;
	}

	/**
	 * 返回内容转为字符串(UTF-8)
	 */
	public static String byte2String(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
