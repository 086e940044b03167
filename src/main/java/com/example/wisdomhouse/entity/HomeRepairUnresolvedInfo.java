/*
 * Serializable holder for result status, message and count strings plus a list of row maps; the
 * count is text and never parsed here.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HomeRepairUnresolvedInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;
	/**
	 * Stored by reference, so later changes to the list are visible through getList; map values
	 * must be Serializable.
	 */
	private List<Map<String, Object>> list;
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
	public String getExecuteCount() {
		return ExecuteCount;
	}
	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
