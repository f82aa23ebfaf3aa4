package com.dravelin.dafu.bean;

/**
 * {code, msg, data}：下单时 data 为订单号，支付宝下单时为交给 PayTask 的订单串
 */
public class OrderInfo {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
