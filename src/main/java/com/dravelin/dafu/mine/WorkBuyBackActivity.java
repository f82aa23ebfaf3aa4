/*
 * Shows buy-back records in nine swipeable pages, one per status, under a tab strip whose titles
 * change colour as the pager moves. The pager adapter builds each page's fragment on first request
 * and keeps it in a field. The tab adapter builds one ColorTrackTextView per title and collects
 * them in mIndicators, which the page listener reads by position to blend colour between the two
 * tabs being swiped across. The pager is also held in a static field so changeSelect can jump to a
 * page from outside, and onDestroy releases it. The submit button shows a notice dialog and opens
 * the submit screen from its callback.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseActivity;
import com.dravelin.dafu.mine.BuyBack.AllFragment;
import com.dravelin.dafu.mine.BuyBack.DaiQueRenFragment;
import com.dravelin.dafu.mine.BuyBack.DaiShenHeFragment;
import com.dravelin.dafu.mine.BuyBack.FinishedFragment;
import com.dravelin.dafu.mine.BuyBack.HuiGuoZhongFragment;
import com.dravelin.dafu.mine.BuyBack.JuJueHuiGouFragment;
import com.dravelin.dafu.mine.BuyBack.ShenHeBuTongGuoFragment;
import com.dravelin.dafu.mine.BuyBack.ShenHeTongGuoFragment;
import com.dravelin.dafu.mine.BuyBack.TongYiHuiGouFragment;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.dialog.TalkDialog;
import com.dravelin.dafu.ui.indicator.ColorTrackTextView;
import com.dravelin.dafu.ui.indicator.IndicatorAdapter;
import com.dravelin.dafu.ui.indicator.TrackIndicatorView;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;

import java.util.ArrayList;
import java.util.List;

public class WorkBuyBackActivity extends RefreshBaseActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.work_buy_back_tab_view)
    private TrackIndicatorView mTabView;
    /**
     * Static so that the static changeSelect can switch tabs from outside. It holds the pager of
     * the most recently created instance, until that instance is destroyed.
     */
    @ViewById(R.id.work_buy_back_view_pager)
    public static ViewPager mViewPager;

    private Activity mActivity;

    private AllFragment allFragment;
    private DaiShenHeFragment daiShenHeFragment;
    private ShenHeTongGuoFragment shenHeTongGuoFragment;
    private ShenHeBuTongGuoFragment shenHeBuTongGuoFragment;
    private DaiQueRenFragment daiQueRenFragment;
    private HuiGuoZhongFragment huiGuoZhongFragment;
    private TongYiHuiGouFragment tongYiHuiGouFragment;
    private JuJueHuiGouFragment juJueHuiGouFragment;
    private FinishedFragment finishedFragment;
    /**
     * The length of this array sets the page count for both the pager and the tab adapters. The
     * order of the titles must match the position-to-fragment mapping in getItem, with 0 for all
     * and 8 for finished.
     */
    private String[] items = {"全部", "待审批", "审批通过", "审批不通过", "待确认", "回购中", "同意回购", "拒绝回购", "已完成"};
    //标题栏按钮集合
    private List<ColorTrackTextView> mIndicators;
    //当前选中的标题
    private int currentPosition = 0;

    @Override
    public void createView() {
        setContentView(R.layout.activity_work_buy_back);
        // Filled by the tab adapter's getView as tabs are built; it must exist before initTabView
        // runs.
        mIndicators = new ArrayList<>();
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("作品回购");
        backClick(mHeaderBackIv);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The pager gets its adapter first, because initTabView hands the pager to the tab strip.
        initViewPager();
        initTabView();
    }

    private void initViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {//设置item
                Fragment fragment = null;
                if (position == 0) {
                    if (allFragment == null) {
                        allFragment = AllFragment.newInstance(position);
                    }
                    fragment = allFragment;
                } else if (position == 1) {
                    if (daiShenHeFragment == null) {
                        daiShenHeFragment = DaiShenHeFragment.newInstance(position);
                    }
                    fragment = daiShenHeFragment;
                } else if (position == 2) {
                    if (shenHeTongGuoFragment == null) {
                        shenHeTongGuoFragment = ShenHeTongGuoFragment.newInstance(position);
                    }
                    fragment = shenHeTongGuoFragment;
                } else if (position == 3) {
                    if (shenHeBuTongGuoFragment == null) {
                        shenHeBuTongGuoFragment = ShenHeBuTongGuoFragment.newInstance(position);
                    }
                    fragment = shenHeBuTongGuoFragment;
                } else if (position == 4) {
                    if (daiQueRenFragment == null) {
                        daiQueRenFragment = DaiQueRenFragment.newInstance(position);
                    }
                    fragment = daiQueRenFragment;
                } else if (position == 5) {
                    if (huiGuoZhongFragment == null) {
                        huiGuoZhongFragment = HuiGuoZhongFragment.newInstance(position);
                    }
                    fragment = huiGuoZhongFragment;
                } else if (position == 6) {
                    if (tongYiHuiGouFragment == null) {
                        tongYiHuiGouFragment = TongYiHuiGouFragment.newInstance(position);
                    }
                    fragment = tongYiHuiGouFragment;
                } else if (position == 7) {
                    if (juJueHuiGouFragment == null) {
                        juJueHuiGouFragment = JuJueHuiGouFragment.newInstance(position);
                    }
                    fragment = juJueHuiGouFragment;
                } else {
                    if (finishedFragment == null) {
                        finishedFragment = FinishedFragment.newInstance(position);
                    }
                    fragment = finishedFragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //positionOffset:偏移的百分比。当前页到了整个页面的80%，positionOffset就是80%
                if (positionOffset > 0 && position < mIndicators.size()) {
                    ColorTrackTextView left = mIndicators.get(position);
                    left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    left.setCurrentProgress(1 - positionOffset);

                    ColorTrackTextView right = mIndicators.get(position + 1);
                    right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    right.setCurrentProgress(positionOffset);
                }
                //重置其他的Indicator
                if (currentPosition != position) {
                    for (int i = 0; i < mIndicators.size(); i++) {
                        if (i != position && i != position + 1) {
                            ColorTrackTextView tabIndicator = mIndicators.get(i);
                            tabIndicator.setCurrentProgress(0);
                        }
                    }
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a page settles, every tab is cleared and only the selected tab is fully
                // coloured.
                for (int i = 0; i < mIndicators.size(); i++) {
                    ColorTrackTextView tabIndicator = mIndicators.get(i);
                    tabIndicator.setCurrentProgress(0);
                }
                ColorTrackTextView left = mIndicators.get(position);
                left.setCurrentProgress(1);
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
                ColorTrackTextView textView = new ColorTrackTextView(mActivity);
                textView.setChangeColor(ContextCompat.getColor(mActivity, R.color.text_color_red));
                textView.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));
                // The plain setTextSize(float) overload reads the size in sp.
                textView.setTextSize(40);
                textView.setText(items[position]);
                // Tabs are appended as they are built, and the page listener reads them by page
                // position.
                mIndicators.add(textView);
                return textView;
            }

            @Override
            protected View getBottomTrackView() {
                View view = new View(mActivity);
                view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.footer_text_color_selected));
                // The underline is 200 by 8 pixels, because plain LayoutParams take raw pixel
                // sizes.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(200, 8);
                view.setLayoutParams(layoutParams);
                return view;
            }
        }, mViewPager);
        // Colours the starting tab (0) by hand, because onPageSelected does not fire for the page
        // that is shown first.
        mIndicators.get(currentPosition).setCurrentProgress(1);
    }

    public static void changeSelect(int position) {
        // Switching the page fires onPageSelected, which recolours the tabs. With the screen
        // closed there is no pager to switch.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field must not keep this closed screen alive; a newer screen's pager stays.
        if (mViewPager == findViewById(R.id.work_buy_back_view_pager)) {
            mViewPager = null;
        }
    }

    @OnClick(R.id.work_buy_back_go_sub)
    private void workBuyBackGoSubClick(Button view) {
        // The notice is shown first, and the submit screen opens only from the dialog's callback.
        TalkDialog dialog = new TalkDialog(mActivity, "请务必上传真实清晰的回购作品现状图，如图片与现状不符，将影响作品的回购价格。");
        dialog.show(new TalkDialog.Callback() {

            @Override
            public void onCallback() {
                UIHelper.showSubBuyBack(mActivity);
            }
        });
    }

}
