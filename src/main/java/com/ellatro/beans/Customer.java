/*
 * Plain holder for a CRM customer's company name and time, both Strings that start as null and are
 * stored as given.
 */
package com.ellatro.beans;

/**
 * crm 客户：公司名称与时间
 */
public class Customer {
	private String company;// 公司名称
	private String time;// 时间

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
