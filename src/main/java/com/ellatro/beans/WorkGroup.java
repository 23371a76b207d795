/*
 * Serializable wrapper for a list of WorkGroupBean; writing it needs the list and each element to
 * be Serializable.
 */
package com.ellatro.beans;

import java.io.Serializable;
import java.util.List;

public class WorkGroup implements Serializable {
	private static final long serialVersionUID = -7947614371503869490L;

	private List<WorkGroupBean> mWorkGroupList;

	public List<WorkGroupBean> getmWorkGroupList() {
		return mWorkGroupList;
	}

	public void setmWorkGroupList(List<WorkGroupBean> mWorkGroupList) {
		this.mWorkGroupList = mWorkGroupList;
	}

}
