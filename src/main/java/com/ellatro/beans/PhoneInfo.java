/*
 * Holds one address-book number with its contact name and a selection flag.
 */
package com.ellatro.beans;

/**
 * 手机通讯录中的一个号码：联系人姓名、号码，以及邀请列表中是否选中。
 */
public class PhoneInfo {
	private String name;
	private String phone;
	/**
	 * Starts false, so a new entry is unselected until setSelect(true) is called.
	 */
	private boolean select;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
