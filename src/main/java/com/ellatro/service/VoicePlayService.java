/*
 * Bound service whose LocalBinder hands clients the running instance, plus a static helper that
 * posts a notification with a sound that opens MenuActivity when tapped. onCreate caches the
 * NotificationManager in a static field shared with notifiInfo; notifiInfo can also run before any
 * instance exists and then fetches the manager itself from the given context's application
 * context.
 */
package com.ellatro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.ellatro.activity.MenuActivity;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicePlayService extends Service {
	
	private final IBinder mBinder = new LocalBinder();
	private static MediaPlayer mPlayer;
	
	private static NotificationManager mNotificationManager;
	private static Notification mNotification;
	public class LocalBinder extends Binder{
		public VoicePlayService getService() {
			return VoicePlayService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public void onCreate() {
		
		super.onCreate();
		// notifiInfo is static and uses this field, obtaining it from the caller's context if the
		// service has not been created yet.
		mNotificationManager=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	};
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public static void notifiInfo(JSONObject jsonObject,Context context){
		try {
			// Throws JSONException when the object has no "message" key, so nothing is posted in
			// that case.
			jsonObject.getString("message");
			Long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.ic_launcher,
					null, when);
			// Auto-cancel removes the notification once the user taps it.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent notificationIntent = new Intent(context,MenuActivity.class);
			// FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending intent first, so
			// only the newest tap target stays valid.
			PendingIntent pendingintent = PendingIntent
					.getActivity(context, 0,
							notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.setLatestEventInfo(context, "\ufffd\ufffd\ufffd\ufffd",
					"\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", pendingintent);			
			mNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notice);
			if (mNotificationManager == null) {
				mNotificationManager=(NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// The fixed id 0 makes each call replace the previous notification instead of stacking
			// a new one.
			mNotificationManager
					.notify(0, mNotification);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
