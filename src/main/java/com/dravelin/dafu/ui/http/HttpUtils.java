/*
 * Builds one HTTP request per with() call. The chained setters fill the URL, kind, cache flag and
 * parameters, and execute hands them to the process-wide engine installed by init. For header
 * callbacks a token fetch runs first. send then lets the callback add its parameters before
 * picking the engine method by kind. Downloads pass through a listener that turns the saved file
 * into a path string for the same callback.
 */
package com.dravelin.dafu.ui.http;

import android.content.Context;
import android.net.Uri;

import com.dravelin.dafu.service.TokenService;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求入口：HttpUtils.with(context).url(..).post().addParams(..).execute(callBack)。
 * 先调 callBack.onPreExecute(context, params)，再交给引擎；结果由引擎在它自己的线程上回调。
 */
public class HttpUtils {

    /**
     * Request kinds. send treats anything other than POST or GET as a download.
     */
    private static final int GET_TYPE = 1;
    private static final int POST_TYPE = 2;
    private static final int DOWNLOAD_TYPE = 3;

    /** 默认引擎，由 Application 设置 */
    private static IHttpEngine mHttpEngine;

    private final Context mContext;
    /**
     * Parameters build up across addParams calls, and later maps overwrite earlier keys.
     * onPreExecute may add more before sending.
     */
    private final Map<String, Object> mParams = new HashMap<>();
    private String mUrl;
    private int mType = GET_TYPE;
    private boolean mCache = false;

    private HttpUtils(Context context) {
        mContext = context;
    }

    public static void init(IHttpEngine httpEngine) {
        mHttpEngine = httpEngine;
    }

    public static HttpUtils with(Context context) {
        return new HttpUtils(context);
    }

    public HttpUtils url(String url) {
        mUrl = url;
        return this;
    }

    public HttpUtils get() {
        mType = GET_TYPE;
        return this;
    }

    public HttpUtils post() {
        mType = POST_TYPE;
        return this;
    }

    public HttpUtils download() {
        mType = DOWNLOAD_TYPE;
        return this;
    }

    /** 请求失败时用上次成功的结果（经 CacheUtil 存取） */
    public HttpUtils cache(boolean isCache) {
        mCache = isCache;
        return this;
    }

    public HttpUtils addParams(Map<String, Object> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public void execute(final EngineCallBack callBack) {
        // A null callback is replaced by the default, so send never calls through null.
        final EngineCallBack back = callBack == null ? EngineCallBack.DEFAULT_CALL_BACK : callBack;
        if (back instanceof HttpHeaderCallBack) {
            // HttpHeaderCallBack 只在拿到 token 后才把它放进参数：先把 token 取好，
            // 它的 onPreExecute 就会当场放入，请求才带着 token 发出
            TokenService.me.getToken(mContext, new TokenService.TokenCallBack() {
                @Override
                public void success(String token) {
                    send(back);
                }

                @Override
                public void error(Exception e) {
                    // The request is sent even when the token fetch fails.
                    send(back);
                }
            });
        } else {
            send(back);
        }
    }

    /**
     * Requires init to have installed an engine. onPreExecute runs first, so anything it puts into
     * mParams reaches the engine.
     */
    private void send(final EngineCallBack callBack) {
        callBack.onPreExecute(mContext, mParams);
        if (mType == POST_TYPE) {
            mHttpEngine.post(mCache, mContext, mUrl, mParams, callBack);
        } else if (mType == GET_TYPE) {
            mHttpEngine.get(mCache, mContext, mUrl, mParams, callBack);
        } else {
            // 存到缓存目录，回调结果为文件路径
            String name = Uri.parse(mUrl).getLastPathSegment();
            // For example, a URL ending in /files/a.apk saves to the cache directory as a.apk.
            // With no last path segment the file is named download.
            File file = new File(mContext.getCacheDir(), name == null ? "download" : name);
            mHttpEngine.download(mContext, mUrl, file.getPath(), new OnDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    callBack.onSuccess(file.getAbsolutePath());
                }

                @Override
                public void onFailure(Exception e) {
                    callBack.onError(e);
                }
            });
        }
    }

    /** 取消该 context 发出的请求，被取消的请求不再回调 */
    public void cancelRequest(Context context) {
        // Goes through the shared static engine, so it cancels that context's requests whichever
        // HttpUtils instance sent them.
        mHttpEngine.cancelRequest(context);
    }

    /**
     * 回调类的泛型参数，如 new HttpHeaderCallBack&lt;UserInfo&gt;(){} 得到 UserInfo.class
     */
    public static Class<?> analysisClazzInfo(Object object) {
        // Works only when the object's direct superclass carries a type argument; otherwise this
        // cast fails.
        ParameterizedType type = (ParameterizedType) object.getClass().getGenericSuperclass();
        return (Class<?>) type.getActualTypeArguments()[0];
    }
}
