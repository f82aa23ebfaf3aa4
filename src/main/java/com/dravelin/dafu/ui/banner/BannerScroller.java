package com.dravelin.dafu.ui.banner;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The banner pager's scroller: every page change slides over the set duration, whatever the
 * pager asks for.
 */
public class BannerScroller extends Scroller {

    private int mScrollerDuration = 850;

    public BannerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setScrollerDuration(int scrollerDuration) {
        mScrollerDuration = scrollerDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollerDuration);
    }
}
