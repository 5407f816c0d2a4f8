/*
 * Reply body of getNews; NewsItem can wrap each entry of list.
 */
package com.obsalio.bean;

import java.util.List;

/** 消息列表，unread为未读条数 */
public class MsgListBean {
	private List<MessageBean> list;
	private int unread;

	public List<MessageBean> getList() {
		return list;
	}

	public int getUnread() {
		return unread;
	}
}
