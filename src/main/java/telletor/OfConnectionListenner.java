/*
 * Reacts to XMPP connection closures by scheduling a delayed re-login on a timer. A normal close,
 * or any error other than a stream conflict, schedules timetask after logintime milliseconds; a
 * conflict instead sends a broadcast. timetask reads the stored user id from SharedPreferences,
 * builds a ClientConServer, and logs in if connecting succeeds, or reschedules itself on the same
 * timer if it fails.
 */
package telletor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;

public class OfConnectionListenner implements ConnectionListener{
		//以下为声明定义部分
		public final static String PREFS_NAME = "MyUserInfo";
		private Timer tExit;
		/**
		 * Delay in milliseconds before each re-login attempt.
		 */
		private int logintime=2000;
		private Context mContext;
		private SharedPreferences sp; 
		private String username,password;
		
		//以下为初始化部分
		public OfConnectionListenner(Context context){
			this.mContext=context;
		}
		
		//以下为系统方法部分
		public void connectionClosed(){
			System.out.println("");//非异常退出
			try {
				tExit = new Timer();
				tExit.schedule(new timetask(), logintime);
			} catch (Exception e) {
			}
		};
		
		public void connectionClosedOnError(Exception e){
			e.printStackTrace();
			System.out.println(e.toString());
			// Only an exact match on this message counts as a conflict; a null message does not,
			// so it leads to a reconnect.
			boolean error = "stream:error (conflict)".equals(e.getMessage());
			if(error!=true){
				ClientConServer.connection.disconnect();
				tExit = new Timer();//断开连接之后马上重新登录一下，但是也不会立即连接上
				tExit.schedule(new timetask(), logintime);
			}else{
				Intent i = new Intent();  
		        i.setAction("com.ellatro.otherlogin");//MenuActivity 弹出顶号提示  
		        mContext.sendBroadcast(i);  
			}
		};
		
	
		public void reconnectingIn(int seconds) {
		};
		public void reconnectionFailed(Exception e) {
		};
		public void reconnectionSuccessful() {
		};

		
		class timetask extends TimerTask  
		{  
			public void run()  
			{ 
					sp = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
					username= sp.getString("userid","");
					password="YOUR_CHAT_PASSWORD";//与MenuActivity注册、登录时的密码相同
					//判断是否已经登录成功，如果没有成功 从新建立一次连接
					if(!"".equals(username)){
						ClientConServer ccs=new ClientConServer(mContext);//此处将context传进去，在login方法中，若登陆成功启动服务，则需要用到这个context
						if(ccs.conServer()){
							ccs.login(username, password);
						}else{
							tExit.schedule(new timetask(), logintime);
						}
					}
			} 
		}
}
