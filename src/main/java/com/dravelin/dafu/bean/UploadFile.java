package com.dravelin.dafu.bean;

/**
 * 上传应答 {code, msg, data}；data 为以 "/" 开头的相对路径
 */
public class UploadFile {

    private String data;

    public String getData() {
        return data;
    }
}
