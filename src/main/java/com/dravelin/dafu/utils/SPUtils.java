/*
 * Reads and writes a single private preferences file. Integers are stored as ints and every other
 * value as its toString text, so the type read back depends on the default passed in.
 */
package com.dravelin.dafu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取；get 返回的类型跟随默认值的类型
 */
public class SPUtils {

    private static final String FILE_NAME = "dafu_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A Boolean true is stored as the string "true" and comes back as a String.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but a get that follows already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            // An Integer default must match a key stored as an int; reading a string-stored key
            // this way throws ClassCastException.
            return sp(context).getInt(key, (Integer) defaultValue);
        }
        return sp(context).getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
