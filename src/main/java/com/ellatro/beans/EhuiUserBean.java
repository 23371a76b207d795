/*
 * Serializable user record with public fields, JavaBean accessors, string key constants and
 * several boolean flags. Callers can use either the public fields or the accessors, which reach
 * the same storage, so both routes see the same values. Every instance field is a String, a boxed
 * Integer or a primitive, so serializing an instance needs nothing beyond this class. The static
 * constants are not part of the serialized form.
 */
package com.ellatro.beans;

import java.io.Serializable;

public class EhuiUserBean implements Serializable{

	/**
	 * Stands apart from the field keys below; no field here corresponds to it.
	 */
	public static final String T_FRIEND = "friend";
	
		/**
		 * These thirteen keys line up in name and order with the thirteen fields from _id to
		 * userCurrentType; MEETCOUNT, for example, goes with meettingCount. Renaming a key changes
		 * only the string, not the field.
		 */
		public static final String ID = "_id";
		public static final String HEADURL = "head_image";
		public static final String USERNAME = "user_name";
		public static final String LOGINTIME = "login_time";
		public static final String SEXTYPE = "sextype";
		public static final String DISTANCE = "distance";
		public static final String POSITION = "position";
		public static final String CORPORATION = "corporation";
		public static final String USERTOCONTACT = "usertocontact";
		
		public static final String USERID = "user_id";
		public static final String USERTYPE = "user_type";
		public static final String MEETCOUNT = "meet_count";
		public static final String USERCURRENTTYPE = "usercurrenttype";
	private static final long serialVersionUID = 8378949884037786271L;

	/**
	 * Boxed, so it is null until assigned, unlike the int fields that start at 0; unboxing
	 * get_id() then throws.
	 */
	public Integer _id;
	public String headURL = null;
	public String userName = null;
	public String loginTime = null;
	/**
	 * Numeric codes whose meaning is not defined in this class; 0 is the value when unset.
	 */
	public int sexType = 0;
	public String distance = null;
	public String position = null;
	public String corporation = null;
	public int userToContact = 0;
	public String userID = null;
	public int userType = 0;
	public int meettingCount = 0;
	public int userCurrentType = 0;
	
	/**
	 * Has no key constant, like every field declared after userCurrentType.
	 */
	public String vistorTime;
	
	public boolean mFlag = false;//默认无任何选中
	
	/***
	 * 点名上 显不显示 服务选中
	 * **/
	public boolean isFriend = false;
	
	public boolean isSelectChat = false;

	public String signContent;
	
	public String brithDay;
	public String area;
	public String school;
	
	/**
	 * Separate from corporation above; the two fields are never linked here.
	 */
	public String company;
	
	public String industry;
	public String skill;
	public String interest;
	public String depart;

	/**
	 * The profile fields from signContent to depart have no defaults and stay null until set.
	 */
	public String getSignContent() {
		return signContent;
	}

	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}

	public String getBrithDay() {
		return brithDay;
	}

	public void setBrithDay(String brithDay) {
		this.brithDay = brithDay;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}
	/**
	 * Reads canCancle, which is declared below its accessors; field order has no effect on this in
	 * Java.
	 */
	public boolean isCanCancle() {
		return canCancle;
	}
	public void setCanCancle(boolean canCancle) {
		this.canCancle = canCancle;
	}
	public boolean canCancle = false;
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public String getHeadURL() {
		return headURL;
	}
	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public int getSexType() {
		return sexType;
	}
	public void setSexType(int sexType) {
		this.sexType = sexType;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getCorporation() {
		return corporation;
	}
	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}
	public int getUserToContact() {
		return userToContact;
	}
	public void setUserToContact(int userToContact) {
		this.userToContact = userToContact;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getMeettingCount() {
		return meettingCount;
	}
	public void setMeettingCount(int meettingCount) {
		this.meettingCount = meettingCount;
	}
	public int getUserCurrentType() {
		return userCurrentType;
	}
	public void setUserCurrentType(int userCurrentType) {
		this.userCurrentType = userCurrentType;
	}
	//访客记录时间
	public String getVistorTime() {
		return vistorTime;
	}
	public void setVistorTime(String vistorTime) {
		this.vistorTime = vistorTime;
	}
	/**
	 * Accessor names follow the JavaBeans boolean pattern on the raw field names, giving ismFlag
	 * and setmFlag here, and isFriend and setFriend for the isFriend field.
	 */
	public boolean ismFlag() {
		return mFlag;
	}
	public void setmFlag(boolean mFlag) {
		this.mFlag = mFlag;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	public boolean isSelectChat() {
		return isSelectChat;
	}
	public void setSelectChat(boolean isSelectChat) {
		this.isSelectChat = isSelectChat;
	}
}
