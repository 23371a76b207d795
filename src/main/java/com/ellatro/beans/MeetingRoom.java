/*
 * Holds one bookable room's details. Every field is a String or an int, so the whole object
 * serializes with default Java serialization.
 */
package com.ellatro.beans;

import java.io.Serializable;

/**
 * 会议室（conference/getBoardroomList 的一项），随 MeetingInfo 序列化传递。
 */
public class MeetingRoom implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized rooms loadable while the fields stay compatible;
	 * changing this number makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = -2750371956470331809L;
	private String id;
	private String name;
	private String address;
	private String city;
	private String tel;
	private String remark;
	private int peoplenum;//容纳人数
	private int status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setPeoplenum(int peoplenum) {
		this.peoplenum = peoplenum;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
