/*
 * Holds a shared instance for formatting amounts and converting dp to pixels.
 */
package com.dravelin.dafu.utils;

import android.content.Context;

import java.util.Locale;

public class Kit {

    public static Kit me = new Kit();

    /** 金额文字，两位小数 */
    public String doubleToString(double d) {
        // Locale.US keeps a '.' decimal point whatever the device locale is.
        return String.format(Locale.US, "%.2f", d);
    }

    public int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 is 16.5, which
        // gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
