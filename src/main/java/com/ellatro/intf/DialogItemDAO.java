/*
 * Callback that receives the position of an item selected in a dialog.
 */
package com.ellatro.intf;

public interface DialogItemDAO {
	public void itemSelItem(int position);
}
