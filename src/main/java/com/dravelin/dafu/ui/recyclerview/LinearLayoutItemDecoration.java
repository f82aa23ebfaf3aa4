/*
 * getItemOffsets reserves size() pixels after every item, and onDraw paints the divider into that
 * gap for each attached child. Both read the same size(), so the painted divider always matches
 * the reserved space.
 */
package com.dravelin.dafu.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable after each item: below it when the orientation is vertical (1), to
 * its right when horizontal (0), the values of LinearLayoutManager. The divider's intrinsic
 * height (vertical) or width (horizontal) is the gap it takes.
 */
public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;

    public LinearLayoutItemDecoration(Context context, int orientation, int drawableRes) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * A drawable with no intrinsic size, such as a ColorDrawable, reports -1, so the gap falls
     * back to 1 pixel.
     */
    private int size() {
        int size = mOrientation == LinearLayoutManager.VERTICAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is laid out as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        // Only the children attached right now are drawn. The last item gets a divider too,
        // because every item is offset.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                left = child.getLeft();
                right = child.getRight();
                // The divider starts below the item's bottom margin and follows translationY, so
                // it moves with animated items. Example: bottom 200, margin 8, translation 0 and
                // size 2 give a divider from 208 to 210.
                top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                bottom = top + size;
            } else {
                top = child.getTop();
                bottom = child.getBottom();
                // Same rule sideways, using the right margin and translationX.
                left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                right = left + size;
            }
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
