/*
 * Serializable holder for a result status, a message and an image URL, all plain strings.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class CommonInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies remain readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ImgUrl;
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
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
}
