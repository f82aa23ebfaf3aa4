/*
 * A ViewPager that makes a BannerAdapter look endless. Its inner PagerAdapter reports
 * Integer.MAX_VALUE pages and maps each position back with modulo the real count. Auto-scroll is a
 * chain of delayed Handler messages: each one moves one page forward and schedules the next after
 * mCutDownTime ms. Touch down and the host activity's pause stop the chain, and touch up, cancel
 * or resume start it again. Attach and detach create and drop the handler and register and
 * unregister the lifecycle callbacks. Pages removed from the container are kept in mConvertViews,
 * and the adapter can reuse them as convertView.
 */
package com.dravelin.dafu.ui.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends ViewPager {

    /**
     * Log tag for the attach, detach and lifecycle messages.
     */
    private static final String TAG = "BannerViewPager";
    /**
     * 轮播Adapter
     */
    private BannerAdapter mAdapter;

    /**
     * 轮播Handle
     */
    private Handler mHandler;

    /**
     * 轮播消息
     */
    static private final int SCROLL_MSG = 890;

    /**
     * 轮播间隔
     */
    private int mCutDownTime = 3500;

    /**
     * 轮播convertView
     */
    private List<View> mConvertViews;

    /**
     * 获取convertView 的方式切换为轮询。再有返回的 轮播图片中，一次获取出来。判断当前的convertView的parent是否为空，如果为空，就直接调用
     */
    public View getConvertView() {
        // Views are added in destroyItem; only one with no parent can be handed out again, and
        // null means the adapter must create a new view.
        for (View convertView : mConvertViews) {
            if (convertView.getParent() == null) {
                return convertView;
            }
        }
        return null;
    }

    /**
     * 监听界面状态
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new DefaultActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            Log.e(TAG, "activity-->" + activity + "  context-->" + getContext());
            // Callbacks arrive for every activity in the application, so only the one that hosts
            // this view resumes or pauses the roll.
            if (activity == getContext()) {
                restartRoll();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == getContext()) {
                stopRoll();
            }
        }
    };
    private Activity mActivity;

    public BannerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws; mActivity is used to reach the
        // Application for lifecycle callbacks.
        mActivity = (Activity) context;
        setHandler();
        //通过反射加入Scroller
        try {
            mBannerScroller = new BannerScroller(context);
            // Replaces ViewPager's private scroller with BannerScroller so setScrollerDuration can
            // change how long a page change animates. If reflection fails, the stack trace is
            // printed and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, mBannerScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mConvertViews = new ArrayList<>();
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    /**
     * 设置Handle
     */
    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message content is not read: every delivery moves one page forward and calls
                // startRoll to schedule the next, which keeps the chain going.
                setCurrentItem(getCurrentItem() + 1);
                startRoll();
            }
        };
    }

    // 设置轮播速度
    private BannerScroller mBannerScroller;

    public void setScrollerDuration(int duration) {
        // Only has an effect on paging if the reflective swap in the constructor succeeded.
        mBannerScroller.setScrollerDuration(duration);
    }

    public void setCutDownTime(int time) {
        mCutDownTime = time;
    }

    public void setAdapter(BannerAdapter adapter) {
        this.mAdapter = adapter;
        super.setAdapter(new BannerPagerAdapter());

        // 注册界面状态监听: once, and only while attached (onAttachedToWindow registers it on attach,
        // onDetachedFromWindow takes it off, so a detached view is never left registered)
        if (isAttachedToWindow()) {
            // Unregistering first means calling setAdapter more than once while attached leaves a
            // single registration.
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            mActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 开始滑动
     */
    public void startRoll() {
        // Removing the pending message first keeps exactly one step queued, however often this is
        // called.
        mHandler.removeMessages(SCROLL_MSG);
        mHandler.sendEmptyMessageDelayed(SCROLL_MSG, mCutDownTime);
    }

    /**
     * BannerViewPager本身启动轮播
     */
    @Override
    protected void onAttachedToWindow() {
        Log.e(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        try {
            //通过反射将 mFirstLayout 设为 false
            Field firstLayoutField = ViewPager.class.getDeclaredField("mFirstLayout");
            firstLayoutField.setAccessible(true);
            // ViewPager reads this flag to decide whether a page change is applied directly or
            // animated; clearing it after re-attach keeps the auto-scroll steps animated.
            firstLayoutField.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is null only after a detach, so re-attaching rebuilds it and restarts the
        // roll, while the first attach relies on callers to start it.
        if (mHandler == null) {
            setHandler();
            startRoll();
        }

        // 注册Activity状态
        mActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }

    @Override
    protected void onDetachedFromWindow() {
        Log.e(TAG, "onDetachedFromWindow");
        if (mHandler != null) {
            mHandler.removeMessages(SCROLL_MSG);
        }
        // With no handler, stopRoll does nothing and restartRoll builds a new one.
        mHandler = null;

        // 解除监听
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A practically endless count; the real index is always position modulo
            // mAdapter.getCount(), which must not be zero.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // For example, with 4 items, position 401 shows item 401 % 4 = 1, reusing a parentless
            // cached view if there is one.
            View view = mAdapter.getView(position % mAdapter.getCount(), getConvertView());

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the real index, not the virtual position, to the click listener.
                        mListener.onClick(position % mAdapter.getCount());
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // The removed page goes into the pool that getConvertView searches.
            mConvertViews.add(view);
        }
    }

    private BannerItemClickListener mListener;

    public void setOnBannerItemClickListener(BannerItemClickListener listener) {
        mListener = listener;
    }

    public interface BannerItemClickListener {
        void onClick(int position);
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            stopRoll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartRoll();
        }
        // Runs for every event, so the pager always asks its parent not to intercept.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重新开始轮播
     */
    public void restartRoll() {
        if (mHandler == null) {
            setHandler();
        }
        // Unlike startRoll, this does not remove a pending message before it sends a new one.
        mHandler.sendEmptyMessageDelayed(SCROLL_MSG, mCutDownTime);
    }

    /**
     * 结束
     */
    public void stopRoll() {
        // The handler is null while detached, so the check avoids a null dereference.
        if (mHandler != null) {
            mHandler.removeMessages(SCROLL_MSG);
        }
    }
}
