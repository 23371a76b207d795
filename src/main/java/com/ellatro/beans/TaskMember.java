/*
 * Holds one task recipient with the status codes described on the class, and is Serializable so
 * that member lists can be stored and passed.
 */
package com.ellatro.beans;

import java.io.Serializable;

/**
 * 任务的一个接收人（TaskFinals 的成员列表里保存），status 0 未处理 1 忽略 2 已完成。
 */
public class TaskMember implements Serializable {
	/**
	 * A fixed serialVersionUID; changing it makes previously serialized members fail to load.
	 */
	private static final long serialVersionUID = 6112049833410278515L;
	private String id;
	private String username;
	private String headimage;
	/**
	 * An int stored unchecked, so values outside 0 to 2 are kept as given.
	 */
	private int status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
