/*
 * Binds a BetterDoubleGridView to its layout. The constructor finds the required RecyclerView and
 * confirm button under source, then wires a debounced click on the button to clickDone. unbind
 * releases both and may run only once per binding.
 */
package com.dravelin.dafu.ui.dropdownmenu.betterDoubleGrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelin.dafu.R;

public class BetterDoubleGridView_ViewBinding implements Unbinder {
  private BetterDoubleGridView target;

  private View btConfirm;

  @UiThread
  public BetterDoubleGridView_ViewBinding(BetterDoubleGridView target) {
    // Passing target as source means the ids are looked up inside the view itself.
    this(target, target);
  }

  @UiThread
  public BetterDoubleGridView_ViewBinding(final BetterDoubleGridView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'clickDone'");
    btConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BetterDoubleGridView target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // The anonymous listener captures target, so removing it drops that reference along with the
    // button.
    btConfirm.setOnClickListener(null);
    btConfirm = null;
  }
}
