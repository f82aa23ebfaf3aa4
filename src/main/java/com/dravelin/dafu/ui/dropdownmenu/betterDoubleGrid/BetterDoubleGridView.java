package com.dravelin.dafu.ui.dropdownmenu.betterDoubleGrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dravelin.dafu.R;

import butterknife.ButterKnife;

/**
 * A drop-down panel with one list of titled choices and a confirm button. Its views and the
 * button's click are bound by BetterDoubleGridView_ViewBinding.
 */
public class BetterDoubleGridView extends LinearLayout {

    RecyclerView recyclerView;

    public BetterDoubleGridView(Context context) {
        this(context, null);
    }

    public BetterDoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_better_double_grid, this);
        ButterKnife.bind(this);
    }

    /** No screen shows this panel, so nothing listens for its confirm. */
    void clickDone() {
    }
}
