/*
 * Cashier screen for one order passed in as a parcelable argument. initVariables builds the
 * PayResult, PayController and PayManager and asks the server for pay tags. A clicked row reads
 * its tag from preferences and sends an order request, either the wap-pay call or the signed post
 * in sendNetwork. onRequestSuccess passes the returned order to startPay, which calls the
 * PayManager method that matches the stored tag. The PayManager receiver is registered in onResume
 * and unregistered in onPause, and the controller is released on detach.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsalio.api.PayResult;
import com.obsalio.api.Payment;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.login.PayController;
import com.obsalio.pay.PayManager;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class PaymentFragment extends BaseFragment {

    private ImageButton closeButton;
    private TextView goodsNameText;
    private TextView priceText;

    /**
     * Required argument; initVariables finishes the activity and returns early when it or the
     * bundle is missing.
     */
    private OrderInfo orderInfo;
    /**
     * Tag read from preferences when a pay row is clicked. startPay later uses it to choose the
     * PayManager method, so a click must come before the order response.
     */
    private String payChannel;
    PayController payController;
    final Logger logger = Logger.getInstance();
    /**
     * Collects order data: first the out trade number, which startPay then overwrites with the
     * server order id, adding the amount and coin values.
     */
    PayResult payResult;
    private PayManager.PayCallback payCallback = new PaymentPayCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance();
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();
        if(null == args){
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }
        orderInfo = args.getParcelable("KEY_FMT_EXTRAS");
        if(null == orderInfo) {
            logger.error("getArguments() value is null");
            finishActivity();
            return;
        }

        payResult = new PayResult();
        payResult.setOrderId(orderInfo.getOutTradeNo());

        payController = new PayController(mActivity, this);
        PayManager.getInstance().init(mActivity);

        // Unlike the other requests in this file, the pay-tag request carries no sign.
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("appid", SDK7477.getInstance().getAppId(mContext));
        reqParam.put("plateform", "android");
        reqParam.put("version", SDK7477.VERSION_NAME);
        mHttpService.paytag(reqParam).enqueue(new PayTagCallback(this));
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_paysdk, container, false);
            closeButton = (ImageButton) findViewById(R.id.sdk7477_ib_close);
            goodsNameText = (TextView) findViewById(R.id.sdk7477_recg_tv_goodsname);
            priceText = (TextView) findViewById(R.id.sdk7477_recg_tv_price);
            goodsNameText.setText(orderInfo.getGoodsName());
            // The amount is formatted by Util.convertToDecimal, and the currency unit string is
            // appended.
            priceText.setText(Util.convertToDecimal(orderInfo.getAmount()) + getString(R.string.sdk7477_unit_rmb));

            closeButton.setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_weixin).setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_alipay).setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_uppay).setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The PayManager receiver stays registered until the cashier closes, so the Payeco result
        // broadcast sent while paused is still received.
        PayManager.getInstance().registerReceiver(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        PayManager.getInstance().unregisterReceiver(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayManager.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != payController) {
            // payController is null when initVariables returned early, hence the check.
            payController.release();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == closeButton) {
            // Closing reports a pending payment with an empty message.
            payCallback.onPending("");
        } else if (id == R.id.sdk7477_recg_rl_weixin) {
            // Each row sets its own channel code on payResult (4, 2 or 3) before reading its tag;
            // the tag default applies when no pay-tag response has been stored.
            payResult.setPayChannel(4);
            // The WeChat row's tag can be cftwxpay or nowpaywx for startPay; for example, a stored
            // nowpaywx leads to payIpaynow.
            this.payChannel = PrefsUtil.getString(mContext, "7477_payWechat", "cftwxpay");
            sendNetwork(ApiConfig.getInstance().indexBaseUrl, "", payChannel);
        } else if (id == R.id.sdk7477_recg_rl_alipay) {
            payResult.setPayChannel(2);
            this.payChannel = PrefsUtil.getString(mContext, "7477_payAlipay", "alipay");
            sendNetwork(ApiConfig.getInstance().indexBaseUrl, "", payChannel);
        } else if (id == R.id.sdk7477_recg_rl_uppay) {
            payResult.setPayChannel(3);
            this.payChannel = PrefsUtil.getString(mContext, "7477_payBankCard", "ecopay");
            // For the bank-card row, only onekeypaywap and ecopay send a request. Any other stored
            // tag makes the click do nothing, though payChannel is still updated.
            if ("onekeypaywap".equals(payChannel)) {
                Map<String, String> map = new HashMap<>();
                map.put("appid", SDK7477.getInstance().getAppId(mContext));
                map.put("uid", getUserInfo().getUid());
                map.put("username", getUserInfo().getUsername());
                map.put("paymoney", orderInfo.getAmount() + "");
                map.put("serverid", orderInfo.getServerId());
                map.put("out_orderid", orderInfo.getOutTradeNo());
                map.put("goodsname", Util.urlEncode(orderInfo.getGoodsName()));
                map.put("paytag", payChannel);
                map.put("param", Util.urlEncode(orderInfo.getParam()));
                map.put("ts", System.currentTimeMillis() + "");
                // Only these keys are signed, so goodsname and param are sent unsigned.
                String[] signKeys = new String[]{"appid", "out_orderid", "paymoney", "paytag", "uid", "username", "serverid", "ts"};
                map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext), signKeys));

                // The wap-pay order response goes to OrderInfoCallback instead of
                // onRequestSuccess.
                mHttpService.wapPay(map).enqueue(new OrderInfoCallback(this));
            } else if ("ecopay".equals(payChannel)) {
                sendNetwork(ApiConfig.getInstance().indexBaseUrl, "", payChannel);
            }
        }
    }

    @Override
    public boolean getBackPressed() {
        // Back press reports a pending payment before the base class decides the result.
        payCallback.onPending("");
        return super.getBackPressed();
    }

    @Override
    public void sendNetwork(String url, String pdialogText, final String... params) {
        super.sendNetwork(url, pdialogText, params);
        if (Util.notEmpty(pdialogText)) {
            showLoading(pdialogText, null);
        }
        Map<String, String> reqParams = new HashMap<>();
        // 统一下单
        if (ApiConfig.getInstance().indexBaseUrl.equals(url)) {
            reqParams.put("app_id", SDK7477.getInstance().getAppId(mContext));
            reqParams.put("uid", getUserInfo().getUid());
            reqParams.put("pay_amount", orderInfo.getAmount() + "");
            reqParams.put("server_id", orderInfo.getServerId());
            reqParams.put("out_orderid", orderInfo.getOutTradeNo());
            reqParams.put("goods_name", Util.urlEncode(orderInfo.getGoodsName()));
            reqParams.put("param", Util.urlEncode(orderInfo.getParam()));
            reqParams.put("time", System.currentTimeMillis() + "");
            reqParams.put("pay_type", params[0]);
            // The signed subset leaves out goods_name and param, and the sign entry is added after
            // all the others.
            String[] signKeys = new String[]{"uid", "pay_amount", "app_id", "server_id", "time", "pay_type", "out_orderid"};
            reqParams.put("sign", Util.getSign(reqParams, SDK7477.getInstance().getAppKey(mContext), signKeys));
            // The URL is also passed as the tag that onRequestSuccess and onRequestFail receive
            // back.
            sendPost(ApiConfig.getInstance().indexBaseUrl, reqParams, this, ApiConfig.getInstance().indexBaseUrl);
        }
    }

    @Override
    public void onRequestSuccess(String url, Object object) {
        super.onRequestSuccess(url, object);
        removeLoading();
        // Only responses for the order URL are handled. A failed cast or any other exception is
        // printed, and the payment does not start.
        if (ApiConfig.getInstance().indexBaseUrl.equals(url)) {
            try {
                @SuppressWarnings("unchecked")
                ObjectBean<OrderInfoBean> ret = (ObjectBean<OrderInfoBean>) object;
                // ret 0 starts payment; otherwise the server message is shown as a toast.
                if (ret.getRet() == 0) {
                    startPay(ret.data);
                } else {
                    ToastUtil.show(mContext, ret.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String url, Throwable error) {
        super.onRequestFail(url, error);
        removeLoading();
    }

    /**
     * Completes payResult from the local order and the server order and records the order id on
     * Payment. It then dispatches by payChannel, and an unknown tag starts nothing.
     */
    void startPay(OrderInfoBean orderInfoBean) {
        payResult.setGoodsName(orderInfo.getGoodsName());
        payResult.setOrderId(orderInfoBean.getOrderId());
        Payment.getInstance().setOrderId(orderInfoBean.getOrderId());
        payResult.setMoney(orderInfoBean.getAmount());
        payResult.setVirtualCoin(orderInfoBean.getVirtualCoin());
        payResult.setParam(orderInfo.getParam());
        payResult.setTips(orderInfo.getTips());
        payResult.setExchange(orderInfo.getExchange());

        if ("cftwxpay".equals(payChannel)) {
            PayManager.getInstance().payH5(mActivity, orderInfoBean.getTokenId(), orderInfoBean.getMessage(), orderInfoBean.getStatus(), payCallback);
        } else if ("nowpaywx".equals(payChannel)) {
            PayManager.getInstance().payIpaynow(mActivity, orderInfoBean.getIpaynowOrderInfo(), payCallback);
        } else if ("alipay".equals(payChannel)) {
            PayManager.getInstance().payAlipay(mActivity, orderInfoBean.getAlipayOrderInfo(), payCallback);
        } else if ("onekeypaywap".equals(payChannel)) {
            PayManager.getInstance().openSdkPage(mActivity, orderInfoBean.getUrl(), payCallback);
        } else if ("ecopay".equals(payChannel)) {
            PayManager.getInstance().payPayeco(mActivity, orderInfoBean.getOrderParam(), payCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayManager sees every activity result before the base class, whatever the request code.
        PayManager.getInstance().handleResult(data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
