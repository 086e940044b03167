/*
 * Holds process-wide static values: the database name and version, UI and state flags, the
 * preference helper used for the login check, and the SQL text for a single key-lock table.
 */
package com.example.wisdomhouse.utils;

import java.util.Map;

public class StaticStateUtils {
	private static final String TAG = "StaticStateUtils";
	
	public static String DB_NAME = "wisdomhouse.db";
	
	public static int VERSION = 1;
	
	public static int RadioGroupHeight = 0;

	public static boolean key_flg = true;
	
	
	/**
	 * whetherLogin dereferences this helper, so it has to be assigned before that method is
	 * called.
	 */
	public static SharePreferenceUtils sPreferenceUtils;

	
	/**
	 * Login is decided only by a non-blank "phone" entry in the "login" preferences.
	 */
	public static boolean whetherLogin(){
		boolean isLogin = true;

		Map<String,String> map=sPreferenceUtils.getSharePreference("login");
		String phone=map.get("phone");
		if(StringUtil.isBlank(phone)){
			isLogin = false;
		}
		return isLogin;
	}
	
	public static String DB_KEYLOCK = "db_individuallocation";

	/**
	 * Every column except id is stored as text. SQL_INSERT_KEYLOCK binds its nine values in this
	 * column order, id excluded.
	 */
	public static String SQL_CREATE_KEYLOCK = "create table if not exists " + DB_KEYLOCK + 
			"(id integer primary key autoincrement,"+
			"keysid varchar(10),"+
			"communityid varchar(10),"+
			"lockid varchar(10),"+
			"uid varchar(10),"+
			"waitingtime varchar(10),"+
			"name varchar(20)," +
			"sn varchar(20)," +
			"pwd varchar(40)," +
			"date varchar(20))";

	public static String SQL_INSERT_KEYLOCK = "insert into " + DB_KEYLOCK +
			"(keysid,communityid,lockid,uid,waitingtime,name,sn,pwd,date) values(?,?,?,?,?,?,?,?,?)";
	public static String SQL_SELECT_KEYLOCK = "select * from " + DB_KEYLOCK + " where sn= ? ";
	public static String SQL_SELECT_ALL_KEYLOCK = "select * from " + DB_KEYLOCK;
	/**
	 * The newest row is the one with the highest autoincrement id.
	 */
	public static String SQL_SELECT_NEWEST_KEYLOCK = "select * from " + DB_KEYLOCK + " order by id desc limit 1 ";

	/**
	 * There is no where clause, so this removes every row in the table.
	 */
	public static String SQL_DELETE_KEYLOCK = "delete  from " + DB_KEYLOCK;

}
