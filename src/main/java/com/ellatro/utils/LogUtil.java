/*
 * Thin wrappers over android.util.Log that tag every message with one fixed tag and drop it
 * whenever isDebug is false. Each level, verbose through error, has a plain form and a form taking
 * a Throwable, whose stack trace Log appends to the message.
 */
package com.ellatro.utils;

import android.util.Log;

/**
 * log日志管理
 * 
 */
public class LogUtil {
	/**
	 * 定义日志标志
	 */
	private static final String TAG = "ehui";

	/**
	 * 是否打印日志
	 */
	public static boolean isDebug = true;

	
	/**
	 * Like every method here, returns without logging once isDebug is false; since isDebug is
	 * public and static, a single assignment anywhere switches all levels at once.
	 */
	public static void v(String msg) {
		if (isDebug ) {
			Log.v(TAG, msg);
		}
	}
	public static void v(String msg, Throwable t) {
		if (isDebug ) {
			Log.v(TAG, msg, t);
		}
	}
	/**
	 * @param msg
	 *            需要输出的日志
	 */
	public static void d(String msg) {
		if (isDebug ) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * @param msg
	 *            需要输出的日志
	 */
	public static void d(String msg, Throwable t) {
		if (isDebug ) {
			Log.d(TAG, msg, t);
		}
	}

	/**
	 * 
	 * @param msg
	 *            需要输出的日志
	 */
	public static void i(String msg) {
		if ( isDebug) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 
	 * @param msg
	 *            需要输出的日志
	 */
	public static void i(String msg, Throwable t) {
		if ( isDebug) {
			Log.i(TAG, msg, t);
		}
	}

	/**
	 * @param msg
	 *            需要输出的日志
	 */
	public static void w(String msg) {
		if ( isDebug) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * @param msg
	 *            需要输出的日志
	 */
	public static void w(String msg, Throwable t) {
		if ( isDebug) {
			Log.w(TAG, msg, t);
		}
	}

	/**
	 * @param msg
	 *            需要输出的日志
	 */
	public static void e(String msg) {
		if ( isDebug) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * @param msg
	 *            需要输出的日志
	 */
	public static void e(String msg, Throwable t) {
		if ( isDebug) {
			Log.e(TAG, msg, t);
		}
	}
}
