/*
 * Builds a photo path under external storage from a millisecond-timestamp file name.
 */
package com.ellatro.beans;

import android.os.Environment;

public class Constants {
	public static final String ROOT_DIR= Environment.getExternalStorageDirectory().getAbsolutePath() + "/Aehui/image/unRec/";
	/**
	 * Fixed at class load; getPhotoFileName gives a new name on each call.
	 */
	public static final String CAMERA_PIC = ROOT_DIR+getPhotoFileName();

	public static String getPhotoFileName() {
		return System.currentTimeMillis()+".jpg";
	}
}
