/*
 * Holds one task owner of a pending item; status is a string, so compare it with "0", "1" or "2"
 * rather than as an int.
 */
package com.ellatro.beans;

/**
 * 待办里任务的一个负责人：status 0 未处理 1 忽略 2 完成
 */
public class ApplyMember {
	private String userid;
	private String userName;
	private String status;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
