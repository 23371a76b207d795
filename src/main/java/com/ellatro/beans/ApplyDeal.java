/*
 * Holds one pending-list item as received, all scalar values as strings, with plain getters and
 * setters. The nested lists are the only structure: each element is a map from a key to one
 * ApproveUsers, ApproveTreat or ApplyMember record. This class does not fix which key is used, so
 * the code that fills and reads the maps must agree on it.
 */
package com.ellatro.beans;

import java.util.List;
import java.util.Map;

/**
 * 待我处理列表的一项：identification 1 任务 2 审批
 */
public class ApplyDeal {
	private String id;
	/**
	 * A string, so compare it with "1" or "2", not as a number.
	 */
	private String identification;
	private String userid;//发起人ID
	private String uid;//接收人ID
	private String username;//发起人
	/**
	 * Times and dates are kept as received text and never parsed here.
	 */
	private String applyTime;
	private String type;
	private String leavetype;
	private String headimage;
	private String leaveTime;
	private String startDate;
	private String endDate;
	/**
	 * A string like the rest; compare it with equals.
	 */
	private String status;
	private String reason;
	private String approveName;
	/**
	 * Each element wraps one approver under a map key; the order of elements is whatever the
	 * filler used.
	 */
	private List<Map<String, ApproveUsers>> userData;//审批人
	/**
	 * Same map-per-element shape, holding ApproveTreat records.
	 */
	private List<Map<String, ApproveTreat>> treatData;
	/**
	 * Each element wraps one ApplyMember under a map key.
	 */
	private List<Map<String, ApplyMember>> taskData;//任务负责人

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLeavetype() {
		return leavetype;
	}

	public void setLeavetype(String leavetype) {
		this.leavetype = leavetype;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public List<Map<String, ApproveUsers>> getUserData() {
		return userData;
	}

	public void setUserData(List<Map<String, ApproveUsers>> userData) {
		this.userData = userData;
	}

	public List<Map<String, ApproveTreat>> getTreatData() {
		return treatData;
	}

	public void setTreatData(List<Map<String, ApproveTreat>> treatData) {
		this.treatData = treatData;
	}

	public List<Map<String, ApplyMember>> getTaskData() {
		return taskData;
	}

	public void setTaskData(List<Map<String, ApplyMember>> taskData) {
		this.taskData = taskData;
	}
}
