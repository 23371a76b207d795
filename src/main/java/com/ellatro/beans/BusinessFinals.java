/*
 * Holds one business card with every column as a string. Nine fields have setters but no getters
 * here: gender, trade, industries, area, country, zipCode, qq, faceBook and linkedin. They can be
 * written but not read back through this class; the others have both.
 */
package com.ellatro.beans;

/**
 * 一张名片：BusinessTable 一行的各列（列名见 BusinessDBFinal）
 */
public class BusinessFinals {
	/**
	 * Read and written through getUserid and setUserid, so callers use those names for the card
	 * id.
	 */
	private String userid;// 名片在 BusinessTable 中的 _bid
	private String realname;// 姓名
	private String gender;// 性别
	private String position;// 职位
	private String company;// 公司
	private String department;// 部门
	private String trade;// 行业
	private String industries;// 业务范围
	private String email;// 邮箱
	private String fax;// 传真
	private String phone;// 手机
	private String tel;// 电话
	private String area;// 地区
	private String country;// 国家
	private String address;// 地址
	private String zipCode;// 邮编
	private String website;// 网址
	private String qq;// QQ
	private String faceBook;// 脸书
	private String linkedin;// 领英
	private String image;// 名片图片路径

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setIndustries(String industries) {
		this.industries = industries;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * Named setQQ, so JavaBeans introspection sees the property as QQ, not qq.
	 */
	public void setQQ(String qq) {
		this.qq = qq;
	}

	public void setFaceBook(String faceBook) {
		this.faceBook = faceBook;
	}

	public void setLinkedin(String linkedin) {
		this.linkedin = linkedin;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
