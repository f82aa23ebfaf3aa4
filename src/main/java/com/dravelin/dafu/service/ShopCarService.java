/*
 * Builds shopping-cart requests: add a work, list the cart, and delete entries. The first two add
 * the current user's id from App.USER_INFO.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：购物车Service
 */

public class ShopCarService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static ShopCarService me = new ShopCarService();

    public HttpUtils addToCar(Activity activity, int workId){

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("WorkId", workId);
        return postHttpUtils(activity,"car/addToCar",params);
    }

    public HttpUtils car(Activity activity){

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        return postHttpUtils(activity,"car",params);
    }

    /**
     * CarIds is a single string sent as given, so any separator between ids is up to the caller.
     * No user id is added.
     */
    public HttpUtils delCar(Activity activity,String carIds){

        Map<String, Object> params = new HashMap<>();
        params.put("CarIds", carIds);
        return postHttpUtils(activity,"car/delCar",params);
    }
}
