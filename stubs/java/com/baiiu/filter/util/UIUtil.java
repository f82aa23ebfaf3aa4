// Stand-in for the drop-down filter menu library's UIUtil (com.baiiu.filter, not served by any registry here):
// a small working replacement written from the app's callers.
package com.baiiu.filter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UIUtil {

    /**
     * dp to pixels on this screen.
     */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inflates the layout with the parent's layout params, not attached (name as the callers spell it).
     */
    public static View infalte(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
