/*
 * Immutable list row that copies id, title (as name) and time from a MessageBean once, at
 * construction.
 */
package com.obsalio.data;

import com.obsalio.bean.MessageBean;

/**
 * 消息列表的一项
 */
public final class NewsItem
{
	private final String id;
	private final String name;
	private final long time;

	/**
	 * A null bean throws NullPointerException here.
	 */
	public NewsItem(MessageBean bean)
	{
		id = bean.getId();
		name = bean.getTitle();
		time = bean.getTime();
	}

	public final String getId()
	{
		return id;
	}

	public final String getName()
	{
		return name;
	}

	/** 秒 */
	public final long getTime()
	{
		return time;
	}
}
