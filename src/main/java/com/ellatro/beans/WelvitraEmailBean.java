/*
 * Has only getters and the default constructor, so each field stays null unless something outside
 * these methods fills it.
 */
package com.ellatro.beans;

/**
 * 收件箱中的一封邮件
 */
public class WelvitraEmailBean {

	private String sender;
	private String recipient;
	private String subject;
	private String time;
	private String content;

	public String getSender() {
		return sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getSubject() {
		return subject;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
