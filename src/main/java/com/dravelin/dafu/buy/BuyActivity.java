/*
 * Shows a screen with two tabs, one per label in items, over a ViewPager whose pages are a
 * SameCityFragment and an ExpressFragment. createView sets the layout and reads WorkId from the
 * launching intent, and that id is passed to each fragment when the pager first requests it.
 * initView must create mIndicators before initTabView, because the tab adapter appends each
 * ColorTrackTextView it builds to that list. The page-change listener then uses the list to blend
 * each tab's colour as the user swipes, and resets the tabs when a page settles.
 */
package com.dravelin.dafu.buy;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.indicator.ColorTrackTextView;
import com.dravelin.dafu.ui.indicator.IndicatorAdapter;
import com.dravelin.dafu.ui.indicator.TrackIndicatorView;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择购买方式
 */
public class BuyActivity extends SwipeBackActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;

    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.buy_tab_view)
    private TrackIndicatorView mTabView;

    @ViewById(R.id.buy_view_pager)
    private ViewPager mViewPager;

    private Activity mActivity;

    private List<ColorTrackTextView> mIndicators;

    /**
     * Index of the page that the last scroll callback reported as its left-hand page. It starts at
     * 0, so the first tab is fully coloured at start-up.
     */
    private int currentPosition = 0;
    /**
     * The length of this array sets both the number of tabs and the number of pages, so a label
     * added here needs a matching branch in getItem.
     */
    private String[] items        = {"同城上门", "快递配送"};
    private String   WorkId;

    /**
     * Cached so that getItem returns the same instance each time instead of building a new
     * fragment.
     */
    private SameCityFragment sameCityFragment;
    private ExpressFragment  expressFragment;

    @Override
    public void createView() {
        setContentView(R.layout.activity_buy);
        // Null if the intent has no "WorkId" extra; it is passed on unchanged to both fragments.
        WorkId = getIntent().getStringExtra("WorkId");
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("填写订单");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mActivity = this;
        // Must exist before initTabView runs, since getView adds every tab view to it and the
        // pager listener indexes into it.
        mIndicators = new ArrayList<>();
        initTabView();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to SameCityFragment and every other position to ExpressFragment.
                // Each is created on its first request and reused afterwards.
                if (position == 0) {
                    return sameCityFragment == null ? (sameCityFragment = SameCityFragment.newInstance(position, WorkId)) : sameCityFragment;
                } else {
                    return expressFragment == null ? (expressFragment = ExpressFragment.newInstance(position, WorkId)) : expressFragment;
                }
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: while swiping from page 0 to page 1 with positionOffset 0.3, tab 0 gets
                // progress 0.7 drawn from the left and tab 1 gets 0.3 drawn from the right, so the
                // colour slides across from one tab to the other.
                if (positionOffset > 0 && position < mIndicators.size()) {
                    ColorTrackTextView currentView = mIndicators.get(position);
                    currentView.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    currentView.setCurrentProgress(1 - positionOffset);
                    ColorTrackTextView nextView = mIndicators.get(position + 1);
                    nextView.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    nextView.setCurrentProgress(positionOffset);
                }

                // When the left-hand page changes, for example after a fast fling, every tab other
                // than the current pair is cleared, so a tab that was skipped over does not stay
                // partly coloured.
                if (currentPosition != position) {
                    for (int i = 0; i < mIndicators.size(); i++) {
                        if (i == position || i == position + 1) {
                            continue;
                        }
                        mIndicators.get(i).setCurrentProgress(0);
                    }
                    currentPosition = position;
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Once a page settles, all tabs are cleared and only the selected one is filled,
                // which removes any partial progress left over from the scroll.
                for (int i = 0; i < mIndicators.size(); i++) {
                    mIndicators.get(i).setCurrentProgress(0);
                }
                mIndicators.get(position).setCurrentProgress(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabView() {
        mTabView.setAdapter(new IndicatorAdapter() {
            @Override
            protected int getCount() {
                return items.length;
            }

            @Override
            protected View getView(int position, ViewGroup parent) {
                ColorTrackTextView view = new ColorTrackTextView(mActivity);
                view.setChangeColor(ContextCompat.getColor(mActivity, R.color.text_color_red));
                view.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));
                view.setTextSize(40.0F);
                view.setText(items[position]);
                mIndicators.add(view);
                return view;
            }

            @Override
            protected View getBottomTrackView() {
                View view = new View(mActivity);
                view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.footer_text_color_selected));
                // ViewGroup.LayoutParams takes raw pixels, so the track under the tabs is 200 by 8
                // px regardless of screen density.
                view.setLayoutParams(new ViewGroup.LayoutParams(100 * 2, 4 * 2));
                return view;
            }
        }, mViewPager);
        // Only works if setAdapter has already called getView for position currentPosition; if
        // mIndicators is still empty at this point, get throws IndexOutOfBoundsException.
        mIndicators.get(currentPosition).setCurrentProgress(1);
    }

}
