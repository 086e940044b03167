/*
 * Serializable holder for result status and message plus eleven detail strings (user, content,
 * time, category, status, cost, head image, repairer, repairer mobile, score and reply) and a list
 * of picture row maps. Every value is stored and returned as given, with no parsing or validation.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RepairDetailsInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String Username;
	private String Content;
	private String Create_time;
	private String CategoryName;
	/**
	 * Free text; no set of status values or order of changes is checked here.
	 */
	private String Status;
	/**
	 * Held as a string, so any arithmetic needs parsing first, and a blank or non-numeric value
	 * fails at that step, not here.
	 */
	private String Repair_cost;
	private String RepairHeadImg;
	private String Repairer;
	private String Repairer_mobile;
	/**
	 * Score is text as well, with no range enforced.
	 */
	private String Score;
	private String Reply;
	/**
	 * Stored by reference and null until setPiclist runs; map values must be Serializable for the
	 * object to serialize.
	 */
	private List<Map<String, Object>> piclist;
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
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCreate_time() {
		return Create_time;
	}
	public void setCreate_time(String create_time) {
		Create_time = create_time;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getRepair_cost() {
		return Repair_cost;
	}
	public void setRepair_cost(String repair_cost) {
		Repair_cost = repair_cost;
	}
	public String getRepairHeadImg() {
		return RepairHeadImg;
	}
	public void setRepairHeadImg(String repairHeadImg) {
		RepairHeadImg = repairHeadImg;
	}
	public String getRepairer() {
		return Repairer;
	}
	public void setRepairer(String repairer) {
		Repairer = repairer;
	}
	public String getRepairer_mobile() {
		return Repairer_mobile;
	}
	public void setRepairer_mobile(String repairer_mobile) {
		Repairer_mobile = repairer_mobile;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getReply() {
		return Reply;
	}
	public void setReply(String reply) {
		Reply = reply;
	}
	public List<Map<String, Object>> getPiclist() {
		return piclist;
	}
	public void setPiclist(List<Map<String, Object>> piclist) {
		this.piclist = piclist;
	}
}
