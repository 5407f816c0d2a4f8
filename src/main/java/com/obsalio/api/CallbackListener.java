package com.obsalio.api;

/**
 * 结果回调（登录、支付、退出）：code 2000 成功，2001 失败，2002 取消
 */
public interface CallbackListener<T> {
    /**
     * What the result of type T holds depends on the operation being reported.
     */
    void callback(int code, T result);
}
