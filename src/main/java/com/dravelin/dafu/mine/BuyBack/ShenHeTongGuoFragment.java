/*
 * Shows a paged list of buy-back records fetched from UserService with status argument 2, ten per
 * page, with pull-to-refresh and load-more. activityCreated registers with EventBus, builds the
 * list and adapter and asks for page 1. initData's callback appends each answered page to the
 * adapter and stops load-more once the last page arrives. mPage is the state shared by the
 * load-more listener, both refresh paths and the callback: load more raises it, a refresh or
 * BuyBackEvent resets it to 1, and a failed later page lowers it back.
 */
package com.dravelin.dafu.mine.BuyBack;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.BuyBack;
import com.dravelin.dafu.event.BuyBackEvent;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;
import com.dravelin.dafu.utils.ToastKit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShenHeTongGuoFragment extends RefreshBaseFragment {

    /**
     * 1-based number of the page most recently asked for; the success callback compares each
     * answer's page number against it.
     */
    private int mPage = 1;
    private Activity mActivity;
    private GlideHelper mGlideHelper;
    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;
    /**
     * Created in initView over mList, the list handed to its constructor.
     */
    private mBaseQuickAdapter adapter;
    private List<BuyBack.DataBean.ListBean> mList;
    /**
     * Passed to setAutoLoadMoreSize, so the next page is requested that many rows before the end
     * of the list.
     */
    private static final int PRELOAD_SIZE = 6;

    /**
     * Stores position in the arguments under the key "position" before the fragment is attached.
     */
    public static ShenHeTongGuoFragment newInstance(int position) {
        ShenHeTongGuoFragment fragment = new ShenHeTongGuoFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_recyclerview,container, false);
        // Hands the layout's swipe-refresh view to the field inherited from RefreshBaseFragment.
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    public void activityCreated() {
        // EventBus throws if the same subscriber registers twice, so the check lets
        // activityCreated run again without failing.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mList = new ArrayList<BuyBack.DataBean.ListBean>();

        setRefresh(true);
        initData();
        initView();
        setRefresh(false);
    }

    public void initData(){
        // Asks for page mPage of 10 records with status argument 2; the answer arrives later
        // through the callback, not as a return value.
        UserService.me.userBuyBack(mActivity, 2,mPage,10).execute(new HttpHeaderCallBack<BuyBack>() {
            @Override
            public void onSuccessResult(BuyBack result) {
                // An answer for a page no longer asked for (a refresh came since) is dropped.
                if (result.getData().getPageNumber() != mPage) return;
                // Example of the check above: load more raised mPage to 3, then a refresh set it
                // to 1; page 3's answer arrives, 3 != 1, and it is dropped. For page 1 the old
                // rows are cleared before the new ones are added, so a refresh replaces the list
                // instead of appending to it.
                if(result.getData().isFirstPage()){
                    mList.clear();
                    setRefresh(false);
                }
                adapter.addData(result.getData().getList());
                // loadMoreComplete lets the adapter ask for the next page again; on the last page
                // loadMoreEnd then stops further requests.
                adapter.loadMoreComplete();
                if(result.getData().isLastPage()) adapter.loadMoreEnd();
            }

            @Override
            public void onErrorResult(Exception e) {
                // The page did not arrive: the next scroll near the end asks for it again.
                if (mPage > 1) mPage--;
                // Needed on failure too, so the load-more row leaves its loading state.
                adapter.loadMoreComplete();
                ToastKit.showShort(mActivity, "网络错误，请稍后再试!");
            }
        });
    }

    /**
     * MAIN mode delivers the event on the main thread, where the adapter and refresh view may be
     * touched; any posted BuyBackEvent reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BuyBackEvent event) {
        setRefresh(true);
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding and calling this fragment after it is
        // destroyed.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestDataRefresh() {
        // Pull-to-refresh: empties the rows, resets mPage to 1 and requests the first page, whose
        // isFirstPage branch clears again and fills the list.
        super.requestDataRefresh();
        setRefresh(true);
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    private void initView() {

        // One span, vertical, gives a single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity,LinearLayoutManager.VERTICAL,R.drawable.gray_height_divider));
        //为RecyclerView填充数据(适配器模式)
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        //加载更多监听器
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mPage is advanced before the request so the callback's page check matches it; a
                // failure undoes the step.
                mPage++;
                initData();
            }
        },mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Binds each record to item_work_buy_back; BaseQuickAdapter calls convert for every row it
     * binds, which delegates to fillItem.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<BuyBack.DataBean.ListBean,BaseViewHolder>{

        public mBaseQuickAdapter() {
            super(R.layout.item_work_buy_back,mList);
        }

        protected void fillItem(BaseViewHolder holder, BuyBack.DataBean.ListBean item){
            holder.setText(R.id.item_work_buy_back_no, item.getNo());
            holder.setText(R.id.item_work_buy_back_status,item.getStatusText());
            // Rows are recycled, so every text, colour and listener is set on each bind rather
            // than once.
            holder.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.tongguo));

            mGlideHelper.resDrawableToImageView(holder.getView(R.id.item_work_buy_back_status_ico),R.mipmap.orderimg10);
            holder.setText(R.id.item_work_buy_back_name,item.getWorkName());
            holder.setText(R.id.item_work_buy_back_auther,item.getAuther());
            holder.setText(R.id.item_work_buy_back_time,item.getCreateTime());
            // This list puts a fixed text in the price slot instead of the record's price.
            holder.setText(R.id.item_work_buy_back_price,"待核定");
            mGlideHelper.setRectangleImage(holder.getView(R.id.item_work_buy_back_img),item.getPic());
            // The listener is replaced on each bind and captures this item, so a recycled row
            // opens the confirmation for the record it now shows.
            holder.setOnClickListener(R.id.show_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showConfirmBuyBack(mActivity,item.getBuyBackId());
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, BuyBack.DataBean.ListBean item) {
            fillItem(baseViewHolder, item);
        }
    }
}
