/*
 * Builds shared utility requests: operation instructions by type, the server time, and SMS
 * verification codes, each POSTed through the base helper.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.utils.Des;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：公共Service
 */

public class CommService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static CommService me = new CommService();

    /**
     * 获取操作说明
     * @param activity
     * @param type
     * @return
     */
    public HttpUtils getInstruction(Activity activity,int type){

        Map<String,Object> params = new HashMap<>();
        params.put("Type",type);
        return postHttpUtils(activity,"comm/getInstruction",params);
    }

    /**
     * 获取服务器时间
     * @param activity
     * @return
     */
    public HttpUtils getNowTime(Activity activity){

        // An empty map is still passed, so the request carries no parameters.
        Map<String,Object> params = new HashMap<>();
        return postHttpUtils(activity,"comm/getNowTime",params);
    }

    /**
     * 获取验证码
     * @param activity
     * @param mobile
     * @return
     */
    public HttpUtils sendSms(Activity activity,String mobile,int type){

        Map<String,Object> params = new HashMap<>();
        params.put("Mobile",mobile);
        params.put("Type",type);
        // The token is derived from characters 5 to 10 of the number. The mobile must be non-null
        // and at least 11 characters long, or substring throws before any request is built.
        params.put("Token", Des.pwdEncrypt(mobile.substring(5,11)));
        return postHttpUtils(activity,"comm/sendSMSCode",params);
    }
}
