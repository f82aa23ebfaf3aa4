/*
 * Builds address-book and region-lookup requests. Each method packs its arguments into a map under
 * the server's field names and hands it to postHttpUtils, which returns an HttpUtils that the
 * caller must still execute. Calls that act on the current user read the id from App.USER_INFO at
 * call time, so that object must already hold user data.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：地址Service
 */

public class AddressService extends BaseService {

    /**
     * Shared instance used by callers; the class holds no state of its own.
     */
    public static AddressService me = new AddressService();

    public HttpUtils getUserAddress(Activity activity){
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        return postHttpUtils(activity,"address/getUserAddress",params);
    }

    public HttpUtils getAddressById(Activity activity,int addrId){

        Map<String,Object> params = new HashMap<>();
        params.put("AddrId",addrId);
        return postHttpUtils(activity,"address/getAddressById",params);
    }

    public HttpUtils getListByParentCode(Activity activity,int parentCode){

        Map<String,Object> params = new HashMap<>();
        params.put("ParentCode",parentCode);
        return postHttpUtils(activity,"address/GetListByParentCode",params);
    }

    public HttpUtils getRegionByCode(Activity activity,int code){

        Map<String,Object> params = new HashMap<>();
        params.put("Code",code);
        return postHttpUtils(activity,"address/GetRegionByCode",params);
    }

    /**
     * One endpoint serves both saving paths. AddrId is sent as given, together with the province,
     * city and area codes and the current user's id, which is read when the call is made.
     */
    public HttpUtils CUAddress(Activity activity,String name,int addrId,int province,int city,int area,String addr,String phone,boolean isDefault){

        Map<String,Object> params = new HashMap<>();
        params.put("Name",name);
        params.put("AddrId",addrId);
        params.put("Province",province);
        params.put("City",city);
        params.put("Area",area);
        params.put("Addr",addr);
        params.put("Phone",phone);
        params.put("IsDefault",isDefault);
        params.put("UserId", App.USER_INFO.getData().getUserId());
        return postHttpUtils(activity,"address/CUAddress",params);
    }


    public HttpUtils DelAddress(Activity activity,int addrId){

        Map<String,Object> params = new HashMap<>();
        params.put("AddrId",addrId);
        return postHttpUtils(activity,"address/DelAddress",params);
    }

}
