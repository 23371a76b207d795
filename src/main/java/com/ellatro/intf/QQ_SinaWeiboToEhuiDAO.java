/*
 * Two callbacks, one per third-party login, each handed a user name.
 */
package com.ellatro.intf;

public interface QQ_SinaWeiboToEhuiDAO {
	
	//qq第三方登录请求ehui账号
	public void qq_ReqEhuiAccount(String userName);

	//sina第三方登录请求ehui账号
	public void sina_ReqEhuiAccount(String userName);
}
