/*
 * Opens the payment screen and keeps the state needed to report back. pay stores the listener and
 * the game's order id in the shared instance, then starts SDKActivity with the order. The screen
 * later reads the listener through getPayExListener and can replace the order id through
 * setOrderId. A second pay call overwrites both fields.
 */
package com.obsalio.api;

import android.app.Activity;
import android.content.Intent;

import com.obsalio.app.SDKActivity;
import com.obsalio.data.OrderInfo;
import com.obsalio.util.PrefsUtil;

/**
 * 打开收银台：SDK7477.payment 先把服务器的支付状态存为 "7477_payStatus"，1 为 H5 收银台，其余为 SDK 收银台
 */
public class Payment {
    private static Payment instance;
    private PayExListener payExListener;
    // 报告给游戏的订单号：先是游戏的订单号，收银台下单后为服务器的订单号
    private String orderId;

    private Payment() {
    }

    /**
     * A single instance per process holds the pending listener and order id between pay and the
     * result.
     */
    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    /** 收银台关闭时向它报告支付结果 */
    public PayExListener getPayExListener() {
        return payExListener;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayExListener listener) {
        payExListener = listener;
        // Seeds the reported order id with the game's own trade number.
        orderId = orderInfo.getOutTradeNo();
        Intent intent = new Intent(activity, SDKActivity.class);
        // A stored pay status of 1 selects the H5 page. Any other value, including the default 0
        // when nothing is stored, selects the SDK page.
        intent.putExtra("KEY_POSITION", PrefsUtil.getInt(activity, "7477_payStatus", 0) == 1 ? SDKActivity.PAYH5 : SDKActivity.PAY);
        intent.putExtra("KEY_FMT_EXTRAS", orderInfo);
        intent.putExtra("KEY_CANCELABLE", false);
        activity.startActivity(intent);
    }
}
