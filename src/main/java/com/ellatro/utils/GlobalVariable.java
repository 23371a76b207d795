package com.ellatro.utils;

/**
 * 全局变量
 */
public class GlobalVariable {
	
	/**
	 * 初始化数据
	 */
	public static int LOAD_INITDATA = 0;
	/**
	 * 刷新数据
	 */
	public static int LOAD_REFRESH = 1;
	/**
	 * 加载更多数据
	 */
	public static int LOAD_MORE = 2;
	/**
	 * 保存默认的服务器执行推送任务定时器执行的上一次时间
	 */
	public static String updatetime = "";
	/**
	 * 未读的E惠动态
	 */
	public static int ehuiUncount = 0;
	/**
	 * 0：点击好友/群组；1：点击消息
	 */
	public static int groupname = 0;

}
