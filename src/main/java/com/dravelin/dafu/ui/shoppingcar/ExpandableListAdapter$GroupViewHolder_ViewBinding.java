/*
 * Binds the group row holder's check box and label to views looked up by id in the inflated group
 * layout, and nulls them on unbind; unbind can run once only.
 */
package com.dravelin.dafu.ui.shoppingcar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelin.dafu.R;

public class ExpandableListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private ExpandableListAdapter.GroupViewHolder target;

  @UiThread
  public ExpandableListAdapter$GroupViewHolder_ViewBinding(ExpandableListAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.cbGroupItem = Utils.findRequiredViewAsType(source, R.id.cb_GroupItem, "field 'cbGroupItem'", SmoothCheckBox.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_Position, "field 'tvPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableListAdapter.GroupViewHolder target = this.target;
    // The reference is cleared before the fields, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbGroupItem = null;
    target.tvPosition = null;
  }
}
