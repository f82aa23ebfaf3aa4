/*
 * A banner widget that inflates its own layout, reads the indicator, colour and aspect-ratio
 * attributes, and wraps a BannerViewPager that does the paging and auto-scroll. setAdapter hands
 * the BannerAdapter to the pager and starts it at item count × 100, so the user can swipe
 * backwards. When indicators are wanted, it also builds one point per item and registers a page
 * listener. That listener maps the pager's virtual position back to a real index, moves the
 * focused point and updates the description text. Touch handling pauses auto-scroll while a finger
 * is down and lets a parent take vertical drags. onLayout can fix the height from the configured
 * width:height ratio.
 */
package com.dravelin.dafu.ui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelin.dafu.R;

/**
 * A view that shows a BannerAdapter's items as a paged banner with optional point indicators, a
 * description line and auto-scroll.
 */
public class BannerView extends LinearLayout {

    private static final String TAG = "BannerView";

    private Context mContext;
    private BannerViewPager mBannerVp;
    private TextView mBannerDescTv;
    private LinearLayout mPointContainerView;
    /**
     * Kept so pageSelect can take its item count and description for the current real index.
     */
    private BannerAdapter mBannerAdapter;

    /**
     * 当前轮播的位置
     */
    private int mCurrentPosition;

    /**
     * 小白点的位置
     */
    private int mPointGravity = -1;
    /**
     * Drawable for the focused point; it defaults to a solid colour when the attribute is absent.
     */
    private Drawable mIndicatorFocusDrawable;
    private Drawable mIndicatorNormalDrawable;
    /**
     * Holds 8 as a dp value until initAttribute replaces it with a pixel size, from the attribute
     * or from dip2px(8).
     */
    private int mPointSize = 8;

    /**
     * 小白点之间的距离
     */
    private int mPointDistance = 10;

    /**
     * 宽高比例
     */
    private float mWidthProportion;
    /**
     * Together with mWidthProportion this sets the height in onLayout; if either is left at 0, the
     * height is not changed.
     */
    private float mHeightProportion;

    private RelativeLayout mBannerBottomView;
    /**
     * Background colour of the bottom bar; it defaults to 0, which is fully transparent.
     */
    private int mBottomColor = 0;

    /**
     * Becomes true once a non-zero height has been applied from a non-zero width, so the ratio is
     * applied only once.
     */
    private boolean isReSetHeight = false;

    /**
     * Kept so a later setAdapter call can remove the listener it added before.
     */
    private ViewPager.OnPageChangeListener mPointPageListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Inflating must come before initView, because initView finds the pager, description and
        // point container among the inflated children.
        inflate(context, R.layout.ui_banner_layout, this);

