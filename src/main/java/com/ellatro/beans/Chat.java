/*
 * Holds one chat message, or one chat-list row, as plain fields with a get/set pair for most of
 * them. No setter checks its value, so callers own the meaning of the coded ints described on the
 * class. Ints start at 0 and references at null, so a fresh instance reads as a private text
 * message with no content.
 */
package com.ellatro.beans;

/**
 * 一条聊天消息，也是聊天列表(chatlist)的一行。
 * contenttype: 0 私聊, 1 群聊, 2 会议群; messagetype: 0 文字, 1 图片, 2 名片, 3 位置, 4 会议, 5 语音
 */
public class Chat {
	/**
	 * An int, so msgid reads 0 both for a real id of 0 and for one never set.
	 */
	private int msgid;
	private int senduid;
	private int reveiveuid;
	private int chatid;
	private int userid;
	private int groupid;
	private String headimage;
	private String headimages;
	private String name;
	private String groupusername;
	private String content;
	/**
	 * Any int is stored, so a value outside 0 to 2 reaches readers unchanged.
	 */
	private int contenttype;
	/**
	 * Likewise unchecked: a value outside 0 to 5 is kept as given.
	 */
	private int messagetype;
	private String time;
	private String showtime;
	/**
	 * The setter overwrites the count, so raising it means reading with getNoscancount and writing
	 * back the sum.
	 */
	private int noscancount;
	/**
	 * An int flag rather than a boolean, starting at 0.
	 */
	private int isread;
	private String meetInfo;
	/**
	 * setAddOrMinusImage does not restrict values to the three codes in the comment.
	 */
	private int addOrMinusImage;// 群设置里的格子: 1 减号, 2 加号, 0 成员
	private int isLocalMessage;
	private byte[] bitmap;

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getSenduid() {
		return senduid;
	}

	public void setSenduid(int senduid) {
		this.senduid = senduid;
	}

	public int getReveiveuid() {
		return reveiveuid;
	}

	public void setReveiveuid(int reveiveuid) {
		this.reveiveuid = reveiveuid;
	}

	public int getChatid() {
		return chatid;
	}

	public void setChatid(int chatid) {
		this.chatid = chatid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getHeadimages() {
		return headimages;
	}

	public void setHeadimages(String headimages) {
		this.headimages = headimages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupusername() {
		return groupusername;
	}

	public void setGroupusername(String groupusername) {
		this.groupusername = groupusername;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public int getNoscancount() {
		return noscancount;
	}

	public void setNoscancount(int noscancount) {
		this.noscancount = noscancount;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getMeetInfo() {
		return meetInfo;
	}

	public void setMeetInfo(String meetInfo) {
		this.meetInfo = meetInfo;
	}

	public int getAddOrMinusImage() {
		return addOrMinusImage;
	}

	public void setAddOrMinusImage(int addOrMinusImage) {
		this.addOrMinusImage = addOrMinusImage;
	}

	public int getIsLocalMessage() {
		return isLocalMessage;
	}

	/**
	 * Returns the stored array itself, so writes through the returned reference change this
	 * object's bytes.
	 */
	public byte[] getBitmap() {
		return bitmap;
	}
}
