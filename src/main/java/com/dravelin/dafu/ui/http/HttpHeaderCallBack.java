/*
 * Callback whose onPreExecute first fetches a token and puts it into params under Authorization
 * before calling the subclass hook. Responses are parsed with Gson into the generic type and
 * posted to the Activity's UI thread, as are errors. mContext is set before the token request, so
 * results can be posted even if the token fails.
 */
package com.dravelin.dafu.ui.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dravelin.dafu.service.TokenService;

import java.util.Map;

/**
 * 回调前的页面操作
 */
public abstract class HttpHeaderCallBack<T> implements EngineCallBack {

    private Context mContext;

    @Override
    public void onPreExecute(Context context, final Map<String, Object> params) {
        // 获取token后放入请求头
        mContext = context;
        // Whether params holds the token when this method returns depends on when TokenService
        // calls back.
        TokenService.me.getToken(context, new TokenService.TokenCallBack() {
            @Override
            public void success(String token) {
                params.put("Authorization", token);
                onPreExecute();
            }

            @Override
            public void error(Exception e) {
                // On token failure only a log line is written; the subclass hook is skipped and no
                // onErrorResult is raised.
                Log.e("TAG-HttpHeaderCallBack", e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onError(Exception e) {
        // 必须在主线程
        ((Activity) mContext).runOnUiThread(() -> onErrorResult(e));
    }

    @Override
    public void onSuccess(String result) {
        // Any exception from resolving the class or parsing becomes onErrorResult on the UI
        // thread.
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


    public void onPreExecute() {
    }

    public abstract void onErrorResult(Exception ex);

    public abstract void onSuccessResult(T result);
}
