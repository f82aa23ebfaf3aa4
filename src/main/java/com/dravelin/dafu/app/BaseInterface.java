/*
 * Hooks that BaseFragment calls from its lifecycle and click handling, which each subclass
 * implements.
 */
package com.dravelin.dafu.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface BaseInterface {

    View createView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState);

    void activityCreated();

    void click(View v);
}
