/*
 * Fragment base class that defers layout creation, the activity-created hook and click handling to
 * BaseInterface methods that subclasses implement.
 */
package com.dravelin.dafu.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravelin.dafu.ui.ioc.ViewUtils;
import com.dravelin.dafu.utils.ClickUtils;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,BaseInterface {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View injection needs the inflated root, so it runs right after the subclass builds it.
        View v=createView(inflater, container, savedInstanceState);
        ViewUtils.inject(this,v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses do their setup here, when the host activity's onCreate has finished.
        activityCreated();
    }

    @Override
    public void onClick(View v) {

        // Taps inside ClickUtils' double-click window are dropped before click is called.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        click(v);
    }

    /**
     * Does nothing by default; subclasses override it to handle clicks.
     */
    @Override
    public void click(View v) {
    }
}
