package com.dravelin.dafu.bean;

/**
 * token/auth 的应答 {access_token, expires_in}，没有 data 外壳；expires_in 单位为秒
 */
public class TokenEntity {

    private String access_token;
    private int expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public int getExpiresIn() {
        return expires_in;
    }
}
