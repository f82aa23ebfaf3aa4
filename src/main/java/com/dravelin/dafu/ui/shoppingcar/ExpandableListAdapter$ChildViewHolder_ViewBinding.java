/*
 * Binds the eight view fields of the adapter's child row holder to views found by id inside the
 * inflated child row, and clears them again on unbind. The constructor looks up each id in the
 * source view and casts it to the field's type. Unbind nulls those fields and drops the holder
 * reference, so a holder can be unbound once only.
 */
package com.dravelin.dafu.ui.shoppingcar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelin.dafu.R;

public class ExpandableListAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ExpandableListAdapter.ChildViewHolder target;

  @UiThread
  public ExpandableListAdapter$ChildViewHolder_ViewBinding(ExpandableListAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the quoted field name
    // in its message, so the layout must contain all eight ids.
    target.cbItem = Utils.findRequiredViewAsType(source, R.id.cb_Item, "field 'cbItem'", SmoothCheckBox.class);
    target.carWorkLL = Utils.findRequiredViewAsType(source, R.id.car_work_ll, "field 'carWorkLL'", LinearLayout.class);
    target.carWorkImg = Utils.findRequiredViewAsType(source, R.id.car_work_img, "field 'carWorkImg'", ImageView.class);
    target.carWorkName = Utils.findRequiredViewAsType(source, R.id.car_work_name, "field 'carWorkName'", TextView.class);
    target.carWorkNo = Utils.findRequiredViewAsType(source, R.id.car_work_no, "field 'carWorkNo'", TextView.class);
    target.carWorkType = Utils.findRequiredViewAsType(source, R.id.car_work_type, "field 'carWorkType'", TextView.class);
    target.carWorkPrice = Utils.findRequiredViewAsType(source, R.id.car_work_price, "field 'carWorkPrice'", TextView.class);
    target.carWorkSpecie = Utils.findRequiredViewAsType(source, R.id.car_work_specie, "field 'carWorkSpecie'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableListAdapter.ChildViewHolder target = this.target;
    // A second call finds the reference already null and throws, rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbItem = null;
    target.carWorkLL = null;
    target.carWorkImg = null;
    target.carWorkName = null;
    target.carWorkNo = null;
    target.carWorkType = null;
    target.carWorkPrice = null;
    target.carWorkSpecie = null;
  }
}
