// Stand-in for the drop-down filter menu library's OnFilterItemClickListener (com.baiiu.filter, not served by
// any registry here): a small working replacement written from the app's callers.
package com.baiiu.filter.interfaces;

/**
 * Told which item of a filter list was tapped.
 */
public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
