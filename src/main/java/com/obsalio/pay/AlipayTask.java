/*
 * Runs one Alipay payment off the main thread. payV2 blocks until the user finishes, then the
 * result is logged and reported to the PayManager's current callback as a success or a failure, on
 * this worker thread.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AlipayTask implements Runnable {
    private final Activity activity;

    private final String orderInfo;

    final PayManager payManager;

    AlipayTask(PayManager payManager, Activity activity, String orderInfo) {
        this.payManager = payManager;
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResultInfo();
        payManager.logger.info(resultInfo);
        String resultStatus = payResult.getResultStatus();
        // Only status "9000" counts as success; every other status, including a null one, goes to
        // onFailure with an empty message.
        if (TextUtils.equals(resultStatus, "9000")) {
            payManager.callback.onSuccess("");
        } else {
            payManager.callback.onFailure("");
        }
    }
}
