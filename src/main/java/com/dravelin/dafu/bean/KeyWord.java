/*
 * Each item carries only its Value string; data stays null when the reply lacks it.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * 搜索关键词 {code, msg, data:[{Value}]}
 */
public class KeyWord {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String Value;

        public String getValue() {
            return Value;
        }
    }
}
