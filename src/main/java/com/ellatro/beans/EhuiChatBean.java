/*
 * Public-field holder for one chat entry; isComMsg defaults to false and sendoutState to null.
 */
package com.ellatro.beans;

public class EhuiChatBean{
	public String userid;
	public String userName;
	public String imgURL;
	public String senduserid;
	public String sendDate;
	public Integer sendoutState;
	public String sendContent;
	public boolean isComMsg = false;
}
