/*
 * Base callback that keeps the context passed to onPreExecute. It parses a successful response
 * with Gson into the subclass's generic type and delivers results on the UI thread of that
 * context, which must be an Activity. onPreExecute must come before onError or onSuccess, or
 * mContext is still null.
 */
package com.dravelin.dafu.ui.http;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 回调前的页面操作
 */
public abstract class HttpCallBack<T> implements EngineCallBack {
    
    private Context mContext;

    @Override
    public void onPreExecute(Context context, Map<String, Object> params) {
        mContext = context;
        onPreExecute();
    }

    @Override
    public void onError(Exception e) {
        // 必须在主线程
        ((Activity) mContext).runOnUiThread(() -> onErrorResult(e));
    }

    @Override
    public void onSuccess(String result) {
        // Exceptions from resolving the class or from Gson parsing become onErrorResult instead of
        // reaching the engine.
        try {
            // 拿到Class
            Class<?> clazz = HttpUtils.analysisClazzInfo(this);
            // 转换成泛型对象
            final T t = (T) new Gson().fromJson(result, clazz);
            // 必须在主线程
            ((Activity) mContext).runOnUiThread(() -> onSuccessResult(t));
        } catch (Exception e) {
            ((Activity) mContext).runOnUiThread(() -> onErrorResult(e));
        }
    }

    /**
     * Optional subclass hook, run synchronously inside onPreExecute.
     */
    public void onPreExecute() {
    }

    public abstract void onErrorResult(Exception e);

    public abstract void onSuccessResult(T result);
}
