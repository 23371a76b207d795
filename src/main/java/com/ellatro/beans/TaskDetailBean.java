/*
 * One type serves two kinds of task-detail rows: a comment fills the send and c fields, a
 * recipient fills the m fields, and the other group stays null. Nothing marks which kind an
 * instance is, so callers tell them apart by which fields they filled.
 */
package com.ellatro.beans;

/**
 * 任务详情里的一行：评论（sendUser、sendImage、ccontent、ccreatetime）或接收人（musername、mheadimage、mstatus）。
 */
public class TaskDetailBean {
	private String sendUser;
	private String sendImage;
	private String ccontent;
	private String ccreatetime;
	private String musername;
	private String mheadimage;
	/**
	 * mstatus is a String here, unlike the int status in TaskMember.
	 */
	private String mstatus;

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
	public String getCcontent() {
		return ccontent;
	}
	public void setCcontent(String ccontent) {
		this.ccontent = ccontent;
	}
	public String getCcreatetime() {
		return ccreatetime;
	}
	public void setCcreatetime(String ccreatetime) {
		this.ccreatetime = ccreatetime;
	}
	public String getMusername() {
		return musername;
	}
	public void setMusername(String musername) {
		this.musername = musername;
	}
	public String getMheadimage() {
		return mheadimage;
	}
	public void setMheadimage(String mheadimage) {
		this.mheadimage = mheadimage;
	}
	public void setMstatus(String mstatus) {
		this.mstatus = mstatus;
	}
}
