/*
 * Keeps one process-wide list of live activities, newest last, and finishes them one at a time, by
 * class, or all but one class. Every finish goes through finishActivity(Activity), which takes the
 * activity off the list before calling finish. Lookups by class match the exact runtime class.
 */
package com.dravelin.dafu.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity 栈（最后加入的在栈顶），每个 BaseFragmentActivity 在 onCreate 时加入、onDestroy 时移除
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 栈顶的 Activity，栈空时为 null */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /** 结束栈顶的 Activity */
    public void finishActivity() {
        finishActivity(currentActivity());
    }

    /** 移出栈并结束；已在结束中的不再 finish */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // ArrayList.remove of an absent element only returns false, so a second removal of the
            // same activity, such as one made on destroy, does no harm.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束该类最上面的一个 */
    public void finishActivity(Class<?> cls) {
        finishActivity(getActivity(cls));
    }

    /** 结束该类的全部实例 */
    public void finishAllNameActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes from activityStack; removing while
        // iterating the live list would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match: instances of subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /** 除该类外全部结束 */
    public void finishAllActivityExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass() != cls) {
                finishActivity(activity);
            }
        }
    }

    /** 该类最上面的一个，没有时为 null */
    public Activity getActivity(Class<?> cls) {
        // Scans from the end, so the most recently added instance of the class is returned.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass() == cls) {
                return activityStack.get(i);
            }
        }
        return null;
    }
}
