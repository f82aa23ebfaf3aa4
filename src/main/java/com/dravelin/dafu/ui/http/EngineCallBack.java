/*
 * Callback contract a request engine drives: setup with the context and request params, then an
 * error or the raw result string.
 */
package com.dravelin.dafu.ui.http;

import android.content.Context;

import java.util.Map;

/**
 * 拿到数据后的回调(这里的回调可能是成功也可能是失败)
 */
public interface EngineCallBack {
    void onPreExecute(Context context, Map<String, Object> params);

    void onError(Exception e);

    void onSuccess(String result);

    // 无的时候给个空的实现
    EngineCallBack DEFAULT_CALL_BACK = new EngineCallBack() {

        @Override
        public void onPreExecute(Context context, Map<String, Object> params) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onSuccess(String result) {

        }
    };
}
