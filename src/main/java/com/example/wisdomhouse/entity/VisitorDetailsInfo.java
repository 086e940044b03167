/*
 * Serializable holder for result status and message plus a guest name, guest mobile, sex and
 * expected time, all plain strings with direct accessors.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class VisitorDetailsInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String Guest_name;
	/**
	 * Kept as text, so leading zeros and separators are preserved.
	 */
	private String Guest_mobile;
	private String Sex;
	/**
	 * The expected time is stored as given; nothing here parses it or checks its format.
	 */
	private String Expected_time;
	public String getExecuteResult() {
		return ExecuteResult;
	}
	public void setExecuteResult(String executeResult) {
		ExecuteResult = executeResult;
	}
	public String getExecuteMsg() {
		return ExecuteMsg;
	}
	public void setExecuteMsg(String executeMsg) {
		ExecuteMsg = executeMsg;
	}
	public String getGuest_name() {
		return Guest_name;
	}
	public void setGuest_name(String guest_name) {
		Guest_name = guest_name;
	}
	public String getGuest_mobile() {
		return Guest_mobile;
	}
	public void setGuest_mobile(String guest_mobile) {
		Guest_mobile = guest_mobile;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getExpected_time() {
		return Expected_time;
	}
	public void setExpected_time(String expected_time) {
		Expected_time = expected_time;
	}
}
