/*
 * Serializable holder for result status, message and count strings plus a list of row maps, each
 * with a plain setter and getter.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ComplaintSolvedInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;
	/**
	 * Stored by reference and null until setList runs; map values must be Serializable for the
	 * object to serialize.
	 */
	private List<Map<String, Object>> list;
	public void setExecuteResult(String executeResult) {
		ExecuteResult = executeResult;
	}
	public void setExecuteMsg(String executeMsg) {
		ExecuteMsg = executeMsg;
	}
	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	public String getExecuteResult() {
		return ExecuteResult;
	}
	public String getExecuteMsg() {
		return ExecuteMsg;
	}
	public String getExecuteCount() {
		return ExecuteCount;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
}
