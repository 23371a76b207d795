/*
 * Single-method callback that receives an int index through openMode.
 */
package com.ellatro.intf;

public interface OpenPicModeDAO {
	public void openMode(int index);
}
