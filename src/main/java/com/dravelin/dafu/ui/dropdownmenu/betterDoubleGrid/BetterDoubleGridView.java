package com.dravelin.dafu.ui.dropdownmenu.betterDoubleGrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.dropdownmenu.entity.FilterUrl;

import butterknife.ButterKnife;

/**
 * A drop-down panel with one list of titled choices and a confirm button. Its views and the
 * button's click are bound by BetterDoubleGridView_ViewBinding; confirming reports the choice
 * held in FilterUrl to the OnFilterDoneListener.
 */
public class BetterDoubleGridView extends LinearLayout {

    RecyclerView recyclerView;

    private OnFilterDoneListener mOnFilterDoneListener;

    public BetterDoubleGridView(Context context) {
        this(context, null);
    }

    public BetterDoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_better_double_grid, this);
        ButterKnife.bind(this);
    }

    public void setOnFilterDoneListener(OnFilterDoneListener listener) {
        mOnFilterDoneListener = listener;
    }

    void clickDone() {
        if (mOnFilterDoneListener != null) {
            FilterUrl filterUrl = FilterUrl.instance();
            mOnFilterDoneListener.onFilterDone(filterUrl.position, filterUrl.positionTitle,
                    filterUrl.singleListPosition);
        }
    }
}
