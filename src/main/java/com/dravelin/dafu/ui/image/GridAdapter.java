/*
 * Backs a grid of picked images that ends in an "add" tile until the pick limit Bimp.max is
 * reached. getCount reserves one extra cell past the list while there is room, and getView turns
 * that cell into the add tile. Every other cell shows its list entry: an ImageItem is either
 * loaded from its path through GlideHelper when it is a URL or shown from its bitmap, and a String
 * is treated as a path for GlideHelper. Rows are recycled through the ViewHolder kept as each row
 * view's tag.
 */
package com.dravelin.dafu.ui.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;

import java.util.List;

public class GridAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;

    private List<T> list;

    private GlideHelper glideHelper;

    public GridAdapter(Context context, List<T> list) {
        glideHelper = new GlideHelper(context);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public int getCount() {
        // Example with Bimp.max of 9: three items give 4 cells, three images plus the add tile,
        // while nine items give 9 cells and no add tile.
        if (list.size() == Bimp.max) {
            return Bimp.max;
        }
        return list.size() + 1;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.king_photo_grid_item,
                    parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_grid_image);
            holder.add = (LinearLayout) convertView
                    .findViewById(R.id.item_grid_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are reset first because a recycled row may last have shown the add tile or an
        // image.
        holder.add.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        // Only the extra cell counted by getCount reaches this index, so it becomes the add tile;
        // entries of any type other than ImageItem or String leave the image view as it was.
        if (position == list.size()) {
            holder.image.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else if (list.get(position) instanceof ImageItem) {
            final ImageItem item = (ImageItem) list.get(position);
            if (item.isUrl()) {
                glideHelper.setRectangleImage(holder.image, item.getImagePath());
            } else {
                holder.image.setImageBitmap(item.getBitmap());
            }
        } else if (list.get(position) instanceof String) {
            final String path = (String) list.get(position);
            glideHelper.setRectangleImage(holder.image, path);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public LinearLayout add;
    }
}
