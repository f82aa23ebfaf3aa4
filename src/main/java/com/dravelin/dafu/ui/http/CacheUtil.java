/*
 * Reads and replaces cached JSON by key through a DAO for CacheData. getCacheDataByKey must run
 * before updateCacheDataByKey, since only it assigns iDaoSupport.
 */
package com.dravelin.dafu.ui.http;

import com.dravelin.dafu.ui.db.DaoSupportFactory;
import com.dravelin.dafu.ui.db.IDaoSupport;

import java.util.List;

/**
 * 缓存工具类
 */
public class CacheUtil {
    // 缓存的存和读取
    public IDaoSupport<CacheData> iDaoSupport;
    // 从缓存中拿到的Json
    public String jsonResult;

    public String getCacheDataByKey(String keyUrl) {
        iDaoSupport = DaoSupportFactory.getFactory().getDaoSupport(CacheData.class);
        // Reset so that a miss returns null rather than the JSON from the previous lookup.
        jsonResult = null;
        List<CacheData> cacheDatas = iDaoSupport
                .querySupport()
                .selection("keyUrl = ?").selectionArgs(keyUrl)
                .queryByFilter();
        // If several rows match the key, the first one in the result list is used.
        if (cacheDatas.size() > 0) {
            CacheData cacheData = cacheDatas.get(0);
            jsonResult = cacheData.getJsonResult();
        }
        return jsonResult;
    }

    /**
     * Deletes rows matching the key before inserting, so repeated updates do not pile up entries
     * for the same key.
     */
    public void updateCacheDataByKey(String keyUrl, CacheData cacheData) {
        // 删除
        iDaoSupport.delete("keyUrl = ?", keyUrl);
        // 插入
        iDaoSupport.insert(cacheData);
    }
}
