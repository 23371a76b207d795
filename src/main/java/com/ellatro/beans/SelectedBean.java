/*
 * Serializable wrapper around a list of EhuiUserBean; writing it needs the list implementation to
 * be Serializable too.
 */
package com.ellatro.beans;

import java.io.Serializable;
import java.util.List;

public class SelectedBean implements Serializable {
	
	private static final long serialVersionUID = 5433390203105746052L;
	
	private List<EhuiUserBean> selectedList;

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<EhuiUserBean> getSelectedList() {
		return selectedList;
	}

	public void setSelectedList(List<EhuiUserBean> selectedList) {
		this.selectedList = selectedList;
	}
	
}
