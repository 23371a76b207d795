/*
 * Static helpers that show a toast at once; toast and showShort both use LENGTH_SHORT, while
 * showLong uses LENGTH_LONG.
 */
package com.ellatro.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示消息Toast类
 */
public class ToastUtils extends Toast {
	private static final boolean isShow=true;

	/**
	 * Only passes the context to Toast; the static methods need no instance.
	 */
	public ToastUtils(Context context) {
		super(context);
	}

	public static void toast(Context context, String message) {	
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();	
	}
	
	public static void showShort(Context context, String message) {	
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();	
	}

	public static void showLong(Context context, String message) {	
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();	
	}
}
