/*
 * Supplies the API access token and reuses the copy cached in App fields until it nears expiry.
 * getToken compares the time since App.TOKEN_SAVE_TIME with App.EXPIRES_IN. It then either answers
 * from the cache or issues a GET to token/auth, whose success handler updates the token, the
 * expiry and the save time before calling back.
 */
package com.dravelin.dafu.service;

import android.app.Activity;
import android.content.Context;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.bean.TokenEntity;
import com.dravelin.dafu.ui.http.HttpCallBack;
import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TokenService extends BaseService {

    public static TokenService me = new TokenService();
    /**
     * Sent as the appid and secret parameters of every token request.
     */
    public static final String appid = "YOUR_APP_ID";
    public static final String secret = "YOUR_APP_SECRET";

    /**
     * On the cache path, success is called synchronously before getToken returns.
     */
    public interface TokenCallBack {
        void success(String token);

        void error(Exception e);
    }

    /**
     * 获取token，缓存的token即将过期时重新请求
     */
    public void getToken(Context context, final TokenCallBack back) {

        if (!App.TOKEN.equals("")) {
            int elapsed = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowTime = format.format(new Date());
            try {
                // If the saved time cannot be parsed, elapsed stays 0 and the cached token is
                // returned.
                elapsed = Integer.parseInt(TimeUtils.dateInterval(App.TOKEN_SAVE_TIME, nowTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Refreshes 100 units early. With an EXPIRES_IN of 7200, any elapsed value of 7100 or
            // more triggers a new request, in whatever unit dateInterval returns.
            if (elapsed >= App.EXPIRES_IN - 100) {
                getTokenRequest(context, back);
            } else {
                back.success(App.TOKEN);
            }
        } else {
            getTokenRequest(context, back);
        }
    }

    private HttpUtils getToken(Context context, String appid, String secret) {

        Map<String, Object> params = new HashMap<>();
        params.put("appid", appid);
        params.put("secret", secret);
        // The cast requires an Activity; any other Context throws ClassCastException.
        return getHttpUtils((Activity) context, "token/auth", params);
    }

    private void getTokenRequest(Context context,final TokenCallBack callBack) {
        getToken(context, appid, secret).execute(new HttpCallBack<TokenEntity>() {

            @Override
            public void onSuccessResult(TokenEntity entity) {
                App.TOKEN = entity.getAccessToken();
                App.EXPIRES_IN = entity.getExpiresIn();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                App.TOKEN_SAVE_TIME = format.format(new Date());
                callBack.success(entity.getAccessToken());
            }

            @Override
            public void onErrorResult(Exception e) {
                callBack.error(e);
            }
        });
    }
}
