/*
 * Builds the home screen: a banner, a horizontal row of work classes, a four-column grid of work
 * types and a two-column paged works list. activityCreated creates the shared lists and sets up
 * the works list, then initData fetches the home data; its answer sets the first class and type as
 * filters, requests page 1 and fills the banner and both filter lists. Picking a class or type
 * changes ClassID or TypeID and restarts from page 1 via requestDataRefresh, while scrolling the
 * scroll view to its bottom fetches the next page. The adapters bind from the fragment's lists and
 * read ClassID and TypeID to mark the selection.
 */
package com.dravelin.dafu.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.Home;
import com.dravelin.dafu.bean.Works;
import com.dravelin.dafu.service.HomeService;
import com.dravelin.dafu.service.WorkService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.banner.BannerAdapter;
import com.dravelin.dafu.ui.banner.BannerView;
import com.dravelin.dafu.ui.banner.BannerViewPager;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;
import com.dravelin.dafu.ui.view.TranslucentScrollView;
import com.dravelin.dafu.utils.Kit;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 首页
 */
public class HomeFragment extends RefreshBaseFragment {

    @ViewById(R.id.home_banner_view)
    private BannerView mBannerView;
    @ViewById(R.id.home_scroll_view)
    private TranslucentScrollView mHomeScrollView;

    @ViewById(R.id.home_recycler_view)
    private RecyclerView mHomeRecyclerView;
    @ViewById(R.id.home_type_recycler_view)
    private RecyclerView mHomeTypeRecyclerView;
    @ViewById(R.id.home_works_recycler_view)
    private RecyclerView mHomeWorksRecyclerView;

    /**
     * Set in activityCreated and used as the context for every request, image load and navigation
     * call, so it is null before that runs.
     */
    private Activity mActivity;
    /**
     * One-based page number of the works list; the scroll listener raises it and
     * requestDataRefresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Home response data, null until initData's request succeeds; the banner and both filter lists
     * are filled from it.
     */
    private Home.DataBean mData;
    private GlideHelper mGlideHelper;
    private BannerAdapter mBannerAdapter;
    private HomeBaseQuickAdapter mHomeAdapter;
    private HomeTypeBaseQuickAdapter mHomeTypeAdapter;
    /**
     * Data list of the works adapter; item clicks read it at the same position the adapter shows.
     */
    private List<Works.DataBean.ListBean> mList;
    private List<Home.DataBean.BannerListBean> mBannerList;

    private List<Home.DataBean.ClassListBean> mWorksClass;
    private List<Home.DataBean.TypeListBean> mWorksType;

