/*
 * Callback that delivers a QR code result as one String.
 */
package com.ellatro.intf;

public interface QRCodeResultDAO {
	public void getQRCodeResult(String result);
}
