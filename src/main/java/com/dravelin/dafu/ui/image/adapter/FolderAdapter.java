/*
 * Feeds a folder grid straight from the static bucket list held by AlbumActivity, reading it again
 * on every getCount, getItem and getView. Each cell is a square cover image over a one-line label,
 * built once per holder and reused through the view tag. The cover is the bucket's first image,
 * which AlbumHelper's newest-first read makes the latest one. A tap on any cell only finishes the
 * hosting activity.
 */
package com.dravelin.dafu.ui.image.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravelin.dafu.ui.image.activity.AlbumActivity;
import com.dravelin.dafu.ui.image.util.ImageBucket;

import java.io.File;

/**
 * Folder grid over AlbumActivity.contentList: each cell shows the folder's newest image, its name
 * and image count. Tapping a folder goes back to the album, which lists every folder's images.
 * The cell is built in code.
 */
public class FolderAdapter extends BaseAdapter {

    private Context mContext;

    public FolderAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null static list shows no folders. The list is read live, so notifyDataSetChanged
        // picks up a replaced list.
        return AlbumActivity.contentList == null ? 0 : AlbumActivity.contentList.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return AlbumActivity.contentList.get(position);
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
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket bucket = getItem(position);
        // For example, a folder named Camera with 12 images reads Camera(12); a null name gives
        // just (12).
        holder.name.setText((bucket.bucketName == null ? "" : bucket.bucketName) + "(" + bucket.count() + ")");
        if (bucket.count() > 0) {
            Glide.with(mContext.getApplicationContext())
                    .load(new File(bucket.imageList.get(0).getImagePath()))
                    .centerCrop().into(holder.cover);
        } else {
            // Clearing the image stops a reused cell from keeping an earlier folder's cover.
            holder.cover.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        ImageView cover;
        TextView name;

        View create(Context context) {
            // 4 dp in pixels, e.g. 12 px at density 3.
            int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setPadding(pad, pad, pad, pad);
            // Reuses the album's square frame so covers are as tall as the column is wide.
            FrameLayout frame = new AlbumGridViewAdapter.SquareLayout(context);
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(Color.parseColor("#DDDDDD"));
            frame.addView(cover, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.addView(frame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(13);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            cell.addView(name, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The whole cell takes the tap, not just the cover or label.
            cell.setOnClickListener(this);
            return cell;
        }

        @Override
        public void onClick(View v) {
            // Only an Activity context can be finished; with any other context the tap does
            // nothing.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }
}
