/*
 * Holds one pending record's creation time and its two user ids; it has setters only, so these
 * values cannot be read back through this class.
 */
package com.ellatro.beans;

/**
 * 一条待办记录：userid 发起人，uid 接收人
 */
public class ApproveTreat {
	private String createTime;
	private String userid;
	private String uid;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