    /**
     * Current class and type filters sent with every works request; they stay 0 until the home
     * data supplies its first entries, and the bind methods compare against them to highlight the
     * selected item.
     */
    private int ClassID = 0;
    private int TypeID = 0;
    /**
     * Passed to setAutoLoadMoreSize as the adapter's preload distance; paging itself is driven by
     * the scroll listener in initHomeWorksView.
     */
    private static final int PRELOAD_SIZE = 16;
    /**
     * Works list adapter, created in initHomeWorksView; initWork's callbacks use it, so initView
     * has to run before any works request.
     */
    private mBaseQuickAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_home, container, false);
        // The swipe-refresh layout is stored in the inherited field before the view is returned.
        mSwipeRefreshLayout = contentView.findViewById(R.id.home_swipe_refresh_layout);
        return contentView;
    }

    /**
     * isLoading blocks a second page request while one is pending; isLoadEnd stops paging after
     * the last page until requestDataRefresh clears it.
     */
    private boolean isLoading = false;
    private boolean isLoadEnd = false;
    /**
     * Counts initWork's requests. Only the latest one's answer is used: a refresh or a new filter
     * replaces a page still on its way.
     */
    private int mRequest = 0;

    @Override
    public void activityCreated() {
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        // The lists exist before initView runs, so the adapters built there and later get non-null
        // data lists.
        mList = new ArrayList<>();
        mBannerList = new ArrayList<>();
        mWorksClass = new ArrayList<>();
        mWorksType = new ArrayList<>();
        setRefresh(true);
        // initView precedes initData because the works request started from initData's callback
        // needs the works adapter made in initView.
        initView();
        initData();
        setRefresh(false);
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        setRefresh(true);
        // Both paging flags are cleared and the page reset, so the next initWork fetches page 1
        // even if a page was pending or the end had been reached; a reply still pending is then
        // dropped by the request counter.
        isLoading = false;
        isLoadEnd = false;
        this.mPage = 1;
        initWork();
        setRefresh(false);
    }

    //获取数据
    public void initData() {
        HomeService.me.home(mActivity).execute(new HttpHeaderCallBack<Home>() {
            @Override
            public void onSuccessResult(Home data) {
                mData = data.getData();
                // The first class and first type become the starting filters, so both lists need
                // at least one entry here; get(0) on an empty list throws.
                ClassID = mData.getClassList().get(0).getDictionaryId();
                TypeID = mData.getTypeList().get(0).getDictionaryId();
                // Page 1 is requested with the new filters before the banner and filter lists are
                // filled.
                initWork();
                initBanner();
                setHomeRecyclerView();
                setHomeTypeRecyclerView();
            }
            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }

    //View
    private void initView() {
        initHomeWorksView();
    }

    /**
     * banner
     */
    private void initBanner() {
        // Refills mBannerList, which getCount, getView and the click listener all index by
        // position.
        mBannerList.clear();
        mBannerList.addAll(mData.getBannerList());
        mBannerView.setAdapter(mBannerAdapter = new BannerAdapter() {

            @Override
            public View getView(int position, View convertView) {
                ImageView iv;
                // Reuses a view handed back for recycling; otherwise it makes a full-size,
                // centre-cropped ImageView.
                if (convertView == null) {
                    iv = new ImageView(mActivity);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    iv = (ImageView) convertView;
                }
                mGlideHelper.setRectangleImage(iv, mBannerList.get(position).getLoc());
                return iv;
            }

            @Override
            public int getCount() {
                return mBannerList.size();
            }

        }, true);
        mBannerView.setBannerItemClickListener(new BannerViewPager.BannerItemClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped banner's link opens in the in-app web view.
                String url = mBannerList.get(position).getLink();
                UIHelper.showWebView(mActivity, url);
            }
        });
        mBannerView.startRoll();
    }

    private void setHomeRecyclerView(){
        // Refills mWorksClass, which is the class adapter's data, then shows it as a horizontal
        // row.
        mWorksClass.clear();
        mWorksClass.addAll(mData.getClassList());
        mHomeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.HORIZONTAL, false));
        mHomeRecyclerView.setAdapter(mHomeAdapter = new HomeBaseQuickAdapter());
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets the new class filter, rebinds every item so only the matching one shows the
                // marker, then reloads from page 1; TypeID keeps its value.
                ClassID = mWorksClass.get(position).getDictionaryId();
                mHomeAdapter.notifyDataSetChanged();
                requestDataRefresh();
            }
        });
    }

    @OnClick(R.id.header_search_ll)
    private void headerSearchLlClick(LinearLayout view){
        // Opens the search screen with an empty starting key.
        UIHelper.showSearch(mActivity,"");
    }

    private void setHomeTypeRecyclerView(){
        // Refills mWorksType, the type adapter's data, and lays it out as a vertical grid of four
        // columns.
        mWorksType.clear();
        mWorksType.addAll(mData.getTypeList());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        mHomeTypeRecyclerView.setLayoutManager(layoutManager);
        mHomeTypeRecyclerView.setAdapter(mHomeTypeAdapter = new HomeTypeBaseQuickAdapter());
        mHomeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets the new type filter, rebinds every item to move the highlight, then reloads
                // from page 1 with ClassID unchanged.
                TypeID = mWorksType.get(position).getDictionaryId();
                mHomeTypeAdapter.notifyDataSetChanged();
                requestDataRefresh();
            }
        });
    }

    public void initWork() {
        // The busy flag is raised before sending, so the scroll listener cannot ask for another
        // page while this one is pending.
        isLoading = true;
        // Pre-increment tags this call: if a scroll sends request 3 for page 2 and a type tap then
        // sends request 4 for page 1, request 3's reply finds mRequest at 4 and is ignored.
        final int request = ++mRequest;
        // Asks for 10 works of page mPage under the current class and type filters.
        WorkService.me.getWorks(mActivity,ClassID,TypeID, this.mPage, 10, "")
                .execute(new HttpHeaderCallBack<Works>() {
                    @Override
                    public void onSuccessResult(Works data) {
                        if (request != mRequest) {
                            return;
                        }
                        // On the first page the old items are removed before the new ones are
                        // added, so a refresh or filter change replaces the list instead of
                        // appending to it.
                        if(data.getData().isFirstPage()){
                            mList.clear();
                            adapter.notifyDataSetChanged();
                            setRefresh(false);
                        }
                        adapter.addData(data.getData().getList());
                        // Marks this batch as done; on the last page loadMoreEnd follows, and
                        // isLoadEnd keeps the scroll listener from paging until requestDataRefresh
                        // clears it.
                        adapter.loadMoreComplete();
                        if(data.getData().isLastPage()){
                            adapter.loadMoreEnd();
                            isLoadEnd = true;
                        }
                        isLoading = false;
                    }
                    @Override
                    public void onErrorResult(Exception e) {
                        if (request != mRequest) {
                            return;
                        }
                        // The page goes back to the last one that arrived and the busy flag is
                        // cleared, so a later scroll asks for the failed page again.
                        mPage--;
                        isLoading = false;
                    }
                });
    }

    /**
     * 作品列表
     */
    private void initHomeWorksView() {
        // Works are shown in a two-column vertical staggered grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        mHomeWorksRecyclerView.setLayoutManager(layoutManager);
        mHomeWorksRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(
                mActivity, 0, R.drawable.white_height_divider));
        mHomeWorksRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mHomeWorksRecyclerView);

        mHomeScrollView.setOnScrollChangedListener(new TranslucentScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fires when the scroll offset reaches the bottom: with content 3000 px tall and
                // the scroll view 1800 px tall, that is any y of 1200 or more.
                if (y >= scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) {
                    // Scroll events keep arriving at the bottom, so these guards stop extra
                    // requests while one is pending and stop paging past the last page.
                    if (!isLoading && !isLoadEnd) {
                        mPage++;
                        initWork();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps straight into mList because the adapter shows that list.
                UIHelper.showWorksDetails(mActivity, mList.get(position).getWorkId());
            }
        });

    }

    /**
     * Binds one work card per entry of mList.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<Works.DataBean.ListBean,BaseViewHolder>{

        public mBaseQuickAdapter() {
            super(R.layout.item_work, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, Works.DataBean.ListBean item) {
            bindWork(helper, item);
        }

        protected void bindWork(BaseViewHolder helper, Works.DataBean.ListBean data) {
            ImageView view = helper.getView(R.id.item_work_img);
            mGlideHelper.setSquareImage(view, data.getPic());
            // The mount flag picks one of two fixed labels.
            helper.setText(R.id.item_work_specie, data.isIsMount() ? "已装裱" : "未装裱") ;
            helper.setText(R.id.item_work_name, data.getName()) ;
            helper.setText(R.id.item_work_auther, data.getAuther()) ;
            helper.setText(R.id.item_work_dept, data.getDeptName()) ;
            // The price is shown with a yen sign in front of the formatted value.
            helper.setText(R.id.item_work_Price, "￥"+ Kit.me.doubleToString(data.getPricing())) ;
        }
    }

    /**
     * Binds the class row from mWorksClass.
     */
    private class HomeBaseQuickAdapter extends BaseQuickAdapter<Home.DataBean.ClassListBean,BaseViewHolder>{

        public HomeBaseQuickAdapter() {
            super(R.layout.item_home_recycler_view,mWorksClass);
        }

        @Override
        protected void convert(BaseViewHolder helper, Home.DataBean.ClassListBean item) {
            bindClass(helper,item);
        }

        protected void bindClass(BaseViewHolder helper, Home.DataBean.ClassListBean data){
            // Only the item whose id equals ClassID shows the marker, so a click followed by
            // notifyDataSetChanged moves it; both branches set visibility so a recycled view keeps
            // no old marker.
            if(ClassID == data.getDictionaryId()){
                helper.setVisible(R.id.item_home_sj,true);
            }else{
                helper.setVisible(R.id.item_home_sj,false);
            }
            ImageView view = helper.getView(R.id.item_home_img);
            mGlideHelper.setRectangleImage(view,data.getPic1());
            helper.setText(R.id.item_home_name, data.getName()) ;
        }
    }

    /**
     * Binds the type grid from mWorksType.
     */
    private class HomeTypeBaseQuickAdapter extends BaseQuickAdapter<Home.DataBean.TypeListBean,BaseViewHolder>{

        public HomeTypeBaseQuickAdapter() {
            super(R.layout.item_home_type_recycler_view,mWorksType);
        }

        @Override
        protected void convert(BaseViewHolder helper, Home.DataBean.TypeListBean item) {
            bindType(helper, item);
        }

        protected void bindType(BaseViewHolder helper, Home.DataBean.TypeListBean data){
            // The selected type gets red text and the selected background, the others grey text
            // and the plain background; both branches set both, so a recycled view keeps no old
            // styling.
            if(TypeID == data.getDictionaryId()){
                helper.setTextColor(R.id.item_home_type,getResources().getColor(R.color.btn_color_red));
                helper.getView(R.id.item_home_type_ll).setBackgroundDrawable(getResources().getDrawable(R.drawable.item_home_type_select_bg));
            }else{
                helper.setTextColor(R.id.item_home_type,getResources().getColor(R.color.text_color_gray));
                helper.getView(R.id.item_home_type_ll).setBackgroundDrawable(getResources().getDrawable(R.drawable.item_home_type_bg));
            }
            helper.setText(R.id.item_home_type, data.getName()) ;
        }
    }
}
