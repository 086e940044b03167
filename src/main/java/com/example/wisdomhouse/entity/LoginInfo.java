/*
 * Serializable holder for result status and message plus a token, user id, username, image URL and
 * default community id, all plain strings with direct getters and setters.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class LoginInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * Not transient, so the token is written out along with the other fields whenever the object
	 * is serialized.
	 */
	private String Token;
	private String Id;
	private String Username;
	private String ImgUrl;
	private String Defaultcommunityid;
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
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getDefaultcommunityid() {
		return Defaultcommunityid;
	}
	public void setDefaultcommunityid(String defaultcommunityid) {
		Defaultcommunityid = defaultcommunityid;
	}
}
