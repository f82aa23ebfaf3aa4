// Stand-in for the drop-down filter menu library's OnFilterDoneListener (com.baiiu.filter, not served by any
// registry here): a small working replacement written from the app's callers.
package com.baiiu.filter.interfaces;

/**
 * Told when a filter has been chosen in a menu panel.
 */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