        initAttribute(attrs);
        initView();
    }

    /**
     * 获取自定义的属性值;
     */
    private void initAttribute(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BannerView);

        // Raw enum value; getPointGravity turns it into a Gravity constant.
        mPointGravity = typedArray.getInt(R.styleable.BannerView_pointGravity, mPointGravity);
        mIndicatorFocusDrawable = typedArray.getDrawable(R.styleable.BannerView_pointIndicatorFocus);
        if (mIndicatorFocusDrawable == null) {
            mIndicatorFocusDrawable = new ColorDrawable(getResources().getColor(R.color.btn_color_red));
        }
        mIndicatorNormalDrawable = typedArray.getDrawable(R.styleable.BannerView_pointIndicatorNormal);
        if (mIndicatorNormalDrawable == null) {
            mIndicatorNormalDrawable = new ColorDrawable(getResources().getColor(R.color.banner_normal_color));
        }
        // getDimension returns pixels, so the fallback is converted from dp too; both are
        // truncated to int.
        mPointSize = (int) typedArray.getDimension(R.styleable.BannerView_pointSize, dip2px(mPointSize));
        mPointDistance = (int) typedArray.getDimension(R.styleable.BannerView_pointDistance, dip2px(mPointDistance));
        mBottomColor = typedArray.getColor(R.styleable.BannerView_bottomColor, mBottomColor);

        // Fields start at 0, so an unset ratio attribute keeps 0 and turns off resizing in
        // onLayout.
        mWidthProportion = typedArray.getFloat(R.styleable.BannerView_widthProportion, mWidthProportion);
        mHeightProportion = typedArray.getFloat(R.styleable.BannerView_heightProportion, mHeightProportion);

        // Recycling is needed after reading; the TypedArray must not be used after this.
        typedArray.recycle();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mBannerVp = findViewById(R.id.banner_vp);
        mBannerDescTv = findViewById(R.id.banner_desc_tv);
        mPointContainerView = findViewById(R.id.point_container);
        mBannerBottomView = findViewById(R.id.banner_bottom_view);

        mBannerBottomView.setBackgroundColor(mBottomColor);
    }


    /**
     * 设置adapter
     */
    public void setAdapter(BannerAdapter adapter, boolean isShowIndicator) {
        mBannerAdapter = adapter;
        // Passes the BannerAdapter to the pager, which wraps it in its own endless PagerAdapter.
        mBannerVp.setAdapter(mBannerAdapter);
        // 初始化轮播的位置，设置给第100个位置，是因为好往前翻动，看起来像无线轮播的感觉
        mBannerVp.setCurrentItem(mBannerAdapter.getCount() * 100, false);

        // Removing old points lets setAdapter be called again with a different item count.
        mPointContainerView.removeAllViews();
        // The listener is added after the jump to count × 100, so it does not see that first
        // selection; the description for item 0 is set here by hand instead.
        String bannerDesc = mBannerAdapter.getBannerDesc(0);

        mBannerDescTv.setText(bannerDesc);

        // pageSelect reads the point views by index, so it is registered only when the points
        // are created. The listener of an earlier call is taken off first.
        mBannerVp.removeOnPageChangeListener(mPointPageListener);
        if (isShowIndicator) {
            initPointIndicator();

            // The pager's position is virtual; pageSelect reduces it modulo the item count.
            mBannerVp.addOnPageChangeListener(mPointPageListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageSelect(position);
                }
            });
        }
    }

    /**
     * 在设置Banner的高度
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on a layout that changed size and before a height has stuck. If the width was
        // still 0, isReSetHeight stays false and the next changed layout tries again.
        if (changed && !isReSetHeight) {
            if (mHeightProportion == 0 || mWidthProportion == 0) {
                return;
            }
            int nowWidth = getMeasuredWidth();
            // For example, widthProportion 16, heightProportion 9 and width 1080 give (9 / 16) ×
            // 1080 = 607.5, which is truncated to 607 px.
            int height = (int) ((mHeightProportion / mWidthProportion) * nowWidth);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = height;
            setLayoutParams(layoutParams);
            if (nowWidth != 0 && height != 0) {
                isReSetHeight = true;
            }
        }
    }


    /**
     * Raw screen coordinates of the previous event, used to compare horizontal and vertical
     * movement between moves.
     */
    private float mLastPosX, mLastPosY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        // Raw coordinates are used because they stay stable while the view itself moves or
        // scrolls.
        int posX = (int) ev.getRawX();
        int posY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Auto-scrolling pauses while a finger is down and resumes on ACTION_UP or
                // ACTION_CANCEL (a parent took the gesture over).
                stopRoll();
                mLastPosX = posX;
                mLastPosY = posY;
                // Claims the gesture at once; ACTION_MOVE can give it back to the parent later.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = 0;
                offsetX += Math.abs(posX - mLastPosX);
                int offsetY = 0;
                offsetY += Math.abs(posY - mLastPosY);
                // If the move since the last event is at least as horizontal as vertical, the
                // banner keeps the gesture for paging; a mostly vertical move lets the parent
                // intercept it, for example to scroll.
                if (offsetX >= offsetY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mLastPosX = posX;
                mLastPosY = posY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartRoll();
                break;
        }
        // The dispatch still reaches the pager, which also pauses and resumes rolling on the same
        // actions.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 页面发生变化的时候
     */
    private void pageSelect(int position) {
        // 将之前的焦点轮播的位置设置为正常状态
        PointIndicatorView lastPoint = (PointIndicatorView) mPointContainerView.getChildAt(mCurrentPosition);
        // mCurrentPosition is already a real index, 0 before the first change, so it matches the
        // point focused by initPointIndicator.
        lastPoint.setDrawable(mIndicatorNormalDrawable);
        // The count must be non-zero here. With 3 items, virtual position 301 gives 301 % 3 = 2,
        // so the third point is focused.
        mCurrentPosition = position % mBannerAdapter.getCount();
        PointIndicatorView currentPoint = (PointIndicatorView) mPointContainerView.getChildAt(mCurrentPosition);
        currentPoint.setDrawable(mIndicatorFocusDrawable);

        String newBannerDesc = mBannerAdapter.getBannerDesc(mCurrentPosition);

        mBannerDescTv.setText(newBannerDesc);
    }

    /**
     * 初始化小白点
     */
    private void initPointIndicator() {
        mPointContainerView.setGravity(getPointGravity());
        // One point per adapter item, so the number of child points always matches the count that
        // pageSelect uses.
        for (int i = 0; i < mBannerAdapter.getCount(); i++) {
            PointIndicatorView pointIndicator = new PointIndicatorView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPointSize, mPointSize);
            // The margin goes on both sides of every point, so the gap between two neighbouring
            // points is twice mPointDistance.
            params.leftMargin = params.rightMargin = mPointDistance;
            pointIndicator.setLayoutParams(params);
            if (i == 0) {
                pointIndicator.setDrawable(mIndicatorFocusDrawable);
            } else {
                pointIndicator.setDrawable(mIndicatorNormalDrawable);
            }
            mPointContainerView.addView(pointIndicator);
        }
    }


    //dip转成px
    private int dip2px(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * 开始滚动
     */
    public void startRoll() {
        // Calls the pager's startRoll, which clears any pending step before it schedules the next
        // one.
        mBannerVp.startRoll();
    }

    /**
     * 获取自定义的 白点 位置
     */
    public int getPointGravity() {
        // Attribute value -1 (the default) and any unlisted value give RIGHT, 0 gives CENTER and 1
        // gives LEFT.
        switch (mPointGravity) {
            case -1:
                return Gravity.RIGHT;
            case 0:
                return Gravity.CENTER;
            case 1:
                return Gravity.LEFT;
            default:
                return Gravity.RIGHT;
        }
    }

    /**
     * 点击事件
     */
    public void setBannerItemClickListener(BannerViewPager.BannerItemClickListener bannerItemClickListener) {
        mBannerVp.setOnBannerItemClickListener(bannerItemClickListener);
    }

    /**
     * 滚动监听
     */
    public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener) {
        // Adds the listener without replacing earlier ones, so repeated calls build up listeners
        // next to the indicator listener.
        mBannerVp.addOnPageChangeListener(simpleOnPageChangeListener);
    }

    public void restartRoll() {
        mBannerVp.restartRoll();
    }

    public void stopRoll() {
        mBannerVp.stopRoll();
    }

}
