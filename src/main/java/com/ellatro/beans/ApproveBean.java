/*
 * Serves two roles: a whole application in lists and detail, and one approver step or picture in
 * the detail. WelvitraLaunchDetailActivity fills only applyUsers, statusapprove, statusall and
 * createtime for a step, and only pictures for a picture entry. Every other field of those entries
 * stays null, or 0 for approveSize.
 */
package com.ellatro.beans;

/**
 * 一条审批申请（列表与详情）；详情里每个审批步骤也是一条：applyUsers 审批人，statusapprove 其结果，createtime 其时间，pictures 图片地址
 */
public class ApproveBean {
	private String applyid;
	private String type;//1 请假 2 外出 3 出差 4 延期 5 报销 6 通用
	private String leavetype;//请假类型、报销类别或通用申请的内容
	private String reason;
	private String launchHead;//申请人头像
	private String launchName;//申请人
	private String leaveTime;//时长
	private String startDate;
	private String endDate;
	private String applyTime;
	private String username;
	private String statusall;//申请状态 0 审批中 1 同意 2 拒绝 3 撤销
	/**
	 * A plain int, so it reads 0 when never set.
	 */
	private int approveSize;
	/**
	 * In a step this is the approver's name.
	 */
	private String applyUsers;
	/**
	 * The detail screen treats "1" as agreed and "0" as waiting; the first step not "1" is the
	 * current one.
	 */
	private String statusapprove;
	private String createtime;
	/**
	 * Holds a full URL: the detail screen prepends BASE_IMG_URL before storing it.
	 */
	private String pictures;

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLaunchHead() {
		return launchHead;
	}

	public void setLaunchHead(String launchHead) {
		this.launchHead = launchHead;
	}

	public String getLaunchName() {
		return launchName;
	}

	public void setLaunchName(String launchName) {
		this.launchName = launchName;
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

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStatusall() {
		return statusall;
	}

	public void setStatusall(String statusall) {
		this.statusall = statusall;
	}

	public int getApproveSize() {
		return approveSize;
	}

	public void setApproveSize(int approveSize) {
		this.approveSize = approveSize;
	}

	public String getApplyUsers() {
		return applyUsers;
	}

	public void setApplyUsers(String applyUsers) {
		this.applyUsers = applyUsers;
	}

	public String getStatusapprove() {
		return statusapprove;
	}

	public void setStatusapprove(String statusapprove) {
		this.statusapprove = statusapprove;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
}
