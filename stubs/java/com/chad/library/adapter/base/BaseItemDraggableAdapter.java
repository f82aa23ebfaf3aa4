// Stand-in for the list adapter library's BaseItemDraggableAdapter (com.chad.library, not served by any registry
// here): a small working replacement written from the app's callers, which use no drag feature, only the adapter.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
