/*
 * Row holder for a title: it inflates holder_title under parent, and bind writes the text into the
 * root view.
 */
package com.dravelin.dafu.ui.dropdownmenu.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;
import com.dravelin.dafu.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

  public TitleViewHolder(Context context, ViewGroup parent) {
    super(UIUtil.infalte(context, R.layout.holder_title, parent));
  }

  public void bind(String title) {
    // The cast assumes the root of holder_title is a TextView; any other root throws
    // ClassCastException.
    TextView tv_title = (TextView) itemView;
    tv_title.setText(title);
  }
}
