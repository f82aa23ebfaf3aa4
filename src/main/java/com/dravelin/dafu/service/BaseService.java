/*
 * Shared base for the request builders. It prefixes relative paths with a configurable API root
 * and returns an HttpUtils set up for GET, POST or download, which the caller then executes.
 * Before each build it checks connectivity and, when offline, shows a short toast on the main
 * thread. The request is still built and returned either way.
 */
package com.dravelin.dafu.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.utils.NetUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 描述：Base服务类
 */
public class BaseService {

    /**
     * Read once at class load from a system property, with a default. Relative paths are joined to
     * it by plain concatenation, so an override must end with its own separator.
     */
    public static final String BaseUrl = System.getProperty("dafu.api.url", "http://api.shop.example/api/");

    public static final String BaseImgUrl = System.getProperty("dafu.img.url", "http://manage.shop.example/upload");

    public HttpUtils getHttpUtils(Activity activity, String url, Map<String, Object> params){

        isNetCanUse(activity);
        return HttpUtils.with(activity).url(BaseUrl + url).get().addParams(params);
    }

    public HttpUtils postHttpUtils(Activity activity, String url, Map<String, Object> params){

        isNetCanUse(activity);
        return HttpUtils.with(activity).url(BaseUrl + url).post().addParams(params);
    }

    /**
     * Takes a full URL; unlike the two builders above, it does not prepend BaseUrl.
     */
    public HttpUtils download(Activity activity, String url){

        isNetCanUse(activity);
        return HttpUtils.with(activity).url(url).download();
    }

    private boolean isNetCanUse(final Context context){
        if(NetUtils.isConnected(context)){
            return true;
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NoNetworkHandler handler = new NoNetworkHandler(context);
                    handler.sendMessage(handler.obtainMessage());

                }
            }).start();
            return false;
        }
    }

    /**
     * Bound to the main looper so the toast appears on the UI thread. The context is held weakly
     * so that a pending message does not keep the activity alive, which means it may be gone when
     * the message is handled.
     */
    private static class NoNetworkHandler extends Handler {
        WeakReference<Context> contextRef;

        public NoNetworkHandler(Context context) {
            super(Looper.getMainLooper());
            contextRef =new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(contextRef.get(), "当前网络不可用!", Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    }
}
