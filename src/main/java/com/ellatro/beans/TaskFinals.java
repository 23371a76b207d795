/*
 * Carries one task with its text, people, comment summary, status codes and counts, all through
 * plain getters and setters. Fields left unset stay null for strings and references and 0 for
 * ints, so a zero count or status can mean unassigned. The three list getters return the stored
 * lists themselves, so callers that edit them edit this task.
 */
package com.ellatro.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable task record that can nest lists of further tasks, members and comments. Every
 * nested TaskMember and WelvitraComment, and every List and Map instance used, must also be
 * Serializable, or writing the object fails.
 */
public class TaskFinals implements Serializable{
	/**
	 * Changing this value makes previously serialized TaskFinals unreadable.
	 */
	private static final long serialVersionUID = 13452635436991L;
	/**
	 * A primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;
	private String title;//任务标题
	private String content;//任务内容
	
	
	/**
	 * The comment summary lives in flat fields here, apart from the full comment list in
	 * commentdata; nothing keeps them in step.
	 */
	private String commentContent;//评论内容
	private String commentHead;//评论人头像
	
	private String memberName;//任务接受人
	private String memberHead;//任务接受人头像
	private String headimage;//组织头像或者自己头像
	private String endDate;//任务时间
	private String userid;
	/**
	 * Id fields are held as text; receivedids is a single string, and nothing here splits it.
	 */
	private String organizeid;
	private String receivedids;
	private String commentTime;//评论时间
	private String username;
	private String createtime;
	private String sendUser;
	/**
	 * Four separate int status fields; nothing in this class links their values or defines their
	 * codes.
	 */
	private int statues;
	private int memberStatues;//任务状态
	/**
	 * Stored counts, not derived from memberdata or commentdata, so they change only when set.
	 */
	private int membersize;
	private int commentsize;//评论数量及子任务数量；
	private int nstatues;
	private int taskstatues;
	public String getCommentHead() {
		return commentHead;
	}
	public void setCommentHead(String commentHead) {
		this.commentHead = commentHead;
	}
	public int getMembersize() {
		return membersize;
	}
	public void setMembersize(int membersize) {
		this.membersize = membersize;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	/**
	 * Declared among the accessors, but a normal instance field that is serialized like the
	 * others.
	 */
	private String memberId;
	public int getTaskstatues() {
		return taskstatues;
	}
	public void setTaskstatues(int taskstatues) {
		this.taskstatues = taskstatues;
	}
	public int getNstatues() {
		return nstatues;
	}
	public void setNstatues(int nstatues) {
		this.nstatues = nstatues;
	}
	public String getMemberHead() {
		return memberHead;
	}
	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}
	public int getCommentsize() {
		return commentsize;
	}
	public void setCommentsize(int commentsize) {
		this.commentsize = commentsize;
	}
	public int getMemberStatues() {
		return memberStatues;
	}
	public void setMemberStatues(int memberStatues) {
		this.memberStatues = memberStatues;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOrganizeid() {
		return organizeid;
	}
	public void setOrganizeid(String organizeid) {
		this.organizeid = organizeid;
	}
	public String getReceivedids() {
		return receivedids;
	}
	public void setReceivedids(String receivedids) {
		this.receivedids = receivedids;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getSendUser() {
		return sendUser;
	}
	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public int getStatues() {
		return statues;
	}
	public void setStatues(int statues) {
		this.statues = statues;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	/**
	 * Each entry is a map keyed by String; no key scheme is fixed here. Since alldata holds
	 * TaskFinals, tasks can nest to any depth, and Java serialization writes a shared or repeated
	 * task only once, so cycles do not loop forever.
	 */
	private List<Map<String, TaskFinals>> alldata;
	private List<Map<String, TaskMember>> memberdata;
	private List<Map<String, WelvitraComment>> commentdata;
	
	
	public List<Map<String, TaskFinals>> getAlldata() {
		return alldata;
	}
	public void setAlldata(List<Map<String, TaskFinals>> alldata) {
		this.alldata = alldata;
	}
	public List<Map<String, TaskMember>> getMemberdata() {
		return memberdata;
	}
	public void setMemberdata(List<Map<String, TaskMember>> memberdata) {
		this.memberdata = memberdata;
	}
	public List<Map<String, WelvitraComment>> getCommentdata() {
		return commentdata;
	}
	/**
	 * The parameter name differs from the field, but it assigns commentdata.
	 */
	public void setCommentdata(List<Map<String, WelvitraComment>> mCommentData) {
		this.commentdata = mCommentData;
	}
	
}
