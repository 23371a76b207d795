/*
 * Pairs an int image resource id with a title string.
 */
package com.ellatro.beans;

public class GridViewItemBean {

	public int imgResourc;
	public String titleText;
}
