/*
 * Keeps the signed-in user's profile and the selected organization in one process-wide instance
 * reached through getInstance. Most fields are public, so code can read and write them directly as
 * well as through the accessors, and nothing synchronizes those writes.
 */
package com.ellatro.beans;

/**
 * 当前登录用户（单例）：登录、个人资料和所选组织的信息
 */
public class CurrentUserBean {

	/**
	 * Created lazily on the first getInstance call and shared by every later caller.
	 */
	private static CurrentUserBean instance;

	public String userID;
	public String rickName;			// 昵称
	public String headImage;		// 头像
	public String feedImage;		// 工作圈封面
	/**
	 * A boxed Integer starting at 0; setSex takes an int and autoboxes it.
	 */
	public Integer sex = 0;			// 性别
	public String sign;				// 签名
	public String address;
	public String position;
	public String depart;
	public String school;
	public String company;
	public String skill;
	public String interest;
	public String ehuiNewPassword;

	// 当前组织
	public String organizeid;
	public String organizename;
	public String departid;
	public String departname;

	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private CurrentUserBean() {
	}

	/**
	 * Synchronized so two threads calling at once cannot both see null and build separate
	 * instances; later calls still take the lock but return the same object.
	 */
	public static synchronized CurrentUserBean getInstance() {
		if (instance == null) {
			instance = new CurrentUserBean();
		}
		return instance;
	}

	public String getUserID() {
		return userID;
	}

	public String getOrganizeid() {
		return organizeid;
	}

	public String getRickName() {
		return rickName;
	}

	public void setRickName(String rickName) {
		this.rickName = rickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getFeedImage() {
		return feedImage;
	}

	public void setFeedImage(String feedImage) {
		this.feedImage = feedImage;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}
}
