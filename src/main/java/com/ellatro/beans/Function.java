/*
 * Describes one app from the app-list responses: its name, icon path, status and whether the
 * organization has enabled it.
 */
package com.ellatro.beans;

/**
 * 应用列表中的一个应用（ucenter/getAppList、ucenter/getAppLists 返回的一项）
 */
public class Function {
	private String id;
	private String title;      // 应用名称，打开应用时按名称匹配
	private String imageUrl;   // 图标地址（相对 BASE_IMG_URL）
	private int status;
	/**
	 * Starts at 0, so an entry whose value was never set reads as not enabled.
	 */
	private int isinstall;     // 组织是否已开通，0 为未开通

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsinstall() {
		return isinstall;
	}

	public void setIsinstall(int isinstall) {
		this.isinstall = isinstall;
	}
}
