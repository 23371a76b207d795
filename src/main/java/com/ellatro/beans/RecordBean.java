/*
 * Holds one follow-up record for a customer as three Strings: who acted, what they did and on
 * which object. All start null and are stored as given.
 */
package com.ellatro.beans;

/**
 * 客户的一条跟进记录：谁（creater）做了什么（action），对象名称（name）
 */
public class RecordBean {
	private String creater;// 操作人
	private String action;// 动作
	private String name;// 对象名称

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
