/*
 * Acts as a horizontally scrolling tab strip whose adapter item views live in an
 * IndicatorGroupView child. After a layout change, every item gets one shared width, either the
 * view width split by the visible count or derived from the items' measured widths. With a
 * ViewPager bound, page drags scroll the strip and the bottom track in step, and item clicks
 * switch the page and smooth-scroll instead. isBottomScroll turns drag-following off after a click
 * until the pager reports idle.
 */
package com.dravelin.dafu.ui.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.dravelin.dafu.R;

public class TrackIndicatorView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private IndicatorAdapter adapter;
    /**
     * 0 means no fixed count, so getItemWidth derives the width from the measured items.
     */
    private int mTabVisibleNum = 0;//全局变量取默认值
    private IndicatorGroupView mIndicatorGroup;
    private  int mItemWidth;
    private ViewPager mViewPager;//定义全局变量


    public TrackIndicatorView(Context context) {
        this(context, null);
    }

    public TrackIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //添加指示器容器
        mIndicatorGroup = new IndicatorGroupView(context);
        addView(mIndicatorGroup);
        //初始化参数
        initAttribute(context,attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        //获取从attr里设置的值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackIndicatorView);
        mTabVisibleNum = typedArray.getInt(R.styleable.TrackIndicatorView_tab_visible_num,mTabVisibleNum);
        typedArray.recycle();
    }

    //当无法使用xml时，设置成public,替代使用attr
    public void setTabVisibleNum(int num){
        mTabVisibleNum = num;
    }


    /**
     * 适配器
     */

    public void setAdapter(IndicatorAdapter adapter){
        if (adapter == null){
            throw  new NullPointerException("adapter is null");
        }


        this.adapter = adapter;
        //得到适配器的个数
        int count = this.adapter.getCount();
        //添加view
        for(int i=0;i<count;i++){

            View view = this.adapter.getView(i,mIndicatorGroup);
            ///已经有button布局 需要实现点击事件(onclick)
            mIndicatorGroup.addItemView(view);
            // Listeners are wired only if a pager is already set, so only the two-argument
            // setAdapter gives clickable items.
            if (mViewPager!=null)//加上viewpager不为空的判断
            {
                switchItemClick(view,i);
            }

        }

    }

    //点击item中 viewpager跟着切换
    private  void switchItemClick(final View view, final int position){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops onPageScrolled from moving the strip during the click-driven page change;
                // onPageScrollStateChanged turns it back on at idle.
                isBottomScroll = false;
                mViewPager.setCurrentItem(position);//跟着切换page
                mIndicatorGroup.scrollBottomTrackViewWithAnim(position);
                scrollCurrentIndicator(position);
            }
        });

    }

    /**
     * ViewPager指示器
     */


    public void setAdapter(IndicatorAdapter adapter,ViewPager viewPager){
        if (viewPager == null){
            throw  new NullPointerException("ViewPager is null");
        }

        //指示器怎么动
        this.mViewPager = viewPager;
        // Set before the items are added so each item gets a click listener.
        mViewPager.addOnPageChangeListener(this);
        //各个子view的构建
        setAdapter(adapter);

    }

    /**
     * 计算每个item的宽度
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only when the layout changed, an adapter is set and the group reports fewer than
        // two children, since widths need getWidth from a finished layout.
        if (changed && adapter !=null && mIndicatorGroup.getChildCount()<2){
            //算出item的宽度
            mItemWidth = getItemWidth();
            for(int i=0;i<adapter.getCount();i++){
                //真正操作item宽度的
                View view = mIndicatorGroup.getItemAt(i);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = mItemWidth;
                mIndicatorGroup.getItemAt(i).setLayoutParams(layoutParams);

            }

            mIndicatorGroup.addBottomTrackView(adapter.getBottomTrackView(),mItemWidth);//加底部指示条
        }
    }


    //item的宽度如何算
    /**
     * 计算每个item的宽度
     */
    public  int getItemWidth(){
        //获得当前的width

        int viewWidth = getWidth();
        if (mTabVisibleNum > 0){
            // A width of 1080 with 4 visible gives 270 per item.
            return viewWidth / mTabVisibleNum;
        }
        //item的宽度
        int itemWidth = 0;
        int childWidth = 0;
        int totalWidth = 0;
        for(int i=0;i<adapter.getCount();i++){
            View view = mIndicatorGroup.getItemAt(i);
            childWidth = view.getMeasuredWidth();
            itemWidth = Math.max(itemWidth,childWidth);//每个itemview在绘制时给的最大宽度
            totalWidth +=childWidth;

        }
        //按自适应算

        if (totalWidth<viewWidth){
            itemWidth = viewWidth / adapter.getCount();
        }
        return  itemWidth;
    }
    //监听移动,item 位置的移动跟着链路子的移动
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isBottomScroll){
            //指示器动画
            scrollCurrentIndicator(position,positionOffset);
            //跟着ViewPager的移动而移动指示器
            mIndicatorGroup.scrollBottomTrackView(position,positionOffset);
        }

    }

    private void scrollCurrentIndicator(int position, float positionOffset) {
        // Keeps the moving position centered: width 1080, item 270, position 2, offset 0.5 gives
        // 2.5*270 − 810/2 = 270.
        int curPosition = (int) ((position+positionOffset)*mItemWidth-(getWidth()-mItemWidth)/2);
        scrollTo(curPosition,0);//联动了条了
    }

    private boolean isBottomScroll = true;

    /**
     * 操作条和item联动的线，当点击事件后
     */
    public void scrollCurrentIndicator(int position){

        // The same centering as the drag version, without the offset and animated.
        smoothScrollTo(mItemWidth * position - (getWidth() - mItemWidth) / 2, 0);

    }

    @Override
    public void onPageSelected(int position) {
        //选中的时候

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle ends any click-driven switch, so drag-following resumes.
        if (state == ViewPager.SCROLL_STATE_IDLE){//完全停止了
            isBottomScroll = true;
        }
    }
}
