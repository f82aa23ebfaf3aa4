/*
 * Pull-to-refresh operations shared by the refresh base activity and fragment, so callers can
 * drive the spinner and its scroll check.
 */
package com.dravelin.dafu.app;

import com.dravelin.dafu.ui.swiperefreshlayout.MultiSwipeRefreshLayout;

public interface SwipeRefreshLayer {

    void requestDataRefresh();

    void setRefresh(boolean isRefresh);

    void setProgressViewOffset(boolean scale,int start, int end);

    void setCanChildScrollUpCallback(MultiSwipeRefreshLayout.CanChildScrollUpCallback callback);

}
