/*
 * Mutable holder for a login outcome. On success it carries uid, user name and token, and with the
 * one-argument constructor it carries only msg. Any field not set stays null.
 */
package com.obsalio.api;

/**
 * 登录结果
 */
public class LoginResult {
    private String uid;
    private String userName;
    private String token;
    private String msg;

    public LoginResult() {
    }

    public LoginResult(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
