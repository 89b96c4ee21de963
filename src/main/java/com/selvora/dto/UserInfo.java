/*
 * Plain holder for one user_info row: user name, login password, gesture and info strings plus an
 * int user id, filled through setters and read through getters.
 */
package com.selvora.dto;

/**
 * user_info表的一条记录
 */
public class UserInfo {
	private int userId;
	private String userName;
	private String logPwd;
	private String gesture;
	private String info;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogPwd() {
		return logPwd;
	}

	public void setLogPwd(String logPwd) {
		this.logPwd = logPwd;
	}

	public String getGesture() {
		return gesture;
	}

	public void setGesture(String gesture) {
		this.gesture = gesture;
	}

	public String getInfo() {
		return info;
	}
}
