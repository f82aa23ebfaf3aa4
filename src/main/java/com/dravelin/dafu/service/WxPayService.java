/*
 * Requests a WeChat Pay prepay id for one order by posting the order number as "OrderNum" to the
 * "wxpay/getprepayid" endpoint through the shared service helper.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付 服务类
 */
public class WxPayService extends BaseService {

    public static WxPayService me = new WxPayService();

    public HttpUtils getprepayid(Activity activity, String orderNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("OrderNum", orderNum);

        return postHttpUtils(activity, "wxpay/getprepayid", map);
    }
}
