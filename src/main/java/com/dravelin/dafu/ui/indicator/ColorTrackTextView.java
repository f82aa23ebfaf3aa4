/*
 * Draws the text in two colors split at a point that moves with a 0–1 progress, by drawing the
 * whole text twice, each pass clipped to one horizontal band. The constructor builds one paint per
 * color from styled attributes, falling back to the current text color. onDraw turns progress into
 * a pixel x, picks which side gets the change color from the direction, and hands each band to
 * drawText, which positions the text and clips.
 */
package com.dravelin.dafu.ui.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dravelin.dafu.R;

public class ColorTrackTextView extends AppCompatTextView{

    /**
     * 改变颜色的进度 0 - 1
     */
    private float mCurrentProgress = 0f;
    /**
     * 变化方向
     */
    private Direction mDirection = Direction.DIRECTION_LEFT;

    /**
     * Both paints copy getTextSize() only at construction, so a later text size change does not
     * reach them.
     */
    private Paint mChangePaint;
    private Paint mDefaultPaint;


    public ColorTrackTextView(Context context) {
        this(context, null);
    }

    public ColorTrackTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTrackTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorTrackTextView);
        int changeColor = typedArray.getColor(R.styleable.ColorTrackTextView_change_color, getTextColors().getDefaultColor());
        int defaultColor = typedArray.getColor(R.styleable.ColorTrackTextView_change_color_without, getTextColors().getDefaultColor());
        mChangePaint = getPaintByColor(changeColor);
        mDefaultPaint = getPaintByColor(defaultColor);
        typedArray.recycle();
    }

    private Paint getPaintByColor(int color){
        Paint paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置防抖动
        paint.setDither(true);
        //设置text颜色
        paint.setColor(color);
        //设置text 大小
        paint.setTextSize(getTextSize());
        return  paint;
    }

    /**
     * Not clamped: 1.5 on a 200px view gives x 300, so the change color covers the whole text.
     */
    public void setCurrentProgress(float currentProgress){
        this.mCurrentProgress = currentProgress;
        //重新绘制
        invalidate();
    }

    /**
     * None of the direction or color setters call invalidate, so their effect shows on the next
     * redraw.
     */
    public void setDirection(Direction direction){
        mDirection = direction;
    }

    public void setChangeColor(int changeColor){
        mChangePaint.setColor(changeColor);
    }

    public void setDefaultColor(int defaultColor){
        mDefaultPaint.setColor(defaultColor);
    }

    /**
     * Refreshed at the start of each onDraw and read by drawText, so drawText relies on onDraw
     * having run first.
     */
    private String mText;

    /**
     * super.onDraw is not called, so the normal TextView text is never drawn, only the two clipped
     * passes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制文字
        mText = getText().toString();
        if (TextUtils.isEmpty(mText)){
            return;
        }
        //把进度换成具体的坐标
        int progressX = (int) (mCurrentProgress * getWidth());

        // Width 200 and progress 0.25 give progressX 50: LEFT colors 150–200 and grows from the
        // right edge, while RIGHT colors 0–50 and grows from the left.
        if (mDirection == Direction.DIRECTION_LEFT){
            //不变色的
            //绘制开始的坐标--终点的坐标
            drawText(canvas, mDefaultPaint,0,getWidth()-progressX);
            //变色部分
            drawText(canvas,mChangePaint,getWidth()-progressX,getWidth());
        }

        if (mDirection == Direction.DIRECTION_RIGHT){
            //变色部分
            //绘制开始的坐标--终点的坐标
            drawText(canvas,mChangePaint,0,progressX);
            //不变色的
            drawText(canvas,mDefaultPaint,progressX,getWidth());
        }
    }

    public void drawText(Canvas canvas, Paint paint, int start, int end){
        //获得text的长度范围，记录文字的高度。
        Rect rect = new Rect();
        // The bounds width centers the text horizontally.
        paint.getTextBounds(mText,0,mText.length(),rect);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int fontHeight = fontMetricsInt.bottom-fontMetricsInt.top;
        int dy = fontHeight/2-fontMetricsInt.bottom;
        int baseLine = (getMeasuredHeight()+fontHeight)/2-dy;
        //裁剪处理
        canvas.save();
        //设置裁剪部分start--end
        canvas.clipRect(start,0,end,getHeight());
        //坐标点，x,baseline,画笔
        canvas.drawText(mText,getMeasuredWidth()/2-rect.width()/2,baseLine,paint);

        canvas.restore();
    }


    public static enum Direction{

        DIRECTION_LEFT,
        DIRECTION_RIGHT,
    }

}
