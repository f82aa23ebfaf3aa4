/*
 * Feeds an album grid from the image list and marks a cell selected when the selected list
 * contains its item. Each cell is built once by a holder, reused through the view tag, and
 * refilled in getView. The refill sets a Glide thumbnail, the toggle's checked state and the
 * marker's visibility. A tap reports the cell's position, new checked state and marker button, and
 * the selection list itself is left to the listener.
 */
package com.dravelin.dafu.ui.image.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.dravelin.dafu.ui.image.util.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Album grid: one square cell per device image. The whole cell is a ToggleButton (checked = in the
 * selection); a small "chosen" button in the corner shows while the image is selected. The cell
 * is built in code.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        /**
         * toggleButton and chooseBt are the tapped cell's own views, so the listener can update
         * them without a redraw.
         */
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
    }

    private Context mContext;

    private ArrayList<ImageItem> dataList;

    /**
     * Used only for contains checks. The caller's list is kept as given, so its changes show on
     * the next getView.
     */
    private ArrayList<ImageItem> selectedDataList;

    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList,
                                ArrayList<ImageItem> selectedDataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.create(mContext);
            convertView.setTag(holder);
        } else {
            // Reused cells bring their holder back from the tag, so views are created once per
            // cell.
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        // Loads from the item's path on disk, cropped to fill the square cell.
        Glide.with(mContext.getApplicationContext()).load(new File(item.getImagePath()))
                .centerCrop().into(holder.imageView);
        // contains relies on ImageItem equality, so the selection must hold the same or equal
        // items.
        boolean selected = selectedDataList.contains(item);
        // One holder serves different rows over time, so the current position is stored on the
        // toggle for onClick to read back.
        holder.toggleButton.setTag(position);
        holder.toggleButton.setChecked(selected);
        holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ToggleButton toggleButton;
        Button chooseBt;

        View create(Context context) {
            SquareLayout cell = new SquareLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#DDDDDD"));
            cell.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            toggleButton = new ToggleButton(context);
            toggleButton.setTextOn("");
            toggleButton.setTextOff("");
            StateListDrawable states = new StateListDrawable();
            // The checked state tints the cell. The empty state set matches every state, so it
            // must be added last.
            states.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(0x66000000));
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            toggleButton.setBackground(states);
            toggleButton.setOnClickListener(this);
            cell.addView(toggleButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Only a marker: not clickable, so taps reach the toggle beneath it.
            chooseBt = new Button(context);
            // 26 dp in pixels: at density 2 this is 52 px, with a 13 px margin from the top and
            // right.
            int size = (int) (26 * context.getResources().getDisplayMetrics().density);
            chooseBt.setText("\u2713");
            chooseBt.setTextColor(Color.WHITE);
            chooseBt.setTextSize(14);
            chooseBt.setPadding(0, 0, 0, 0);
            chooseBt.setMinWidth(0);
            chooseBt.setMinHeight(0);
            chooseBt.setMinimumWidth(0);
            chooseBt.setMinimumHeight(0);
            chooseBt.setBackgroundColor(Color.parseColor("#2DB24A"));
            chooseBt.setClickable(false);
            chooseBt.setFocusable(false);
            chooseBt.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
                    Gravity.TOP | Gravity.RIGHT);
            lp.setMargins(0, size / 4, size / 4, 0);
            cell.addView(chooseBt, lp);
            return cell;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(toggleButton, (Integer) toggleButton.getTag(),
                        toggleButton.isChecked(), chooseBt);
            }
        }
    }

    /**
     * A FrameLayout as tall as it is wide, so grid cells are square.
     */
    static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the measured height follow the
            // width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
