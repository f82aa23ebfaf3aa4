/*
 * Activity base class that connects a MultiSwipeRefreshLayout to the SwipeRefreshLayer hooks.
 * Subclasses assign mSwipeRefreshLayout while their views are built. onPostCreate then sets the
 * spinner colours and routes each pull to requestDataRefresh. setRefresh shows the spinner at once
 * but hides it after a one-second delay.
 */
package com.dravelin.dafu.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.ui.swiperefreshlayout.MultiSwipeRefreshLayout;

/**
 * activity基类  与下拉刷新相关
 */
public abstract class RefreshBaseActivity extends SwipeBackActivity implements
        SwipeRefreshLayer {

    private boolean mIsRequestDataRefresh = false;
    public MultiSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so the subclass has already assigned
        // mSwipeRefreshLayout by this point.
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
        // Screens without a refresh layout can call this freely; it does nothing.
        if (mSwipeRefreshLayout == null) {
            return;
        }
        mIsRequestDataRefresh = isRefresh;

        if (!mIsRequestDataRefresh) {
            mIsRequestDataRefresh = false;

            // Hiding is delayed 1000 ms, and the null check is repeated because the field may
            // change before the Runnable runs.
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

        // Unlike setRefresh, these two methods do not check for null, so call them only after
        // mSwipeRefreshLayout is assigned.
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
