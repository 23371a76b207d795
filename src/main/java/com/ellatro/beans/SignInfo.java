/*
 * Holds one sign-in entry: an id, the place, and the time as a string.
 */
package com.ellatro.beans;

/**
 * 一次签到（signList 的一条）
 */
public class SignInfo {

	/**
	 * A boxed Integer, so the id is null until set rather than 0.
	 */
	private Integer id;
	private String address;
	// 签到时间 yyyy-MM-dd HH:mm:ss
	private String time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
