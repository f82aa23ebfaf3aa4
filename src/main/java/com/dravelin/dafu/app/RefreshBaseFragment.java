/*
 * Fragment counterpart of RefreshBaseActivity with the same spinner colours, pull handling and
 * one-second delayed hide. Its refresh listener is installed in onActivityCreated after
 * BaseFragment has called activityCreated. A subclass can therefore assign mSwipeRefreshLayout in
 * createView or activityCreated.
 */
package com.dravelin.dafu.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.swiperefreshlayout.MultiSwipeRefreshLayout;

/**
 * fragment基类  与下拉刷新相关
 */
public abstract class RefreshBaseFragment extends BaseFragment implements SwipeRefreshLayer {


    public MultiSwipeRefreshLayout mSwipeRefreshLayout;

    private boolean mIsRequestDataRefresh = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, which has already called activityCreated.
        initRefreshListener();
    }

    /**
     * 初始化刷新监听器
     */
    void initRefreshListener() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.refresh_progress_3,
                    R.color.refresh_progress_2, R.color.refresh_progress_1);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
    }

    @Override
    public void requestDataRefresh() {
        setRefresh(true);
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        // Without a layout this returns at once; otherwise true shows the spinner now and false
        // hides it after 1000 ms.
        if (mSwipeRefreshLayout == null) {
            return;
        }
        mIsRequestDataRefresh = isRefresh;

        if (!mIsRequestDataRefresh) {
            mIsRequestDataRefresh = false;

            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1000);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void setProgressViewOffset(boolean scale, int start, int end) {

        // No null check here, so mSwipeRefreshLayout must already be set.
        mSwipeRefreshLayout.setProgressViewOffset(scale,start,end);

    }

    @Override
    public void setCanChildScrollUpCallback(MultiSwipeRefreshLayout.CanChildScrollUpCallback callback) {
        mSwipeRefreshLayout.setCanChildScrollUpCallback(callback);
    }

    public boolean isRequestDataRefresh() {
        return mIsRequestDataRefresh;
    }
}
