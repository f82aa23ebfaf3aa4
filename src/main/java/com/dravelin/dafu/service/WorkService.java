/*
 * Builds requests for browsing works: a filtered, paged list, a single work by id, and the list of
 * classes, all under the home endpoint group.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.ui.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：作品Service
 */

public class WorkService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static WorkService me = new WorkService();

    /**
     * Key is sent as given, null included; ClassId, TypeId and the paging values go through
     * without checks.
     */
    public HttpUtils getWorks(Activity activity,int classId,int typeId,int page,int pageSize,String key){

        Map<String,Object> params = new HashMap<>();
        params.put("ClassId",classId);
        params.put("TypeId",typeId);
        params.put("Page",page);
        params.put("PageSize",pageSize);
        params.put("Key",key);
        return postHttpUtils(activity,"home/getWorks",params);
    }

    public HttpUtils getWorkById(Activity activity,int workId){

        Map<String,Object> params = new HashMap<>();
        params.put("WorkId",workId);
        return postHttpUtils(activity,"home/getWorkById",params);
    }

    public HttpUtils getWorkClasses(Activity activity){

        Map<String,Object> params = new HashMap<>();
        return postHttpUtils(activity,"home/getWorkClasses",params);
    }
}
