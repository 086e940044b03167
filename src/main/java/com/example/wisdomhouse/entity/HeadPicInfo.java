/*
 * Serializable holder for result status and message plus a file id and file path, all strings.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class HeadPicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * The id and path are independent strings; nothing here checks that they refer to the same
	 * file.
	 */
	private String FileID;
	private String FilePath;
	public String getExecuteResult() {
		return ExecuteResult;
	}
	public void setExecuteResult(String executeResult) {
		ExecuteResult = executeResult;
	}
	public void setExecuteMsg(String executeMsg) {
		ExecuteMsg = executeMsg;
	}
	public String getFileID() {
		return FileID;
	}
	public void setFileID(String fileID) {
		FileID = fileID;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
