/*
 * Field names match the JSON keys exactly, leading capitals included.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * 画廊地址 {code, msg, data:[{DeptId, DeptName, Address, Phone}]}
 */
public class DeptAddress {

    /**
     * Null when the reply carries no data array, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int DeptId;
        private String DeptName;
        private String Address;
        private String Phone;

        public int getDeptId() {
            return DeptId;
        }

        public String getDeptName() {
            return DeptName;
        }

        public String getAddress() {
            return Address;
        }

        public String getPhone() {
            return Phone;
        }
    }
}
