/*
 * Builds purchase requests for a work and adds the current user's id from App.USER_INFO to each.
 * The results are unexecuted HttpUtils from the shared POST helper.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：购买Service
 */

public class BuyService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static BuyService me = new BuyService();

    public HttpUtils buy(Activity activity,String workId){

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("WorkId", workId);
        return postHttpUtils(activity,"buy",params);
    }

    /**
     * Amount is sent as a string and the three flags as booleans. The map keeps each value's Java
     * type, so how they are encoded is left to HttpUtils.addParams.
     */
    public HttpUtils buyWork(Activity activity,String workId,String deptId,int type,String amount,boolean isSend,boolean isInstall,boolean isMount,int payType,int AddrId){

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("WorkId", workId);
        params.put("DeptId", deptId);
        params.put("Type", type);
        params.put("Amount", amount);
        params.put("IsSend", isSend);
        params.put("IsInstall", isInstall);
        params.put("IsMount", isMount);
        params.put("PayType", payType);
        params.put("AddrId", AddrId);
        return postHttpUtils(activity,"buy/buyWork",params);
    }
}
