/*
 * Read-only announcement data with no setters, so every field comes from the response converter.
 */
package com.obsalio.bean;

/** 公告，时间单位为秒 */
public class AdsBean {
	private long addTime;
	private long endTime;
	private String title;
	private String description;

	public long getAddTime() {
		return addTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
