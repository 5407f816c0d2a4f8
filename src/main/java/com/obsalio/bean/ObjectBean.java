/*
 * data is a public field with no getter, so callers read it directly.
 */
package com.obsalio.bean;

/** 接口返回 {"ret":0,"msg":"","data":{...}}，ret为0表示成功 */
public class ObjectBean<T> {
	private int ret;
	private String msg;
	public T data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
