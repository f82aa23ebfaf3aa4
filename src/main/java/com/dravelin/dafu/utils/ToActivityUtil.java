/*
 * Starts an activity, optionally with extras. Every overload builds its intent and then goes
 * through start, which adds a new-task flag when the context is not an activity.
 */
package com.dravelin.dafu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转；keys 与 values 按下标成对放入 extras
 */
public class ToActivityUtil {

    public static void toNextActivity(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    public static void toNextActivity(Context context, Class<?> cls, String[] keys, String[] values) {
        Intent intent = new Intent(context, cls);
        // values must have at least keys.length entries; any extra values are ignored.
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        start(context, intent);
    }

    public static void toNextActivity(Context context, Class<?> cls, String[] keys, int[] values) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        start(context, intent);
    }

    /** Integer 放为 int extra，其余放为 String extra */
    public static void toNextActivity(Context context, Class<?> cls, String[] keys, Object[] values) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < keys.length; i++) {
            if (values[i] instanceof Integer) {
                // Unboxing to int picks the int overload, so the receiver reads the value with
                // getIntExtra.
                intent.putExtra(keys[i], (int) (Integer) values[i]);
            } else {
                // A null value is put as a null String extra, so the key still exists.
                intent.putExtra(keys[i], values[i] == null ? null : values[i].toString());
            }
        }
        start(context, intent);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
