/*
 * Checks phone-number text with regular expressions; matches tests the whole string, and null
 * input throws.
 */
package com.example.wisdomhouse.utils;

public class CheckUtil {
	private static final String TAG = "CheckUtil";

	/**
	 * 手机号：1开头、第二位3-9的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 电话号码：手机号，或7-8位固话(可带区号，如0571-55501234)
	 */
	public static boolean isTelephoneNO(String phone) {
		return isMobileNO(phone) || phone.matches("(0\\d{2,3}-?)?\\d{7,8}");
	}
}
