/*
 * Keeps at most one progress dialog on screen, tied to the activity that opened it.
 */
package com.dravelin.dafu.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求时的等待框；cancel 在未 init 时或重复调用都安全
 */
public class WaitingUtils {

    private static ProgressDialog dialog;
    private static Activity owner;

    public static void init(Activity activity) {
        // Closing any earlier dialog first means only one is shown at a time.
        cancel();
        owner = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void cancel() {
        // 界面已销毁时窗口也已移除，不再 dismiss
        if (dialog != null && dialog.isShowing() && !owner.isDestroyed()) {
            dialog.dismiss();
        }
        // Both references are cleared even when nothing was dismissed, so a repeat call does
        // nothing.
        dialog = null;
        owner = null;
    }
}
