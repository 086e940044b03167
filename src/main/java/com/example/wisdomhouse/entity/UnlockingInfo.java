/*
 * Carries the outcome of an unlock-related request. It holds an execute result and message,
 * several identifier and text fields, and a list of string-keyed maps. All values, including
 * waiting_time, are kept as plain strings with no parsing or validation. Callers fill the object
 * through its setters and read it through its getters, and any field never set stays null.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UnlockingInfo implements Serializable {
	/**
	 * Has the same value as MyHouseInfo's serialVersionUID. Changing it breaks deserialization of
	 * previously written instances.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String keys_id;
	private String community_id;
	private String lock_id;
	private String uid;
	/**
	 * Kept as text, not as a number, so a caller must convert it before doing any arithmetic or
	 * comparison.
	 */
	private String waiting_time;
	private String name;
	private String sn;
	private String pwd;
	/**
	 * Returned and stored by reference by the accessors below, so it is shared with whoever set
	 * it.
	 */
	private List<Map<String, Object>> list ;
	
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
	public String getKeys_id() {
		return keys_id;
	}
	public void setKeys_id(String keys_id) {
		this.keys_id = keys_id;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getLock_id() {
		return lock_id;
	}
	public void setLock_id(String lock_id) {
		this.lock_id = lock_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getWaiting_time() {
		return waiting_time;
	}
	public void setWaiting_time(String waiting_time) {
		this.waiting_time = waiting_time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
