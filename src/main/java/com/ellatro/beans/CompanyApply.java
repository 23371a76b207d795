/*
 * Carries one request to join an organization, and when requests are handled the same type also
 * serves as a department list entry through depid and depname. Fields default to 0 or null and the
 * setters store values unchecked.
 */
package com.ellatro.beans;

/**
 * 加入组织的申请（申请人、时间、头像），处理申请时也用作部门列表的一项（depid、depname）。
 */
public class CompanyApply {
	private int applyid;
	private int applyuserid;
	private String username;
	private String time;
	private String headimg;
	/**
	 * The department pair is independent of the applicant fields; filling one pair leaves the
	 * other untouched.
	 */
	private int depid;
	private String depname;

	public int getApplyid() {
		return applyid;
	}
	public void setApplyid(int applyid) {
		this.applyid = applyid;
	}
	public int getApplyuserid() {
		return applyuserid;
	}
	public void setApplyuserid(int applyuserid) {
		this.applyuserid = applyuserid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public int getDepid() {
		return depid;
	}
	public void setDepid(int depid) {
		this.depid = depid;
	}
	public String getDepname() {
		return depname;
	}
	public void setDepname(String depname) {
		this.depname = depname;
	}
}
