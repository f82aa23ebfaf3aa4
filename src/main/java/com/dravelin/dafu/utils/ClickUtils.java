/*
 * Drops clicks that come less than 500 ms after the last accepted one, using a single process-wide
 * timestamp.
 */
package com.dravelin.dafu.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class ClickUtils {

    private static final long INTERVAL = 500;
    /**
     * Starting at -INTERVAL makes the first call return false even if the elapsed clock reads 0.
     */
    private static long lastClickTime = -INTERVAL;

    /** 距上一次被接受的点击不足 INTERVAL 毫秒时返回 true */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < INTERVAL) {
            // A rejected click leaves lastClickTime alone, so the window counts from the last
            // accepted click.
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
