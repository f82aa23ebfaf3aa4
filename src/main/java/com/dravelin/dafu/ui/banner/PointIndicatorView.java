/*
 * Draws its drawable stretched over the whole view but clipped to a centred circle as wide as the
 * shorter side, so a non-square view still shows a circle; setDrawable swaps the image and asks
 * for a redraw.
 */
package com.dravelin.dafu.ui.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One banner dot: draws its drawable clipped to a circle. Its size comes from its LayoutParams.
 */
public class PointIndicatorView extends View {

    private Drawable mDrawable;
    private final Path mClip = new Path();

    public PointIndicatorView(Context context) {
        super(context);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        mClip.reset();
        // Radius is half the shorter side: a 20x12 view gives a circle of radius 6 centred at (10,
        // 6).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore keep the clip from applying to whatever draws on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(mClip);
        // Bounds cover the full view, so the drawable is stretched to w by h and the circle cuts
        // off its corners.
        mDrawable.setBounds(0, 0, w, h);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
