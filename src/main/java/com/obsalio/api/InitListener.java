/*
 * Callback with a single no-argument method, run when initialization completes.
 */
package com.obsalio.api;

/**
 * 初始化回调
 */
public interface InitListener {
    void onInitComplete();
}
