/*
 * Holds one user who liked or forwarded a work-circle post; being Serializable lets it travel
 * inside a serialized WorkGroupBean list.
 */
package com.ellatro.beans;

import java.io.Serializable;

/**
 * 工作圈动态的一个点赞或转发用户
 */
public class PraiseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String username;
	/**
	 * Boxed, so gender is null rather than 0 when never set.
	 */
	private Integer gender;
	private String headimage;
	private String createtime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
