/*
 * Holds one organization entry as it appears in lists and searches, carrying the relation and
 * join-state codes described on the class.
 */
package com.ellatro.beans;

/**
 * 组织（企业）：组织列表和搜索结果的一项。type 为当前用户与组织的关系（0 创建者 1 受邀 2 申请者），
 * applttype 为加入状态（1 已加入 2 被拒绝 3 申请中 4 已加入 5/7 可申请 6 受邀待同意）。
 */
public class Firm {
	private String id;
	private String orgname;
	private String creatorId;
	private String contant;
	private String headimage;
	private String orgmail;
	private int identityid;
	private int status;
	/**
	 * type and applttype are boxed Integers, so unlike the int fields they are null until set, and
	 * a caller that unboxes them before then gets a NullPointerException.
	 */
	private Integer type;
	private Integer applttype;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public void setContant(String contant) {
		this.contant = contant;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setOrgmail(String orgmail) {
		this.orgmail = orgmail;
	}
	public void setIdentityid(int identityid) {
		this.identityid = identityid;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getApplttype() {
		return applttype;
	}
	public void setApplttype(Integer applttype) {
		this.applttype = applttype;
	}
}
