/*
 * Callback passing a selected position together with begin and end hours.
 */
package com.ellatro.intf;

public interface SortMeettingDAO {
	public void selectIndex(int position,int begainTimeHour,int endTimeHuor);
}
