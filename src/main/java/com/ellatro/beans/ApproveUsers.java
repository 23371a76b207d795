/*
 * Holds one approver of an application with every value as a string. priority is text, so
 * comparing it as a string puts "10" before "2"; convert it to a number to sort.
 */
package com.ellatro.beans;

/**
 * 审批申请的一个审批人：priority 审批顺序（1 为第一个），status 0 待审批 1 同意 2 拒绝
 */
public class ApproveUsers {
	private String userid;//审批人ID
	private String username;//审批人
	private String priority;
	/**
	 * Holds the status values 0, 1 and 2 listed above, as strings.
	 */
	private String statusapprove;
	/**
	 * Spelled ceratetime; its setter is setCeratetime and there is no getter.
	 */
	private String ceratetime;//审批时间

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getStatusapprove() {
		return statusapprove;
	}

	public void setStatusapprove(String statusapprove) {
		this.statusapprove = statusapprove;
	}

	public void setCeratetime(String ceratetime) {
		this.ceratetime = ceratetime;
	}
}
