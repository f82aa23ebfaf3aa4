// Stand-in for the drop-down filter menu library's MenuAdapter (com.baiiu.filter, not served by any registry
// here): a small working replacement written from the app's callers.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies DropDownMenu's tabs: their count and titles, and the panel each tab opens.
 */
public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /**
     * Space in pixels kept free below the open panel.
     */
    int getBottomMargin(int position);

    /**
     * The panel of tab position; parentContainer holds the panels made before it, in tab order.
     */
    View getView(int position, FrameLayout parentContainer);
}
