/*
 * Binds a DoubleGridView's top grid, bottom grid and confirm button from the source view into its
 * fields, and unbind nulls them again. No listeners are set here, so unbind only clears fields.
 */
package com.dravelin.dafu.ui.dropdownmenu.doubleGrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelin.dafu.R;

public class DoubleGridView_ViewBinding implements Unbinder {
  private DoubleGridView target;

  @UiThread
  public DoubleGridView_ViewBinding(DoubleGridView target) {
    // The target view is itself the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public DoubleGridView_ViewBinding(DoubleGridView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and it names
    // the field in the message.
    target.mTopGrid = Utils.findRequiredViewAsType(source, R.id.grid_top, "field 'mTopGrid'", GridViewInScrollView.class);
    target.mBottomGrid = Utils.findRequiredViewAsType(source, R.id.grid_bottom, "field 'mBottomGrid'", GridViewInScrollView.class);
    target.bt_confirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'bt_confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoubleGridView target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopGrid = null;
    target.mBottomGrid = null;
    target.bt_confirm = null;
  }
}
