package com.dravelin.dafu.ui.dropdownmenu.doubleGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravelin.dafu.R;

import butterknife.ButterKnife;

/**
 * A drop-down panel with two grids of choices, one above the other, and a confirm button.
 * Its views are bound by DoubleGridView_ViewBinding.
 */
public class DoubleGridView extends LinearLayout {

    GridViewInScrollView mTopGrid;
    GridViewInScrollView mBottomGrid;
    Button bt_confirm;

    public DoubleGridView(Context context) {
        this(context, null);
    }

    public DoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_double_grid, this);
        ButterKnife.bind(this);
    }
}
