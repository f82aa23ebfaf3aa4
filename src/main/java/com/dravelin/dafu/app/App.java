/*
 * Application entry point that prepares the HTTP engine (OkHttp), the database factory and the
 * crash handler once per process, and holds the login state as static fields that any screen can
 * read and write.
 */
package com.dravelin.dafu.app;

import android.app.Application;

import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.ui.db.DaoSupportFactory;
import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.ui.http.OkHttpEngine;

public class App extends Application {

	public static String AppID = "YOUR_WECHAT_APP_ID";
	/**  当前登录的信息*/
	public static UserInfo USER_INFO;
	/**
	 * Token and its save time start empty and are filled in elsewhere after login.
	 */
	public static String TOKEN = "";
	public static String TOKEN_SAVE_TIME = "";
	public static int EXPIRES_IN;
	/** 用戶手機號 **/
	public static final String LOGIN_PHONE_KEY = "DaFu_Login_Phone";
	/** 用戶密碼 **/
	public static final String LOGIN_PWD_KEY = "DaFu_Login_Pwd";
	/** 用戶openid **/
	public static final String LOGIN_OPENID_KEY = "DaFu_Login_OpenId";
	/** 用戶登入类型 **/
	public static final String LOGIN_TYPE_KEY = "DaFu_Login_Type";

	@Override
	public void onCreate() {
		super.onCreate();
		// 请求引擎、缓存数据库与崩溃日志，须在第一个界面发请求之前就绪
		HttpUtils.init(new OkHttpEngine());
		DaoSupportFactory.getFactory().init(this);
		ExceptionCrashHandler.getInstance().init(this);
	}

}
