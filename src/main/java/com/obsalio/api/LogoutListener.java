/*
 * Callback pair for logout: onLogoutSuccess carries no data, and onLogoutError carries a message.
 */
package com.obsalio.api;

/**
 * 登出回调
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String error);
}
