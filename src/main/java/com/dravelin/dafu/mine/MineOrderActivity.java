/*
 * Shows the user's orders as five swipeable pages under a tab strip whose titles recolour as the
 * pages move. createView reads the "status" extra as the starting page. initViewPager sets up
 * lazily created fragments and a scroll listener, and initTabView builds the tab views, which also
 * fills mIndicators. The page listener and the tab strip share mIndicators, currentPosition and
 * status. initView must therefore build both before it selects the starting page, because
 * selecting a page indexes mIndicators.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseActivity;
import com.dravelin.dafu.mine.order.AllFragment;
import com.dravelin.dafu.mine.order.DaiShouHuoFragment;
import com.dravelin.dafu.mine.order.DaiZhiFuFragment;
import com.dravelin.dafu.mine.order.YiWanChengFragment;
import com.dravelin.dafu.mine.order.YiZhiFuFragment;
import com.dravelin.dafu.ui.indicator.ColorTrackTextView;
import com.dravelin.dafu.ui.indicator.IndicatorAdapter;
import com.dravelin.dafu.ui.indicator.TrackIndicatorView;
import com.dravelin.dafu.ui.ioc.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MineOrderActivity extends RefreshBaseActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;

    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    private Activity mActivity;

    /**
     * Tab title views in tab order. They are filled by the tab adapter and read by both page
     * listener callbacks and by initTabView.
     */
    private List<ColorTrackTextView> mIndicators;

    @ViewById(R.id.order_tab_view)
    private TrackIndicatorView mTabView;

    @ViewById(R.id.order_view_pager)
    private ViewPager mViewPager;

    private AllFragment allFragment;

    private DaiZhiFuFragment daiZhiFuFragment;

    private YiZhiFuFragment yiZhiFuFragment;

    private DaiShouHuoFragment daiShouHuoFragment;

    private YiWanChengFragment yiWanChengFragment;

    /**
     * Index of the page to show, 0 to 4, matching items. It comes from the intent and is then kept
     * equal to the left-hand page while scrolling.
     */
    private int status = 0;

    @Override
    public void createView() {
        setContentView(R.layout.activity_mine_order);
        mIndicators = new ArrayList<>();
        mActivity = this;
        // A missing extra gives 0, the 全部 page. The value is not range-checked, and initTabView's
        // mIndicators.get(status) needs one from 0 to 4.
        status = getIntent().getIntExtra("status", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("我的订单");
        backClick(mHeaderBackIv);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // The pager is set up first so initTabView can bind the tab strip to it. The tabs must
        // exist before setCurrentItem, since onPageSelected indexes mIndicators.
        initViewPager();
        initTabView();
        mViewPager.setCurrentItem(status);
    }

    private String[] items = {"全部", "待支付", "已支付", "待收货", "已完成"};

    private void initViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page's fragment is created on first request and cached in its field, with
                // its position passed to newInstance. Any position other than 0 to 3 gets the 已完成
                // fragment, so the five items map one to one.
                if (position == 0) {
                    return allFragment == null ? (allFragment = AllFragment.newInstance(position)) : allFragment;
                } else if (position == 1) {
                    return daiZhiFuFragment == null ? (daiZhiFuFragment = DaiZhiFuFragment.newInstance(position)) : daiZhiFuFragment;
                } else if (position == 2) {
                    return yiZhiFuFragment == null ? (yiZhiFuFragment = YiZhiFuFragment.newInstance(position)) : yiZhiFuFragment;
                } else if (position == 3) {
                    return daiShouHuoFragment == null ? (daiShouHuoFragment = DaiShouHuoFragment.newInstance(position)) : daiShouHuoFragment;
                } else {
                    return yiWanChengFragment == null ? (yiWanChengFragment = YiWanChengFragment.newInstance(position)) : yiWanChengFragment;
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
                // While a drag sits between page position and position + 1, the left tab keeps 1 -
                // offset of its colour and the right tab gets offset. For example, at offset 0.25
                // between pages 1 and 2, 待支付 shows 0.75 and 已支付 shows 0.25. At offset 0 the page
                // is at rest and nothing is painted here.
                if (positionOffset > 0 && position < mIndicators.size()) {
                    ColorTrackTextView left = mIndicators.get(position);
                    left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    left.setCurrentProgress(1 - positionOffset);
                    ColorTrackTextView right = mIndicators.get(position + 1);
                    right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    right.setCurrentProgress(positionOffset);
                }
                // When the left page changes, as in a fast fling from 0 to 3, every tab other than
                // the two now in view is reset to 0. This leaves no half-coloured tab behind.
                if (currentPosition != position) {
                    for (int i = 0; i < mIndicators.size(); i++) {
                        if (i != position && i != (position + 1)) {
                            mIndicators.get(i).setCurrentProgress(0);
                        }
                    }
                    currentPosition = position;
                }
                // status follows the last left-hand page seen by this listener, not the selected
                // page.
                status = currentPosition;
            }

            @Override
            public void onPageSelected(int position) {
                // Once a page is selected, every tab is cleared and only that one is fully
                // coloured. This also finishes any partial colouring left from the drag.
                for (int i = 0; i < mIndicators.size(); i++) {
                    mIndicators.get(i).setCurrentProgress(0);
                }
                mIndicators.get(position).setCurrentProgress(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    private int currentPosition = 0;

    private void initTabView() {
        mTabView.setAdapter(new IndicatorAdapter() {
            @Override
            protected int getCount() {
                return items.length;
            }

            @Override
            protected View getView(int position, ViewGroup parent) {
                // Each tab view is appended to mIndicators as it is made. Both page listener
                // callbacks treat the list index as the tab position.
                final ColorTrackTextView textView = new ColorTrackTextView(mActivity);
                textView.setChangeColor(ContextCompat.getColor(mActivity, R.color.text_color_red));
                textView.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));
                textView.setTextSize(40);
                textView.setText(items[position]);
                mIndicators.add(textView);
                return textView;
            }

            @Override
            protected View getBottomTrackView() {
                View view = new View(mActivity);
                view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.footer_text_color_selected));
                // The moving underline is a fixed bar 200 by 8 pixels in the selected-footer
                // colour.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(200, 8);
                view.setLayoutParams(layoutParams);
                return view;
            }
        }, mViewPager);

        // Colours the starting tab fully, so the strip matches the page requested by the intent
        // before setCurrentItem runs.
        mIndicators.get(status).setCurrentProgress(1);
    }

}
