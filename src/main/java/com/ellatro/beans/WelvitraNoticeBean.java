/*
 * Holds one notice's title, time, text and image path, and implements Serializable so a whole
 * notice can be put into an Intent as an extra.
 */
package com.ellatro.beans;

import java.io.Serializable;

/**
 * 通知（ucenter/findNoticeAboutWelvitra 的一条），经 Intent 传给通知详情
 */
public class WelvitraNoticeBean implements Serializable {

	/**
	 * A constant serialVersionUID of 1 lets sender and receiver agree on the class version when
	 * the notice is serialized.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String createtime;
	private String content;
	// 通知图片路径，拼在 HttpConstant.BASE_IMG_URL 后
	private String headimage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
}
