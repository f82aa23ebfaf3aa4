/*
 * Lets the user close an activity by dragging its content rightwards from the left edge.
 * onPostCreate moves the activity's content views into an inner layout. That layout's drag helper
 * captures the topmost child only when a drag starts at the left edge, and keeps it within the
 * horizontal range. On release it settles the child either fully off to the right or back to zero.
 * computeScroll runs that settle frame by frame, drawChild paints a fading scrim in the uncovered
 * strip, and the activity finishes once the helper is idle with the child at the full width.
 */
package com.dravelin.dafu.ui.swipebacklayout;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravelin.dafu.app.BaseFragmentActivity;

/**
 * An activity whose screen also closes with a swipe that starts at the left edge: the content
 * follows the finger, and on release it either slides out to the right and the activity
 * finishes (dragged past a third of the width, or flung right) or slides back.
 */
public abstract class SwipeBackActivity extends BaseFragmentActivity {

    /**
     * createView has set the content by now, so the content's views are moved into a
     * SwipeBackLayout that takes their place.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup content = findViewById(android.R.id.content);
        SwipeBackLayout layout = new SwipeBackLayout(this);
        // Always takes index 0 and removes it before adding it, because a view may have only one
        // parent; the remaining children shift down, so their order is kept.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            layout.addView(child);
        }
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class SwipeBackLayout extends FrameLayout {

        private final Activity mActivity;
        private final ViewDragHelper mDragHelper;
        private final Paint mScrimPaint = new Paint();
        private final float mMinFlingVelocity;
        /**
         * The child captured by the current edge drag; it is set to null before finishing, so a
         * later idle state cannot finish the activity a second time.
         */
        private View mDraggedView;

        SwipeBackLayout(Activity activity) {
            super(activity);
            mActivity = activity;
            // 400 dp per second in pixels; at density 3, a rightward fling faster than 1200 px/s
            // closes the screen wherever the content is.
            mMinFlingVelocity = 400 * getResources().getDisplayMetrics().density;
            mDragHelper = ViewDragHelper.create(this, new DragCallback());
            mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
            mScrimPaint.setColor(Color.BLACK);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // The helper takes over the gesture once an edge drag has captured the content; until
            // then touches reach the children.
            return mDragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mDragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming here, which the helper needs to
            // keep tracking the drag.
            return true;
        }

        @Override
        public void computeScroll() {
            // Advances the settle begun in onViewReleased by one step and schedules another frame
            // while it is still moving; without this the content would not animate.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        /** Darkens the uncovered strip left of the moving content, less as it slides away. */
        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            int left = child.getLeft();
            if (left > 0 && getWidth() > 0) {
                // The alpha falls linearly from 0x99 at left 0 to 0 at the full width; for width
                // 1080 and left 540 it is 153 × 0.5 = 76.
                mScrimPaint.setAlpha((int) (0x99 * (1f - (float) left / getWidth())));
                canvas.drawRect(0, 0, left, getHeight(), mScrimPaint);
            }
            return result;
        }

        private class DragCallback extends ViewDragHelper.Callback {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only a drag that starts at the left edge moves the content.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (getChildCount() > 0) {
                    // The last child is drawn on top, so that is the one that slides.
                    mDraggedView = getChildAt(getChildCount() - 1);
                    mDragHelper.captureChildView(mDraggedView, pointerId);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between 0 and the width: with width 1080, a left of -20
                // becomes 0 and 1200 becomes 1080.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Redraws so that drawChild repaints the scrim for the new position.
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With width 1080 the threshold is 360. Released at left 400 with no velocity, it
                // closes; at 400 while moving left, it returns; at left 50, a fast rightward fling
                // still closes.
                boolean close = xvel > mMinFlingVelocity
                        || (xvel >= 0 && releasedChild.getLeft() > getWidth() / 3);
                mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                // Starts the redraw loop that makes computeScroll run.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // The activity finishes only when a settle ends with the content fully off to the
                // right; a settle back to 0 leaves it open.
                if (state == ViewDragHelper.STATE_IDLE && mDraggedView != null
                        && getWidth() > 0 && mDraggedView.getLeft() >= getWidth()) {
                    mDraggedView = null;
                    mActivity.finish();
                    // No exit animation, since the content has already slid away.
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
