/*
 * Serializable holder for one comment record: ten fields, each with a plain getter and setter that
 * store and return the given reference unchanged, with no validation or copying.
 */
package com.ellatro.beans;

import java.io.Serializable;

public class CommentBean implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * altering it makes previously written instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7064805744223674409L;
	private String commentid;
	private String commentimage;
	private String commentname;
	private String userid;
	private String commentuserId;
	private String content;
	/**
	 * Times are kept as text; nothing here parses or checks their format.
	 */
	private String createtime;
	private String sendimage;
	private String sendname;
	/**
	 * The only non-String field; it stays null until set, so unboxing getStatus() into an int
	 * without a null check throws.
	 */
	private Integer status;
	public String getCommentuserId() {
		return commentuserId;
	}
	public void setCommentuserId(String commentuserId) {
		this.commentuserId = commentuserId;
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
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getSendimage() {
		return sendimage;
	}
	public void setSendimage(String sendimage) {
		this.sendimage = sendimage;
	}
	public String getSendname() {
		return sendname;
	}
	public void setSendname(String sendname) {
		this.sendname = sendname;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getCommentimage() {
		return commentimage;
	}
	public void setCommentimage(String commentimage) {
		this.commentimage = commentimage;
	}
	public String getCommentname() {
		return commentname;
	}
	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
