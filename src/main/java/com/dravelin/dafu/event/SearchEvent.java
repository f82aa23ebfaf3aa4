/*
 * Carries one search key string; SearchActivity posts it on the default EventBus, with an empty
 * key on cancel.
 */
package com.dravelin.dafu.event;

/**
 * @Description 搜索发起搜索请求
 */
public class SearchEvent {
    private String Key;

    public SearchEvent(String key) {
        Key = key;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
