/*
 * All seven values are strings, timestamp included, so they can be copied into a payment request
 * unchanged; there is no code or msg to check, so a failed reply shows only as null fields.
 */
package com.dravelin.dafu.bean;

/**
 * 微信预支付参数，没有 data 外壳，键即字段名
 */
public class WxOrderInfo {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packagestr;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackagestr() {
        return packagestr;
    }

    public String getSign() {
        return sign;
    }
}
