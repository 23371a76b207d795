/*
 * Plain String holder for a meeting summary, with a get/set pair per field and no parsing, so
 * times and names stay in whatever text form the caller supplies.
 */
package com.ellatro.beans;

/**
 * 一条会议纪要：标题、开始（day）和结束（min）时间、内容、参会人、记录人。
 */
public class WelvitraMeetSum {
	private String title;
	private String day;
	private String min;
	private String content;
	/**
	 * participants is a single String, not a list, so the caller must encode several names inside
	 * it.
	 */
	private String participants;
	private String recordspeople;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getParticipants() {
		return participants;
	}
	public void setParticipants(String participants) {
		this.participants = participants;
	}
	public String getRecordspeople() {
		return recordspeople;
	}
	public void setRecordspeople(String recordspeople) {
		this.recordspeople = recordspeople;
	}
}
