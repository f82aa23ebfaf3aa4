/*
 * Full-screen pager over the shared selection Bimp.tempSelectBitmap, like GalleryActivity, except
 * that an item marked as a URL is loaded from its path through GlideHelper rather than shown from
 * its bitmap. It reads three extras: "position" picks the first page, "isRead" equal to 1 hides
 * delete and finish for view-only use, and "info" is shown as text below the pager when not blank.
 * The page-change listener stores the current page in location, and delImage removes that index
 * from both the selection and the page list.
 */
package com.dravelin.dafu.ui.image.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.ui.image.zoom.PhotoView;
import com.dravelin.dafu.ui.image.zoom.ViewPagerFixed;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.StringUtils;

import java.util.ArrayList;

public class GalleryUrlActivity extends SwipeBackActivity implements
        View.OnClickListener {

    /**
     * Distinct tag values that onClick compares to tell the three buttons apart.
     */
    private int BACK_TAG = 4096;
    private int FINISH_TAG = 8192;
    private int DEL_TAG = 12288;

    private ViewPagerFixed pager;

    private MyPageAdapter adapter;

    private Button back_bt, del_bt, finish_bt;

    private Context mContext;

    private ArrayList<View> listViews = null;

    private TextView info_tv;

    private int location = 0;

    private int position;

    /**
     * 1 means view only; any other value, including the default 0, keeps delete and finish
     * visible.
     */
    private int isRead;

    private Intent intent;

    private String info = "";

    private GlideHelper glideHelper;

    @Override
    public void createView() {
        setContentView(R.layout.king_photo_gallery);
        glideHelper = new GlideHelper(getApplicationContext());
        mContext = this;

        intent = getIntent();
        position = intent.getIntExtra("position", 0);
        isRead = intent.getIntExtra("isRead", 0);
        // May be null when the extra is absent; initView checks it with StringUtils.isBlank before
        // using it.
        info = intent.getStringExtra("info");

        back_bt = findViewById(R.id.gallery_back);
        finish_bt = findViewById(R.id.gallery_finish);
        del_bt = findViewById(R.id.gallery_del);
        info_tv = findViewById(R.id.gallery_bottom_intro);
        back_bt.setTag(BACK_TAG);
        finish_bt.setTag(FINISH_TAG);
        del_bt.setTag(DEL_TAG);

        pager = findViewById(R.id.gallery01);
    }

    @Override
    public void initView() {
        // The back button gets a fixed text label here, since this screen serves as a plain
        // viewer.
        back_bt.setText("返回");
        back_bt.setOnClickListener(this);
        finish_bt.setOnClickListener(this);
        del_bt.setOnClickListener(this);
        // Only the buttons are hidden; back stays visible, so the screen can still be closed.
        if (isRead == 1) {
            del_bt.setVisibility(View.GONE);
            finish_bt.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(info)) {
            info_tv.setText(info);
        }
        // One page per selected item in list order, so page i matches
        // Bimp.tempSelectBitmap.get(i); with an empty selection listViews stays null.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            initListViews(Bimp.tempSelectBitmap.get(i));
        }

        adapter = new MyPageAdapter(listViews);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(adapter);
        pager.setPageMargin(20);
        pager.setCurrentItem(position);
        isShowOkBt();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        int tag = (Integer) v.getTag();
        if (tag == BACK_TAG) {
            finish();
        } else if (tag == FINISH_TAG) {
            finish();
        } else if (tag == DEL_TAG) {
            delImage();
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pagePosition) {
            location = pagePosition;
        }

    };

    /**
     * The label is rewritten only when something is chosen; with an empty selection only the text
     * colour changes.
     */
    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            finish_bt.setText(mContext.getResources().getString(
                    R.string.king_photo_finish)
                    + "(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max
                    + ")");
            finish_bt.setTextColor(Color.parseColor("#ffc3bfb0"));
        } else {
            finish_bt.setTextColor(Color.parseColor("#5A5A5A"));
        }
    }

    private void initListViews(ImageItem imageItem) {
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(Color.BLACK);
        // URL items are loaded through GlideHelper into the PhotoView, while local items use their
        // stored bitmap directly.
        if (imageItem.isUrl()) {
            glideHelper.setSquareImage(img, imageItem.getImagePath());
        } else {
            img.setImageBitmap(imageItem.getBitmap());
        }
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        listViews.add(img);
    }

    /**
     * Adapter over prebuilt page views; size is cached from the list, so after the list changes it
     * must be passed again through setListViews before notifyDataSetChanged.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        private int size;

        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {
            return size;
        }

        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView(listViews.get(index % size));
        }

        public Object instantiateItem(ViewGroup container, int index) {
            try {
                container.addView(listViews.get(index % size), 0);

            } catch (Exception e) {
                Log.e("instantiateItem", e.getLocalizedMessage());
            }
            return listViews.get(index % size);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged,
            // which delImage needs after removing one view.
            return POSITION_NONE;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private void delImage() {
        // Deleting the only remaining image, or deleting with nothing selected (no pages), clears
        // the selection, resets Bimp.num and closes the screen.
        if (listViews == null || listViews.size() == 1) {
            Bimp.tempSelectBitmap.clear();
            Bimp.num = 0;
            finish_bt.setText(mContext.getResources().getString(
                    R.string.king_photo_finish)
                    + "(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max
                    + ")");
            finish();
        } else {
            // The selection and the page list are both cut at location so they stay aligned.
            // Example: with pages A, B, C and location 2, C leaves both lists; the pager's child
            // views are then cleared so the rebuilt pages can be added again.
            Bimp.tempSelectBitmap.remove(location);
            Bimp.num--;
            pager.removeAllViews();
            listViews.remove(location);
            adapter.setListViews(listViews);
            finish_bt.setText(mContext.getResources().getString(
                    R.string.king_photo_finish)
                    + "(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max
                    + ")");
            adapter.notifyDataSetChanged();
        }
    }

}
