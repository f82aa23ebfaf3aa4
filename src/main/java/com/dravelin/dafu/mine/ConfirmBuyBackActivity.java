/*
 * Hosts the two ways of confirming a buy-back as swipeable pages, each with a tab title whose
 * colour tracks the swipe. The BuyBackId from the launching Intent is passed to both page
 * fragments. A pager listener drives each ColorTrackTextView's progress from the scroll offset,
 * and the tab view is bound to the same ViewPager. initViewPager runs before initTabView, and the
 * first tab is highlighted once the tab views exist.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.mine.confirm.MailBackFragment;
import com.dravelin.dafu.mine.confirm.SendBackFragment;
import com.dravelin.dafu.ui.indicator.ColorTrackTextView;
import com.dravelin.dafu.ui.indicator.IndicatorAdapter;
import com.dravelin.dafu.ui.indicator.TrackIndicatorView;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class ConfirmBuyBackActivity extends SwipeBackActivity{
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.confirm_buy_back_tab_view)
    private TrackIndicatorView mTabView;
    @ViewById(R.id.confirm_buy_back_view_pager)
    private ViewPager mViewPager;
    /**
     * Its length (2) sets both the page count and the tab count, so titles and pages stay paired
     * by index.
     */
    private String[] items = new String[]{"送到画廊", "邮寄到公司"};
    private SendBackFragment sendBackFragment;
    private MailBackFragment mailBackFragment;

    private List<ColorTrackTextView> mIndicators;
    /**
     * The page the scroll last started from; it is used to reset tabs that are no longer involved
     * in the swipe.
     */
    private int currentPosition = 0;
    private Activity mActivity;
    private int BuyBackId=0;


    @Override
    public void createView() {
        setContentView(R.layout.activity_confirm_buy_back);
        mIndicators = new ArrayList<>();
        mActivity = this;

        // Defaults to 0 when the launching Intent carries no BuyBackId.
        BuyBackId = getIntent().getIntExtra("BuyBackId",0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        //标题
        mHeaderTitleTv.setText("确认回购");
    }

    @Override
    public void initView() {
        initViewPager();
        initTabView();
    }

    private void initViewPager(){
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Position 0 gets the send-back fragment and any other position gets the mail-back
                // fragment. Each is created once and cached in a field, so repeat calls return the
                // same instance.
                if (position==0) {
                    return sendBackFragment == null ? (sendBackFragment =
                            SendBackFragment.newInstance(position,BuyBackId))
                            : sendBackFragment;
                }else {
                    return mailBackFragment == null ? (mailBackFragment = MailBackFragment.newInstance
                            (position,BuyBackId)) : mailBackFragment;
                }
            }

            @Override
            public int getCount() {
                return items.length;
            }

        });
        //添加滚动事件的监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Worked example: swiping from page 0 with offset 0.3 gives the left tab progress
                // 0.7 and the right tab 0.3. The offset is 0 once the pager settles, so reading
                // position + 1 happens only mid-swipe.
                if (positionOffset>0&&position<mIndicators.size()){
                    ColorTrackTextView left = mIndicators.get(position);
                    left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    left.setCurrentProgress(1 - positionOffset);

                    ColorTrackTextView right = mIndicators.get(position + 1);
                    right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    right.setCurrentProgress(positionOffset);

                }


                // When the scroll moves to a new position, every tab other than the two being
                // crossed is reset to 0, so no stale half-colour remains.
                if (currentPosition != position) {
                    for (int i = 0; i < mIndicators.size(); i++) {

                        if (i != position && i != position + 1) { // 不是当前位置,并且不是将要划过去的位置
                            mIndicators.get(i).setCurrentProgress(0);
                        }
                    }
                    currentPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // When the scroll settles, exactly one tab is fully coloured: all are zeroed, then
                // the selected one is set to 1.
                for (int i = 0; i < mIndicators.size(); i++) {
                    mIndicators.get(i).setCurrentProgress(0);
                }
                mIndicators.get(position).setCurrentProgress(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only logs the measured height of whatever pager children exist at this moment.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View child = mViewPager.getChildAt(i);
            Log.e("onMeasure", "height:" + child.getMeasuredHeight());
        }

    }

    private void initTabView() {
        mTabView.setAdapter(new IndicatorAdapter() {
            @Override
            protected int getCount() {
                return items.length;
            }

            @Override
            protected View getView(int position, ViewGroup parent) {
                // Each call appends the title to mIndicators. The list index matches the tab
                // position only if each tab view is built once and in position order.
                ColorTrackTextView title = new ColorTrackTextView(mActivity);
                // Change and default colours are the same here, so the tracking progress changes
                // no visible colour.
                title.setChangeColor(ContextCompat.getColor(mActivity,R.color.text_color_black));
                title.setDefaultColor(ContextCompat.getColor(mActivity,R.color.text_color_black));
                title.setTextSize(40);
                title.setText(items[position]);
                mIndicators.add(title);
                return title;
            }

            @Override
            protected View getBottomTrackView() {
                View view = new View(mActivity);
                view.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.footer_text_color_selected));
                // The track is 200 by 8 in layout-parameter units, which are pixels.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200,8);

                view.setLayoutParams(params);
                return view;
            }

        }, mViewPager);
        // Requires mIndicators to have been filled while the adapter was set. With currentPosition
        // 0, the first tab starts fully highlighted.
        mIndicators.get(currentPosition).setCurrentProgress(1);

    }

    @Override
    public void initData() {

    }

}
