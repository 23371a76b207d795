/*
 * Serializable chat entry whose public fields can be read and written directly or through
 * accessors that touch the same storage. The ten key constants from ID to LAST_CHATCONTENT each
 * hold exactly the name of one field; for example, CHAT_TYPE holds chat_type, so a key can be
 * matched to its field by name.
 */
package com.ellatro.beans;

import java.io.Serializable;

public class MyChat implements Serializable{
	private static final long serialVersionUID = -3416372138161629015L;
	/**
	 * Holds a different kind of name from the field keys below; no field is called my_chat.
	 */
	public static final String T_MYCHAT = "my_chat";
	 public static final String ID = "_id";
	 public static final String USERID = "userid";
	 public static final String HEADIMAGE = "headimage";
	 public static final String CREATE_USERID = "create_userid";
	 public static final String GROUP_ID = "group_id";
	 public static final String MEMBER_ID = "member_id";
	 public static final String CHAT_TYPE = "chat_type";
	 public static final String LASTUPDATE_TIME = "lastupdate_time";
	 public static final String CHAT_NAME = "chat_name";
	 public static final String LAST_CHATCONTENT = "last_chatcontent";
	 /**
	  * The two numeric fields are boxed Integers, null until set, so unboxing _id or chat_type
	  * without a check throws.
	  */
	 public Integer _id;
	 public String headimage;
	 public String userid;
	 public String create_userid;
	 public String group_id;
	 public String member_id;
	 public Integer chat_type;
	 /**
	  * Kept as text; nothing here parses or orders these times.
	  */
	 public String lastupdate_time;
	 public String chat_name;
	 /**
	  * Stored as its own value, so it changes only when set directly or through its setter.
	  */
	 public String last_chatcontent;
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCreate_userid() {
		return create_userid;
	}
	public void setCreate_userid(String create_userid) {
		this.create_userid = create_userid;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public Integer getChat_type() {
		return chat_type;
	}
	public void setChat_type(Integer chat_type) {
		this.chat_type = chat_type;
	}
	public String getLastupdate_time() {
		return lastupdate_time;
	}
	public void setLastupdate_time(String lastupdate_time) {
		this.lastupdate_time = lastupdate_time;
	}
	public String getChat_name() {
		return chat_name;
	}
	public void setChat_name(String chat_name) {
		this.chat_name = chat_name;
	}
	public String getLast_chatcontent() {
		return last_chatcontent;
	}
	public void setLast_chatcontent(String last_chatcontent) {
		this.last_chatcontent = last_chatcontent;
	}
	
}
