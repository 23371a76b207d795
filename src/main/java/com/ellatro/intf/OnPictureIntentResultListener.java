/*
 * Listener for a picture result given as file name or Bitmap, or an exception.
 */
package com.ellatro.intf;

import android.graphics.Bitmap;

public interface OnPictureIntentResultListener {
	public void onPictureIntentResult(String fileName);

	public void onPictureIntentResult(Bitmap bitmap);

	public void OnException(Exception e);
}
