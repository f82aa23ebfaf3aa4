// Stand-in for the drop-down filter menu library's FilterCheckedTextView (com.baiiu.filter, not served by any
// registry here): a small working replacement written from the app's callers.
package com.baiiu.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A filter list row: its text turns red while it is the checked choice.
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{0xFFE5332A, 0xFF333333}));
    }
}
