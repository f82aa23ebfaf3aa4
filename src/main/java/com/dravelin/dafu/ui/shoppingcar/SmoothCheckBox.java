/*
 * Measures itself as a 22dp square unless the parent's spec says otherwise, and redraws its whole
 * look from mChecked in onDraw. The state changes only through setChecked, which redraws only on a
 * real change.
 */
package com.dravelin.dafu.ui.shoppingcar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: a grey ring when unchecked, a red disc with a white tick when checked.
 * A click does not toggle it. Its click listener reads isChecked() as the state before the
 * click and the cart code then sets the new state with setChecked.
 */
public class SmoothCheckBox extends View {

    private static final int COLOR_CHECKED = 0xFFE53935;
    private static final int COLOR_UNCHECKED = 0xFFBDBDBD;

    private boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view take clicks so the click listener fires; nothing here flips mChecked.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same state again does no redraw.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22dp rounded to the nearest pixel: at density 3, 66 + 0.5 = 66.5, which truncates to 66.
        // resolveSize gives way to an exact or at-most spec.
        int size = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The stroke is 1/12 of the shorter side, but never under 2px: a 66px view gets 5.5.
        float stroke = Math.max(2f, Math.min(w, h) / 12f);
        // Half the stroke is taken off the radius so the ring stays inside the view: 33 - 2.75 =
        // 30.25 for a 66px view.
        float radius = Math.min(w, h) / 2f - stroke / 2f;
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_CHECKED);
            canvas.drawCircle(cx, cy, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.WHITE);
            mTick.reset();
            // The three tick points are fractions of the radius, so the tick scales with the view.
            mTick.moveTo(cx - radius * 0.5f, cy);
            mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            mTick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(mTick, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(COLOR_UNCHECKED);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
