/*
 * Each child pairs an int Code with its Name; data stays null when the reply has no array.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * 某一级的下级地区 {code, msg, data:[{Code, Name}]}
 */
public class RegionList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int Code;
        private String Name;

        public int getCode() {
            return Code;
        }

        public String getName() {
            return Name;
        }
    }
}
