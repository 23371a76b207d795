/*
 * Listener receiving a captured picture's path, or the exception on failure.
 */
package com.ellatro.intf;

public interface OnCameraResultListener {
	public void onPictureIntentResult(String path);

	public void OnException(Exception e);
}
