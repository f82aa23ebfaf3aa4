/*
 * Shows a paged list of the user's orders, fetched with status argument 2 and ten per request, in
 * a single-column RecyclerView whose rows each hold a nested list of that order's works. mPage and
 * mList are shared by the request callback, the load-more listener and the refresh paths. Load
 * more raises mPage and appends the next page, while a pull-to-refresh or any OrderEvent clears
 * mList, resets mPage to 1 and requests again. mList is the list handed to the row adapter as its
 * data, so clearing it empties the adapter too. The fragment registers on the default EventBus
 * when its activity is created and unregisters in onDestroy.
 */
package com.dravelin.dafu.mine.order;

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
import com.dravelin.dafu.bean.OrderList;
import com.dravelin.dafu.event.OrderEvent;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;
import com.dravelin.dafu.utils.Kit;
import com.dravelin.dafu.utils.ToastKit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YiZhiFuFragment extends RefreshBaseFragment {

    /**
     * Passed to setAutoLoadMoreSize, so the next page is requested once binding comes within this
     * many rows of the end rather than only at the last row.
     */
    private static final int PRELOAD_SIZE = 6;
    /**
     * Page to request next, starting at 1; load more raises it, a failed request lowers it again,
     * and a refresh resets it to 1.
     */
    private int mPage = 1;
    private Activity mActivity;
    private GlideHelper mGlideHelper;
    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;

    /**
     * Order rows; this same list object is the row adapter's data, so row click positions index
     * straight into it.
     */
    private List<OrderList.DataBean.ListBean> mList;
    private mBaseQuickAdapter adapter;
    /**
     * Holds the work list of whichever order was bound last; the inner adapter's constructor reads
     * it, so it must be set just before each inner adapter is built.
     */
    private List<OrderList.DataBean.ListBean.OrderWorkListBean> mOrderWorkList;

    /**
     * Builds the fragment with the given index stored in its arguments under the key "position".
     */
    public static YiZhiFuFragment newInstance(int index) {
        YiZhiFuFragment fragment = new YiZhiFuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recyclerview, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice.
     * initView creates the adapter that initData's callback writes into.
     */
    @Override
    public void activityCreated() {
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mList = new ArrayList<>();
        mOrderWorkList = new ArrayList<>();
        setRefresh(true);
        initData();
        initView();
        setRefresh(false);
    }

    /**
     * Requests page mPage with status argument 2 and page size 10, and feeds the result to the
     * adapter. A first page empties mList before its rows are appended, so a refresh replaces the
     * list instead of extending it. Every success ends the pending load-more, and the last page
     * turns load more off with loadMoreEnd.
     */
    public void initData() {
        UserService.me.userOrder(mActivity, 2, mPage, 10).execute(new HttpHeaderCallBack<OrderList>() {
            @Override
            public void onSuccessResult(OrderList orderList) {
                if (orderList.getData().isFirstPage()) {
                    mList.clear();
                    setRefresh(false);
                }
                adapter.addData(orderList.getData().getList());
                adapter.loadMoreComplete();
                if (orderList.getData().isLastPage()) {
                    //数据全部加载完毕
                    adapter.loadMoreEnd();
                }

            }
            @Override
            public void onErrorResult(Exception e) {
                // The failed page is asked for again on the next load more.
                mPage = Math.max(1, mPage - 1);
                // Ends the pending load-more so the adapter can fire it again on the next scroll,
                // which retries the rolled-back page.
                adapter.loadMoreComplete();
                ToastKit.showShort(mActivity, "服务器请求错误");
            }
        });
    }

    /**
     * Runs on the main thread for any posted OrderEvent and rebuilds the list from page 1, the
     * same way a pull-to-refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderEvent event) {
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
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-to-refresh handler: clears the rows, restarts paging at 1 and requests the first page.
     */
    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        mList.clear();
        mPage = 1;
        initData();
        // mList was cleared without telling the adapter, so this makes it drop the old rows at
        // once instead of waiting for the new page.
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    /**
     * Sets up a single-column vertical list with gray dividers, the order adapter, paged loading
     * and row clicks.
     */
    private void initView() {
        //初始化RecyclerView
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.gray_height_divider));
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);//预加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paired with the rollback in onErrorResult. From page 3, a failed request for
                // page 4 returns mPage to 3, and the next load more asks for page 4 again.
                mPage++;
                initData();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The click position indexes mList directly, which works because mList is the
                // adapter's data and no header rows are added here.
                UIHelper.showOrderDetails(mActivity,mList.get(i).getOrderId());
            }
        });
    }

    /**
     * Binds one work of an order into an inner row: its image, name, getAuther and getNo texts, a
     * label chosen by isIsMount, and the pricing with a ￥ prefix.
     */
    private class mOrderWorkBaseQuickAdapter extends BaseQuickAdapter<OrderList.DataBean.ListBean.OrderWorkListBean, BaseViewHolder> {

        public mOrderWorkBaseQuickAdapter() {
            // The field is read at construction, so each inner adapter keeps the list that was
            // current then; later binds that reassign the field do not change it.
            super(R.layout.item_mine_order_order_work, mOrderWorkList);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderList.DataBean.ListBean.OrderWorkListBean bean) {
            bindOrderWork(holder, bean);
        }

        protected void bindOrderWork(BaseViewHolder holder, OrderList.DataBean.ListBean.OrderWorkListBean bean) {
            mGlideHelper.setRectangleImage(holder.getView(R.id.order_work_img), bean.getPic());
            holder.setText(R.id.order_work_name, bean.getName());
            holder.setText(R.id.order_work_auther, bean.getAuther());
            holder.setText(R.id.order_work_no, bean.getNo());
            holder.setText(R.id.order_work_specie, bean.isIsMount() ? "已装裱" : "未装裱");
            holder.setText(R.id.order_work_price, "￥" + Kit.me.doubleToString(bean.getPricing()));
        }
    }

    /**
     * Adapter for the order rows, built over mList.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<OrderList.DataBean.ListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_mine_order_new, mList);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderList.DataBean.ListBean listBean) {
            bindOrder(holder, listBean);
        }

        /**
         * Fills one order row: the nested works list, the order number, the status text with a
         * color and icon per status, the total amount and the number of works.
         */
        protected void bindOrder(BaseViewHolder holder, OrderList.DataBean.ListBean listBean) {
            RecyclerView recyclerView = holder.getView(R.id.mine_order_order_work);
            // Copied into a final local so the anonymous click listener below can capture it.
            final int orderId = listBean.getOrderId();
            // The layout manager is set once per row view; every bind gives the row a new inner
            // adapter and click listener for this order.
            if (recyclerView.getAdapter() == null) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
            }
            // mOrderWorkList is pointed at this order's work list before the adapter is built over it.
            mOrderWorkList = listBean.getOrderWorkList();
            mOrderWorkBaseQuickAdapter mOrderWorkBaseQuickAdapter = new mOrderWorkBaseQuickAdapter();
            recyclerView.setAdapter(mOrderWorkBaseQuickAdapter);
            // Tapping any work inside the row opens the details of the enclosing order, the same
            // as tapping the row itself.
            mOrderWorkBaseQuickAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    UIHelper.showOrderDetails(mActivity,orderId);
                }
            });
            holder.setText(R.id.item_mine_order_ordernum, listBean.getOrderNum());
            holder.setText(R.id.item_mine_order_status, listBean.getStatusText());
            // Statuses 1 to 4 each pick their own text color and icon; any other value sets
            // neither.
            switch (listBean.getStatus()) {
                case 1:
                    holder.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.yifukuan));
                    mGlideHelper.resDrawableToImageView(holder.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg1);
                    break;
                case 2:
                    holder.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.daifukuan));
                    mGlideHelper.resDrawableToImageView(holder.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg2);
                    break;
                case 3:
                    holder.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.daishouhuo));
                    mGlideHelper.resDrawableToImageView(holder.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg3);
                    break;
                case 4:
                    holder.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.yiwancheng));
                    mGlideHelper.resDrawableToImageView(holder.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg4);
                    break;
            }
            holder.setText(R.id.item_mine_order_amount, "￥" + Kit.me.doubleToString(listBean.getAmount()));
            // The count is turned into a String because setText with a plain int would be taken as
            // a string resource id.
            holder.setText(R.id.item_mine_order_num, String.valueOf(listBean.getOrderWorkList().size()));
        }
    }

}
