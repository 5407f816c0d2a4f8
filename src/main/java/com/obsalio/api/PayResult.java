/*
 * Mutable record of a payment outcome. The constructors fill msg and optionally orderId, and every
 * other field comes from a setter. Only msg, orderId and param have getters, so payChannel,
 * goodsName, money, virtualCoin, tips and exchange can be seen only through toString.
 */
package com.obsalio.api;

/**
 * 支付结果
 */
public class PayResult {
    private String msg;
    private String orderId;
    private int payChannel; // 4 微信, 2 支付宝, 3 银行卡
    private String goodsName;
    /**
     * money is a double, so amounts such as 0.1 are not stored exactly.
     */
    private double money;
    private int virtualCoin;
    private String param;
    private String tips;
    private int exchange;

    public PayResult() {
    }

    public PayResult(String msg) {
        this.msg = msg;
    }

    public PayResult(String msg, String orderId) {
        this.msg = msg;
        this.orderId = orderId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setVirtualCoin(int virtualCoin) {
        this.virtualCoin = virtualCoin;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    /**
     * Lists all nine fields, with unset ones shown as null or 0. For example, new PayResult("ok")
     * prints msg=ok, orderId=null, payChannel=0.
     */
    @Override
    public String toString() {
        return "PayResult{msg=" + msg + ", orderId=" + orderId + ", payChannel=" + payChannel
                + ", goodsName=" + goodsName + ", money=" + money + ", virtualCoin=" + virtualCoin
                + ", param=" + param + ", tips=" + tips + ", exchange=" + exchange + "}";
    }
}
