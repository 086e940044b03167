/*
 * Serializable holder for result status and message plus a URL path, title, content and creation
 * time, all kept as strings with plain getters and setters.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class CommunityMattersDetailsInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String UrlPath;
	private String Title;
	private String Content;
	/**
	 * The time is kept exactly as set; nothing here parses or formats it.
	 */
	private String Create_time;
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
	public String getUrlPath() {
		return UrlPath;
	}
	public void setUrlPath(String urlPath) {
		UrlPath = urlPath;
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
	public String getCreate_time() {
		return Create_time;
	}
	public void setCreate_time(String create_time) {
		Create_time = create_time;
	}
}
