package com.obsalio.bean;

/** 绑定身份证返回 */
public class IDCardBean {
}
