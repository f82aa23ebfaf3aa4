/*
 * Lets the user pick photos from all albums into the shared list Bimp.tempSelectBitmap, capped at
 * Bimp.max. createView finds the views, initView sets up AlbumHelper and the button listeners, and
 * initData flattens the helper's buckets into one list for AlbumGridViewAdapter, whose toggle
 * callbacks add or remove entries in the shared list. The finish label shows "count/max", and
 * finish and preview are greyed and unclickable while nothing is chosen. Cancel empties the
 * selection before closing, finish keeps it, back opens ImageFile and preview opens
 * GalleryActivity at page 0.
 */
package com.dravelin.dafu.ui.image.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.image.adapter.AlbumGridViewAdapter;
import com.dravelin.dafu.ui.image.util.AlbumHelper;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.util.ImageBucket;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.ToActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends SwipeBackActivity implements View.OnClickListener {
    private GridView gridView;

    private AlbumGridViewAdapter gridImageAdapter;

    private AlbumHelper helper;

    private Button okButton, back, cancel, preview;

    private TextView textView;

    private Context mContext;

    private ArrayList<ImageItem> dataList;

    /**
     * Public and static, so it is reachable without an instance; it is replaced with the helper's
     * bucket list on each initData call.
     */
    public static List<ImageBucket> contentList;

    /**
     * Tag values set on the four buttons in createView so onClick can tell which one was pressed;
     * only their being distinct matters.
     */
    private int OK_TAG = 272;

    private int BACK_TAG = 288;

    private int CANCEL_TAG = 304;

    private int PREVIEW_TAG = 320;

    @Override
    public void createView() {
        setContentView(R.layout.king_photo_album);
        mContext = this;
        back = findViewById(R.id.album_back);
        cancel = findViewById(R.id.album_cancel);
        preview = findViewById(R.id.album_preview);
        okButton = findViewById(R.id.ok_button);

        back.setTag(BACK_TAG);
        cancel.setTag(CANCEL_TAG);
        preview.setTag(PREVIEW_TAG);
        okButton.setTag(OK_TAG);

        gridView = findViewById(R.id.album_grid);
        textView = findViewById(R.id.album_text);
    }

    @Override
    public void initView() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        preview.setOnClickListener(this);
        okButton.setOnClickListener(this);

        okButton.setText(mContext.getResources().getString(
                R.string.king_photo_finish)
                + "("
                + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
    }

    @Override
    public void initData() {
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        // Every bucket's images are joined in bucket order, and grid positions index into this
        // flat list, which GridItemClick relies on through dataList.get(position).
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }

        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
                Bimp.tempSelectBitmap);
        gridImageAdapter.setOnItemClickListener(new GridItemClick());
        gridView.setAdapter(gridImageAdapter);
        gridView.setEmptyView(textView);
        isShowOkBt();
    }

    @Override
    public void onClick(final View v) {
        // Each view given this listener had an Integer tag set in createView, so the cast holds.
        int tag = (Integer) v.getTag();
        if (tag == BACK_TAG) {
            ToActivityUtil.toNextActivity(mContext, ImageFile.class);
        } else if (tag == OK_TAG) {
            finish();
        } else if (tag == PREVIEW_TAG) {
            // Preview opens only when something is chosen, matching isShowOkBt making the button
            // unclickable on an empty selection.
            if (Bimp.tempSelectBitmap.size() > 0)
                ToActivityUtil.toNextActivity(mContext, GalleryActivity.class,
                        new String[]{"position"}, new int[]{0});
        } else if (tag == CANCEL_TAG) {
            Bimp.tempSelectBitmap.clear();
            finish();
        }
    }

    private class GridItemClick implements AlbumGridViewAdapter.OnItemClickListener {
        @Override
        public void onItemClick(ToggleButton toggleButton, int position,
                                boolean isChecked, Button chooseBt) {

            // At the limit nothing can be added: the toggle and its button are cleared, and if the
            // tapped image was already chosen it is removed, otherwise a toast reports the limit.
            // Example with max 9 and 9 chosen: tapping a chosen image drops the count to 8,
            // tapping a new one keeps 9 and shows the toast.
            if (Bimp.tempSelectBitmap.size() >= Bimp.max) {
                toggleButton.setChecked(false);
                chooseBt.setVisibility(View.GONE);
                if (!removeOneData(dataList.get(position))) {
                    Toast.makeText(mContext, mContext.getResources().getString(
                            R.string.king_photo_limit, Bimp.max), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }

            if (isChecked) {
                chooseBt.setVisibility(View.VISIBLE);
                Bimp.tempSelectBitmap.add(dataList.get(position));
            } else {
                Bimp.tempSelectBitmap.remove(dataList.get(position));
                chooseBt.setVisibility(View.GONE);
            }

            // With a limit of one, choosing that single image closes the screen at once.
            if (Bimp.max == 1 && Bimp.tempSelectBitmap.size() == 1) {
                finish();
            }
            isShowOkBt();
        }

    }

    /**
     * Removes the image from the shared selection if present and refreshes the count on the finish
     * button, returning whether anything was removed so the caller knows whether to show the limit
     * toast.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            okButton.setText(mContext.getResources().getString(
                    R.string.king_photo_finish)
                    + "("
                    + Bimp.tempSelectBitmap.size()
                    + "/"
                    + Bimp.max
                    + ")");
            return true;
        }
        return false;
    }

    /**
     * Called after each selection change to refresh the "count/max" label and whether finish and
     * preview respond.
     */
    public void isShowOkBt() {
        okButton.setText(mContext.getResources().getString(
                R.string.king_photo_finish)
                + "("
                + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
        if (Bimp.tempSelectBitmap.size() > 0) {
            preview.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.parseColor("#ffc3bfb0"));
            preview.setTextColor(Color.parseColor("#ffc3bfb0"));
        } else {
            preview.setClickable(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#5A5A5A"));
            preview.setTextColor(Color.parseColor("#5A5A5A"));
        }
    }

    @Override
    protected void onRestart() {
        // The shared selection may have been changed on another screen, such as a deletion in
        // GalleryActivity, so the label and grid checks are refreshed on return.
        isShowOkBt();
        if (gridImageAdapter != null) {
            gridImageAdapter.notifyDataSetChanged();
        }
        super.onRestart();
    }
}
