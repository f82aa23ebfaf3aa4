/*
 * Cache row: a JSON result string stored under its key URL.
 */
package com.dravelin.dafu.ui.http;

public class CacheData {
    // 唯一标识
    private String keyUrl;
    // 缓存json
    private String jsonResult;

    public CacheData(){}

    public CacheData(String keyUrl, String jsonResult) {
        this.keyUrl=keyUrl;
        this.jsonResult=jsonResult;
    }

    /**
     * Only getters are exposed, so an entry is fixed once built.
     */
    public String getKeyUrl() {
        return keyUrl;
    }

    public String getJsonResult() {
        return jsonResult;
    }
}
