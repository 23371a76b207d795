/*
 * Holds one work-circle post with its author, text and image, its forward data, and its like,
 * comment and forward lists plus their counts. A forwarded post carries the original as another
 * WorkGroupBean in subContentBean, so posts nest. Counts and lists are separate fields, and
 * nothing here keeps praiseCount equal to the size of praiseList.
 */
package com.ellatro.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 工作圈的一条动态：发布者、内容、图片、转发原文，点赞、评论、转发的列表与计数
 */
public class WorkGroupBean implements Serializable {
	/**
	 * Serializable with a fixed version; every nested value, including list elements,
	 * subContentBean and the at-user map, must also be serializable for the whole post to
	 * serialize.
	 */
	private static final long serialVersionUID = 1L;

	private String msgId;			// 动态id
	private String msgUserId;		// 发布者id
	public String userName;
	public String userIconURL;
	public String content;
	public String publishTime;
	public String picURL;
	public String relayContent;		// 转发时附加的文字
	public String feedinfoid;		// 转发的原动态id
	public String parentid;			// 原动态发布者id
	public String parentname;		// 原动态发布者名字
	public String fromWayEhui;
	public int isPraise;			// 1 当前用户已点赞
	public int praiseCount;
	public int commendCount;
	public int relayCount;
	public List<PraiseBean> praiseList;
	public List<CommentBean> commentList;
	public List<PraiseBean> relayList;
	/**
	 * Stays null until setSubContentBean is called.
	 */
	public WorkGroupBean subContentBean;
	/**
	 * Keyed by name, so two mentioned users with the same name keep only the last id put.
	 */
	private Map<String, String> atFriend;	// @的用户：名字 -> id

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgUserId() {
		return msgUserId;
	}

	public void setMsgUserId(String msgUserId) {
		this.msgUserId = msgUserId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFeedinfoid() {
		return feedinfoid;
	}

	public String getParentid() {
		return parentid;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public List<PraiseBean> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<PraiseBean> praiseList) {
		this.praiseList = praiseList;
	}

	public void setSubContentBean(WorkGroupBean subContentBean) {
		this.subContentBean = subContentBean;
	}

	public Map<String, String> getAtFriend() {
		return atFriend;
	}

	public void setAtFriend(Map<String, String> atFriend) {
		this.atFriend = atFriend;
	}
}
