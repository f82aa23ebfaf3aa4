/*
 * Shows the bitmaps of the shared selection Bimp.tempSelectBitmap full screen in a pager, starting
 * at the "position" extra, and lets the user delete the shown one. initView builds one zoomable
 * PhotoView per selected item in list order, so a page index equals a selection index; the
 * page-change listener stores the current page in location, which delImage uses. Back and finish
 * both just close the screen, so the selection changes only through deletion.
 */
package com.dravelin.dafu.ui.image.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.zoom.PhotoView;
import com.dravelin.dafu.ui.image.zoom.ViewPagerFixed;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

import java.util.ArrayList;

public class GalleryActivity extends SwipeBackActivity implements View.OnClickListener {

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

    /**
     * Index of the current page as reported by onPageSelected; delImage removes this index from
     * both the selection and the page list.
     */
    private int location = 0;

    private Intent intent;

    private int position;

    @Override
    public void createView() {
        setContentView(R.layout.king_photo_gallery);
        mContext = this;

        intent = getIntent();
        position = intent.getIntExtra("position", 0);

        back_bt = findViewById(R.id.gallery_back);
        finish_bt = findViewById(R.id.gallery_finish);
        del_bt = findViewById(R.id.gallery_del);
        back_bt.setTag(BACK_TAG);
        finish_bt.setTag(FINISH_TAG);
        del_bt.setTag(DEL_TAG);

        pager = findViewById(R.id.gallery01);
    }

    @Override
    public void initView() {
        back_bt.setOnClickListener(this);
        finish_bt.setOnClickListener(this);
        del_bt.setOnClickListener(this);
        // One page per selected item in list order, so page i shows Bimp.tempSelectBitmap.get(i);
        // with an empty selection no page is made and listViews stays null.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            initListViews(Bimp.tempSelectBitmap.get(i).getBitmap());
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

    private void initListViews(Bitmap bm) {
        // Created on the first call, so it stays null when the selection was empty.
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(Color.BLACK);
        img.setImageBitmap(bm);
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
            // For indices below size, index % size is the index itself.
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
            // Returning POSITION_NONE makes ViewPager drop and rebuild every page on
            // notifyDataSetChanged, which delImage needs after removing one view.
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
            // Example: with pages A, B, C and location 1, B leaves both lists and C becomes index
            // 1; Bimp.num goes down by one.
            Bimp.tempSelectBitmap.remove(location);
            Bimp.num--;
            // The pager's child views are cleared so the rebuilt pages can be added again from the
            // shortened list.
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
