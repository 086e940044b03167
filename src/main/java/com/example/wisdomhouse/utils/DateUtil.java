/*
 * Formats millisecond times as dates in the default time zone, and turns yyyy-MM-dd text into a
 * count of days since the epoch.
 */
package com.example.wisdomhouse.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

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
	public static String getDateTimeToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 日期 yyyy-MM-dd 距 1970-01-01 的天数，两个日期之差即相隔的天数
	 */
	public static int getDays(String date) {
		String[] ymd = date.split("-");
		// UTC has no offset or daylight shift, so every date is a whole number of days. clear()
		// drops the current time of day that getInstance filled in.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		// Calendar months start at 0. Example: "1970-01-02" gives 86400000 ms, which is 1 day.
		calendar.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		return (int) (calendar.getTimeInMillis() / (24 * 60 * 60 * 1000L));
	}
}
