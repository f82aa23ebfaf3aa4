/*
 * Sends every request through one shared OkHttp client. post and get turn the parameters into a
 * form body or query string. enqueue then adds the token header, tags the call with the context
 * and attaches the response handling. When caching is on, a failed call falls back to the stored
 * body for its cache key and a successful one refreshes it. download streams the body to a file
 * and reports through its own listener.
 */
package com.dravelin.dafu.ui.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 实现的引擎：POST 为表单，GET 为查询串，参数值都转成字符串，参数 Authorization 放进请求头。
 * 请求一律异步，回调在 OkHttp 的线程上（从不在 execute 里）；回调自己切回主线程。
 * 请求以 context 为 tag，cancelRequest(context) 取消它们，被取消的不再回调。
 */
public class OkHttpEngine implements IHttpEngine {

    private static final String AUTHORIZATION = "Authorization";
    /**
     * One client for all calls, so its dispatcher holds every queued and running call that
     * cancelRequest scans.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    @Override
    public void post(boolean isCache, Context context, String url, Map<String, Object> params, EngineCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : sent(params).entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        enqueue(isCache, context, builder, url, params, callBack);
    }

    @Override
    public void get(boolean isCache, Context context, String url, Map<String, Object> params, EngineCallBack callBack) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : sent(params).entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(isCache, context, new Request.Builder().url(httpUrl.build()), url, params, callBack);
    }

    private void enqueue(final boolean isCache, Context context, Request.Builder builder, String url,
                         Map<String, Object> params, final EngineCallBack callBack) {
        // The token is read from the original parameters, because sent leaves it out of the form
        // and query.
        Object token = params.get(AUTHORIZATION);
        if (token != null) {
            builder.header(AUTHORIZATION, String.valueOf(token));
        }
        // Computed before the call so that failure and success read and write the same entry.
        final String cacheKey = isCache ? cacheKey(url, params) : null;
        mOkHttpClient.newCall(builder.tag(context).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls report nothing, not even a cached result.
                if (call.isCanceled()) return;
                String cached = isCache ? new CacheUtil().getCacheDataByKey(cacheKey) : null;
                if (cached != null) {
                    callBack.onSuccess(cached);
                } else {
                    callBack.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is handled like a network failure, so it too can be
                        // answered from cache.
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    result = body.string();
                } catch (IOException e) {
                    // Reuses the failure path so the cancel check and cache fallback apply. The
                    // return keeps onSuccess from also running.
                    onFailure(call, e);
                    return;
                }
                // Checked after the body is read: a call cancelled during the read is neither
                // cached nor reported.
                if (call.isCanceled()) return;
                if (isCache) {
                    CacheUtil cacheUtil = new CacheUtil();
                    cacheUtil.getCacheDataByKey(cacheKey); // 先读一次：更新要用它备好的 iDaoSupport
                    cacheUtil.updateCacheDataByKey(cacheKey, new CacheData(cacheKey, result));
                }
                callBack.onSuccess(result);
            }
        });
    }

    /** 作为表单或查询发出的参数：值都转成字符串，token 走请求头，空值不发 */
    private static Map<String, String> sent(Map<String, Object> params) {
        // TreeMap sorts by key, so the same parameters give the same form order, query order and
        // cache key whatever the input order.
        Map<String, String> sent = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null && !AUTHORIZATION.equals(entry.getKey())) {
                sent.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return sent;
    }

    /** 缓存的键：地址加排好序的参数，不含随时会换的 token */
    private static String cacheKey(String url, Map<String, Object> params) {
        return url + sent(params);
    }

    @Override
    public void cancelRequest(Context context) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            // Tags are compared by identity, so only calls tagged with this exact context object
            // are cancelled.
            if (call.request().tag() == context) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (call.request().tag() == context) call.cancel();
        }
    }

    @Override
    public void download(Context context, String url, final String savePath, final OnDownloadListener downloadListener) {
        Request request = new Request.Builder().url(url).tag(context).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) downloadListener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    File dir = file.getParentFile();
                    // Creates missing parent folders so the output stream can open.
                    if (dir != null && !dir.exists()) dir.mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    // A bad status or failed copy goes to the failure path, which stays silent for
                    // a cancelled call.
                    onFailure(call, e);
                    return;
                }
                downloadListener.onSuccess(file);
            }
        });
    }

    /** 后台是明文 http，没有要加的证书 */
    @Override
    public void addCertificate() {
    }
}
