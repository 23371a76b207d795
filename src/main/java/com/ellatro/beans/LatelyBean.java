/*
 * Holds one document entry from the document list, shared by the recent, company and department
 * views; every field is a String that starts as null.
 */
package com.ellatro.beans;

/**
 * 文档（getDocList 的一条）：最近文档及公司、部门文档
 */
public class LatelyBean {

	/**
	 * The id is a String, not an int, so callers compare it with equals rather than ==.
	 */
	private String id;
	private String title;
	private String time;
	// 文件在文件服务器上的路径
	private String filepath;
	// 文件的 MIME 类型
	private String filetype;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
