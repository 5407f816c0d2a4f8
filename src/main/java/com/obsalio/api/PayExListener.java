/*
 * Four outcomes of a payment screen; only unknown also carries an integer id.
 */
package com.obsalio.api;

/**
 * 收银台的支付结果（由 Payment 保存，收银台关闭时报告）
 */
public interface PayExListener {
    void success(String msg);

    void failed(String err);

    void unknown(int id, String msg);

    void cancel();
}
