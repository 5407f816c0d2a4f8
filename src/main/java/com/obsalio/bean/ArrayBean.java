/*
 * data is a public field read directly, while ret and msg are read through getters.
 */
package com.obsalio.bean;

import java.util.List;

/** 接口返回 {"ret":0,"msg":"","data":[...]} */
public class ArrayBean<T> {
	private int ret;
	private String msg;
	public List<T> data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
