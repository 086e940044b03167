/*
 * Serializable holder pairing result status and message with seven detail strings (name, time,
 * category, title, content, head image and score) and two lists of row maps for comments and
 * pictures. Every scalar is plain text; no field is checked or converted on the way in or out.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ComplaintDetailsInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String Realname;
	private String Create_time;
	private String Categoryname;
	private String Title;
	private String Content;
	private String ComplaintsHeadImg;
	/**
	 * Held as text, so a caller needing a number must parse it, and no range is enforced here.
	 */
	private String Score;
	/**
	 * Both lists are stored by reference and stay null until set, so readers should check before
	 * iterating; their map values must be Serializable for the object to serialize.
	 */
	private List<Map<String, Object>> commentList;
	private List<Map<String, Object>> pictureList;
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
	public String getRealname() {
		return Realname;
	}
	public void setRealname(String realname) {
		Realname = realname;
	}
	public String getCreate_time() {
		return Create_time;
	}
	public void setCreate_time(String create_time) {
		Create_time = create_time;
	}
	public String getCategoryname() {
		return Categoryname;
	}
	public void setCategoryname(String categoryname) {
		Categoryname = categoryname;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getComplaintsHeadImg() {
		return ComplaintsHeadImg;
	}
	public void setComplaintsHeadImg(String complaintsHeadImg) {
		ComplaintsHeadImg = complaintsHeadImg;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public List<Map<String, Object>> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<Map<String, Object>> commentList) {
		this.commentList = commentList;
	}
	public List<Map<String, Object>> getPictureList() {
		return pictureList;
	}
	public void setPictureList(List<Map<String, Object>> pictureList) {
		this.pictureList = pictureList;
	}
}
