/*
 * Serializable record of one meeting's details with plain getters and setters; times are strings,
 * and the two type fields are boxed Integers that stay null until set.
 */
package com.ellatro.beans;

import java.io.Serializable;

public class MeetingInfo implements Serializable {

	private static final long serialVersionUID = 3835758516983288001L;

	private String theme;
	private String attendee;
	private Integer meetingType;
	private Integer remindType;
	private String remark;
	
	/**
	 * No check here that starttime precedes endtime or that either can be parsed.
	 */
	private String starttime;
	private String endtime;
	/**
	 * Serializing a MeetingInfo with a non-null room requires MeetingRoom to be Serializable, or
	 * writeObject throws NotSerializableException.
	 */
	private MeetingRoom meetingRoom;
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public MeetingRoom getMeetingRoom() {
		return meetingRoom;
	}
	public void setMeetingRoom(MeetingRoom meetingRoom) {
		this.meetingRoom = meetingRoom;
	}
	public String getAttendee() {
		return attendee;
	}
	public void setAttendee(String attendee) {
		this.attendee = attendee;
	}
	public Integer getMeetingType() {
		return meetingType;
	}
	public void setMeetingType(Integer meetingType) {
		this.meetingType = meetingType;
	}
	public Integer getRemindType() {
		return remindType;
	}
	public void setRemindType(Integer remindType) {
		this.remindType = remindType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
