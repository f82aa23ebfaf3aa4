/*
 * Builds the home-page and keyword requests. Neither sends parameters, so each passes an empty map
 * to the shared POST helper.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：home Service
 */

public class HomeService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static HomeService me = new HomeService();

    /**
     * 首页
     * @param activity
     * @return
     */
    public HttpUtils home(Activity activity){

        Map<String,Object> params = new HashMap<>();
        return postHttpUtils(activity,"home",params);
    }

    public HttpUtils getKeyWord(Activity activity){

        Map<String,Object> params = new HashMap<>();
        return postHttpUtils(activity,"home/getKeyWord",params);
    }
}
