package com.dravelin.dafu.ui.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The content of TrackIndicatorView: a horizontal row of tab items and, once added, a bottom
 * track bar under the current tab. The track is this FrameLayout's second child, so
 * getChildCount() < 2 means "track not yet added".
 */
public class IndicatorGroupView extends FrameLayout {

    private final LinearLayout mItemGroup;
    private View mBottomTrackView;
    private int mItemWidth;
    /** Left margin that centres the track under the first item. */
    private int mInitLeftMargin;
    private ValueAnimator mAnimator;

    public IndicatorGroupView(Context context) {
        super(context);
        mItemGroup = new LinearLayout(context);
        mItemGroup.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemGroup);
    }

    public void addItemView(View itemView) {
        mItemGroup.addView(itemView);
    }

    public View getItemAt(int index) {
        return mItemGroup.getChildAt(index);
    }

    public void addBottomTrackView(View bottomTrackView, int itemWidth) {
        if (bottomTrackView == null) {
            return;
        }
        mBottomTrackView = bottomTrackView;
        mItemWidth = itemWidth;
        ViewGroup.LayoutParams lp = bottomTrackView.getLayoutParams();
        int width = lp != null && lp.width > 0 ? Math.min(lp.width, itemWidth) : itemWidth;
        int height = lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
        mInitLeftMargin = (itemWidth - width) / 2;
        params.leftMargin = mInitLeftMargin;
        addView(bottomTrackView, params);
    }

    /** Follows the pager while it is dragged: the track sits (position + offset) items along. */
    public void scrollBottomTrackView(int position, float positionOffset) {
        if (mBottomTrackView == null) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setTrackLeftMargin((int) (mInitLeftMargin + (position + positionOffset) * mItemWidth));
    }

    /** Slides the track to the tapped tab. */
    public void scrollBottomTrackViewWithAnim(int position) {
        if (mBottomTrackView == null) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        int from = ((FrameLayout.LayoutParams) mBottomTrackView.getLayoutParams()).leftMargin;
        int to = mInitLeftMargin + position * mItemWidth;
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(Math.min(Math.abs(to - from), 300));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTrackLeftMargin((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setTrackLeftMargin(int leftMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBottomTrackView.getLayoutParams();
        params.leftMargin = leftMargin;
        mBottomTrackView.setLayoutParams(params);
    }
}
