package com.obsalio.bean;

/** 无数据内容的返回 */
public class DefaultBean {
}
