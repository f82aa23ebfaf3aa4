/*
 * The list keeps the reply's order, so index 0 is the district and the last entry the province.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * 由区编码查出的 [区, 市, 省] {code, msg, data:[{Code, FullName}]}
 */
public class Region {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int Code;
        private String FullName;

        public int getCode() {
            return Code;
        }

        public String getFullName() {
            return FullName;
        }
    }
}
