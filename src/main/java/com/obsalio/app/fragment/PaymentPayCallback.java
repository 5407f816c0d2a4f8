/*
 * Turns each payment outcome into a PayController message, so success, pending and failure all
 * reach its handleMessage on the handler's own thread, not the calling thread; payMsg travels as
 * the message object.
 */
package com.obsalio.app.fragment;

import com.obsalio.login.PayController;
import com.obsalio.pay.PayManager;

/**
 * 收银台的支付回调，可能来自子线程（支付宝），交给 PayController 在主线程报告
 */
final class PaymentPayCallback implements PayManager.PayCallback {
    private final PaymentFragment owner;

    PaymentPayCallback(PaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String payMsg) {
        owner.payController.obtainMessage(PayController.MSG_PAY_SUCCESS, payMsg).sendToTarget();
    }

    @Override
    public void onPending(String payMsg) {
        owner.payController.obtainMessage(PayController.MSG_PAY_PENDING, payMsg).sendToTarget();
    }

    @Override
    public void onFailure(String payMsg) {
        owner.payController.obtainMessage(PayController.MSG_PAY_FAILED, payMsg).sendToTarget();
    }
}
