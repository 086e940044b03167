package com.example.wisdomhouse.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final String TAG = "DateUtil";

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 毫秒转日期 yyyy-MM-dd
	 */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 毫秒转日期时间 yyyy-MM-dd HH:mm
	 */
	public static String getDateToString1(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
