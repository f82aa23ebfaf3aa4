/*
 * Requests the Alipay payment information for an order number through the shared POST helper; the
 * returned HttpUtils has not been executed yet.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：支付宝Service
 */

public class AliPayService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static AliPayService me = new AliPayService();

    /**
     * 获取支付宝信息
     * @param activity
     * @param orderNum
     * @return
     */
    public HttpUtils OrderInfo(Activity activity,String orderNum){

        Map<String,Object> params = new HashMap<>();
        params.put("OrderNum",orderNum);
        return postHttpUtils(activity,"alipay/OrderInfo",params);
    }
}
