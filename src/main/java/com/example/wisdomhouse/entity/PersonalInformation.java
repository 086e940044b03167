/*
 * Serializable holder for result status and message plus username, mobile, sex, birthday, id and
 * thumb strings, each with a plain getter and setter.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class PersonalInformation implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String Username;
	/**
	 * Kept as text, so leading zeros and a plus sign survive.
	 */
	private String Mobile;
	/**
	 * Sex and birthday are free text; no allowed values or date format are enforced here.
	 */
	private String Sex;
	private String Birthday;
	private String Id;
	private String Thumb;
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
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getThumb() {
		return Thumb;
	}
	public void setThumb(String thumb) {
		Thumb = thumb;
	}
}
