/*
 * Supplies the tab views and their count; the bottom track view is optional and is null by
 * default.
 */
package com.dravelin.dafu.ui.indicator;

import android.view.View;
import android.view.ViewGroup;

public abstract  class IndicatorAdapter {

    protected abstract  View getView(int position,ViewGroup parent);

    protected  abstract int getCount();

    protected View getBottomTrackView(){

        return null;
    }
}
