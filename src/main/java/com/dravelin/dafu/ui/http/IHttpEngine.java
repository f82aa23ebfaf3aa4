/*
 * Abstract HTTP engine: GET and POST with a cache flag, params and an EngineCallBack, cancellation
 * keyed by a Context, downloads to a save path, and certificate setup.
 */
package com.dravelin.dafu.ui.http;

import android.content.Context;

import java.util.Map;

/**
 * 请求的引擎的抽象接口层
 */
public interface IHttpEngine {
    void post(boolean isCache, Context context, String url, Map<String, Object> params, EngineCallBack callBack);

    void get(boolean isCache, Context context, String url, Map<String, Object> params, EngineCallBack callBack);
    // 取消请求
    void cancelRequest(Context context);
    // 文件下载
    void download(Context context, String url, String savePath, OnDownloadListener downloadListener);
    // 添加证书
    void addCertificate();
}
