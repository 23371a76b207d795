/*
 * Holds one task message with its sender, sender image, text and time; being Serializable lets a
 * list of them be saved or passed along with the task.
 */
package com.ellatro.beans;

import java.io.Serializable;

/**
 * 任务的一条留言（TaskFinals 的留言列表里保存）。
 */
public class WelvitraComment implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized comments loadable while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = -3089212775410637302L;
	private String sendUser;//留言人
	private String sendImage;//留言人头像
	private String content;
	private String createtime;

	public String getSendUser() {
		return sendUser;
	}
	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}
	public String getSendImage() {
		return sendImage;
	}
	public void setSendImage(String sendImage) {
		this.sendImage = sendImage;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
