/*
 * Values are set by whatever parses the reply; keys that are absent leave the Java defaults 0,
 * null and false.
 */
package com.dravelin.dafu.bean;

/**
 * 通用应答 {code, msg, data}；data 是成功标志（只有换头像读它）
 */
public class Common {

    private int code;
    private String msg;
    private boolean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getData() {
        return data;
    }
}
