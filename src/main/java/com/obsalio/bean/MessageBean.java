/*
 * One message. It serves both as a MsgListBean entry and as the getNewsDetail reply.
 */
package com.obsalio.bean;

/** 消息，time单位为秒 */
public class MessageBean {
	private String id;
	private String title;
	private String content;
	private long time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
