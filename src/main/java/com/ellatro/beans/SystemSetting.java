/*
 * Process-wide mutable settings held in static fields, with nothing here to save or load them, so
 * values return to these defaults whenever the class is loaded again.
 */
package com.ellatro.beans;

public class SystemSetting {
	
	//是否绑定了第三方平台
	 public static String MACCESSTOKEN="mAccessToken";
	 /**
	  * These name strings equal the names of the fields further down; MOPENID holds mOpenId, for
	  * instance.
	  */
	 public static String MOPENID="mOpenId";
	 
	 public static String SINAUID = "sinaUid";
	 public static String SINAACCESSTOKEN = "sinaAccessToken";
	 
	 public static boolean isBindSina = false;
	 public static boolean isBindqq = false; 
	 
	 public static String mAccessToken="";
	 public static String mOpenId="";
	 
	 public static String sinaUid = "";
	 public static String sinaAccessToken="";
	 public static boolean isAcceptToBeComment = true;//接受 评论
	 public static boolean isAcceptToBeAt = true;//接受  @谁 
	 
	 
	 public static boolean isAcceptSiXin = true;//接受  私信  
	 public static boolean isAcceptNewsFollowing = true;// 接受  我的  关注更新
	 public static boolean isAcceptFriendJoin = true;//接受  我的好友加入
	 public static boolean isAcceptFrientJoinMeeting = true;//   接受   我的好友 参加了会议 
	 
	 public static boolean isAcceptFRIENDANSWERTOJAIBIN = true;//     接受   我的好友 抢答吉宾 
	 
	 /**
	  * Both start at 0; their unit is not fixed in this class.
	  */
	 public static int meetingPromptTimeSetting = 0;
	 public static int agendaPromptTimeSetting = 0;
	 
}
