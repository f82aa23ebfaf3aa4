/*
 * Activity base class that registers each instance with AppManager, tints the status bar and
 * drives a fixed setup sequence through abstract hooks. onCreate calls createView, injects
 * annotated views, then runs handleBundle, initHeader, initView and initData in that order.
 * activityState records the most recent lifecycle step. backClick and userIvClick wire header
 * buttons to close screens through AppManager.
 */
package com.dravelin.dafu.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.dravelin.dafu.R;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.ui.ioc.ViewUtils;
import com.dravelin.dafu.utils.ToActivityUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * activity基类  与fragment相关
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 当前activity状态 **/
	public int activityState;
	/**
	 * Codes stored in activityState; a normal exit passes through PAUSE, then STOP, then DESTROY.
	 */
	private static final int ACTIVITY_RESUME = 0;
	private static final int ACTIVITY_STOP = 1;
	private static final int ACTIVITY_PAUSE = 2;
	private static final int ACTIVITY_DESTROY = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setStatus();
		createView();
		// Injection must follow createView, since the annotated views only exist once the content
		// view is set.
		ViewUtils.inject(this);
		// Receives savedInstanceState, which is null on a first launch.
		handleBundle(savedInstanceState);
		initHeader();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityState = ACTIVITY_RESUME;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityState = ACTIVITY_STOP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityState = ACTIVITY_PAUSE;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityState = ACTIVITY_DESTROY;
		// Removes this instance from AppManager's stack when it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}


	/**
	 * 创建视图
	 */
	public abstract void createView();

	/**
	 * 初始化header内容
	 */
	protected void initHeader(){

	}


	/**
	 * 初始化内容
	 */
	public abstract void initView();

	/**
	 * 初始化内容
	 */
	public abstract void initData();

	protected void handleBundle(Bundle bundle){

	}

	public void backClick(View view){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToActivityUtil.finish(BaseFragmentActivity.this);
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	public void userIvClick(View view){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects tab 4 on MainActivity, then closes every other tracked activity so
				// MainActivity is left showing.
				MainActivity.switchShowFollow(4);
				AppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
			}
		});
	}

	private void setStatus() {

		// The translucent flag needs API 19; on older devices only the tint below is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus();
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.status_color);
	}


	/**
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	protected void setTranslucentStatus() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}


}
