/*
 * Sets up process-wide services and shared state when the app starts. Baidu location updates write
 * into the static lat, lon and address fields. A shared AsyncHttpClient gets a timeout, and a
 * Volley request queue feeds an ImageLoader backed by a disk cache. A stack of registered
 * activities lets exitAccount finish them all. otherloginReceiver pops the top activity to host a
 * dialog whose button disconnects ClientConServer, clears saved user preferences and opens
 * LoginActivity.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ellatro.httputils.AsyncHttpClient;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.Stack;

import telletor.ClientConServer;

import org.obrovio.cache.DiskLruImageCache;

public class EhuiApplication extends Application{
	/**
	 * Default tag given to requests queued without a tag of their own.
	 */
	public static final String TAG = "VolleyPatterns";
	public static RequestQueue mQueue;
	public static ImageLoader mImageLoader;
	public LocationClient mLocationClient = null;
	/**
	 * Created during field setup, so it already exists when onCreate registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner(); 
	public static double lat;				// 纬度
	public static double lon;				// 经度
	public static String address;			// 当前地址
	public static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * 1000 * 10 = 10,000 ms.
	 */
	final int DEFAULT_TIMEOUT = 1000 * 10; // 10 seconds

	/**
	 * addActivity keeps it free of duplicates; the most recently added activity sits on top.
	 */
	static Stack<Activity> mAcitvities = new Stack<Activity>();
	
	@Override
	public void onCreate() { 
		 super.onCreate();
		 this.mLocationClient = new LocationClient(this);
		 LocationClientOption option = new LocationClientOption();
		 option.setOpenGps(false);// 是否打开GPS
		 option.setAddrType("all");// 返回的定位结果包含地址信息
		 option.setCoorType("gcj02");// 返回的定位结果坐标类型为gcj02
		// 设置发起定位请求的间隔时间为10分钟
		 option.setScanSpan(1000 * 60 * 10);
		 option.setPriority(1); // gps  
		 option.disableCache(false);// 启用缓存定位  
		 option.setPoiDistance(6000.0f); // poi查询距离  
		 option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息  
		 mLocationClient.setLocOption(option);
		 mLocationClient.registerLocationListener(myListener);
		 mLocationClient.start();
		 // Asks for a fix right away instead of waiting for the first interval.
		 mLocationClient.requestLocation();
		 // Set on the static client, so the timeout applies to every caller that shares it.
		 client.setTimeout(DEFAULT_TIMEOUT);
		 
		 mQueue = Volley.newRequestQueue(this);
		 // Cache limit is 1024 * 1024 * 32 = 33,554,432 bytes; bitmaps are stored as PNG.
		 mImageLoader = new ImageLoader(mQueue, new DiskLruImageCache(
				this, "cache", 1024 * 1024 * 32, Bitmap.CompressFormat.PNG, 100));
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		mQueue.add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		mQueue.add(req);
	}
	
	public void showDialog(final Activity activity){
		// setCancelable(false) means the dialog cannot be dismissed with back or an outside tap,
		// only with its button.
		new  AlertDialog.Builder(activity).setTitle(getResources().getString(R.string.isonline)).setCancelable(false).setPositiveButton("\u0237\ufffd\ufffd",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                       // Order on confirm: drop the server connection, wipe saved user data, then
                       // open login.
                       ClientConServer.connection.disconnect();
                       clearUserDate();

                       Intent intent = new Intent(activity.getBaseContext(), LoginActivity.class);
                       activity.startActivity(intent);
                    }  
                }).show(); 
	}
	
	private void clearUserDate() {
		SharedPreferences sp = this.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		// clear removes every key in MyUserInfo; commit writes synchronously before returning.
		spEd.clear();
		spEd.commit();
	}


	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {

	     @Override
	     public void onReceiveLocation(BDLocation bdLocation) {
	    	 LogUtil.d("start location");
	         // A null result is ignored, so the last known values remain.
	         if (bdLocation != null) {
	 			lat = bdLocation.getLatitude();
	 			lon = bdLocation.getLongitude();
	 			address = bdLocation.getAddrStr();
	         }
	     }
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	     
	}
	
	public static void addActivity(Activity activity){
		// Stack.search returns -1 when no equal element is present, so each activity is pushed at
		// most once.
		if(mAcitvities.search(activity)== -1){
			mAcitvities.push(activity);
		}
	}

	public static void exitAccount() {
		try {
			// Pops from the most recent activity down and leaves the stack empty, unless finish
			// throws, which stops the loop with the rest still on the stack.
			while(!mAcitvities.empty()){
				Activity activity = mAcitvities.pop();
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	BroadcastReceiver otherloginReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!mAcitvities.empty()){
				// Popping removes the top activity from the stack and uses it to host the dialog;
				// an empty stack shows nothing.
				showDialog(mAcitvities.pop());
			}
		}
	};

}
