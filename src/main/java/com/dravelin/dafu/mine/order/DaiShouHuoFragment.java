/*
 * Shows a paged, pull-to-refresh list of the user's orders, requested from UserService.userOrder
 * with status argument 3 and ten orders per page. activityCreated registers for OrderEvent,
 * creates the lists, sends the first request and builds the RecyclerView. Load-more raises mPage
 * by one. Pull-down refresh and every OrderEvent reset mPage to 1, clear mList and request again.
 * The outer adapter is built over mList, so responses appended there show as rows. Each row nests
 * a RecyclerView whose inner adapter reads the field mOrderWorkList at construction, so bindOrder
 * sets that field to the row's works first.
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

/**
 * 待收货订单列表
 */
public class DaiShouHuoFragment extends RefreshBaseFragment {

    private static final int PRELOAD_SIZE = 6; // 剩下6个item自动加载
    private Activity mActivity;
    private GlideHelper mGlideHelper;
    private mBaseQuickAdapter adapter;
    /**
     * Data list of the outer adapter; cleared on refresh and on a first-page response, extended by
     * addData, and read by the row click listener.
     */
    private List<OrderList.DataBean.ListBean> mList;
    /**
     * Only the mOrderWorkBaseQuickAdapter constructor reads this, so it has to hold the current
     * row's works when that adapter is created.
     */
    private List<OrderList.DataBean.ListBean.OrderWorkListBean> mOrderWorkList;
    /**
     * 1-based page number: load-more adds one, a failed request subtracts one with a floor of 1,
     * and refresh or OrderEvent resets it to 1.
     */
    private int mPage = 1; // 默认开始位置

    /**
     * Never assigned in this class; initView uses it, so the annotation must have filled it by
     * activityCreated.
     */
    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;

    /**
     * Puts index into the fragment arguments under "position".
     */
    public static DaiShouHuoFragment newInstance(int index) {
        DaiShouHuoFragment f = new DaiShouHuoFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_recyclerview, container, false);
        // Assigned into the inherited refresh field before the layout is returned, ahead of the
        // setRefresh calls in activityCreated.
        mSwipeRefreshLayout = layout.findViewById(R.id.swipeRefreshLayout);

        return layout;
    }

    @Override
    public void activityCreated() {
        // Registering the same subscriber twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mList = new ArrayList<>();
        mOrderWorkList = new ArrayList<>();
        setRefresh(true);
        // initData is sent before initView, while its callbacks use adapter, which initView
        // assigns.
        initData();
        initView();
        setRefresh(false);
    }

    /**
     * 发送服务器获取数据
     */
    public void initData() {
        // Same request as the full list, but with status argument 3 and ten orders per page.
        UserService.me.userOrder(mActivity, 3, mPage, 10)
                .execute(new HttpHeaderCallBack<OrderList>() {
                    @Override
                    public void onSuccessResult(OrderList bean) {
                        // A first-page response replaces the list rather than appending to old
                        // rows.
                        if (bean.getData().isFirstPage()) {
                            mList.clear();
                            setRefresh(false);
                        }
                        adapter.addData(bean.getData().getList());
                        adapter.loadMoreComplete();
                        // Once the server reports the last page, load-more is ended and no further
                        // pages are requested.
                        if (bean.getData().isLastPage()) {
                            adapter.loadMoreEnd();
                        }
                    }

                    // Example: page 2 fails, mPage drops to 1, and the next load-more asks for
                    // page 2 again; a failure on page 1 keeps it at 1.
                    @Override
                    public void onErrorResult(Exception e) {
                        // The failed page is asked for again on the next load more.
                        mPage = Math.max(1, mPage - 1);
                        adapter.loadMoreComplete();
                        ToastKit.showShort(mActivity, "服务器请求错误");
                    }
                });
    }

    /**
     * 收到订单事件后重新刷新该页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderEvent event) {
        // Reloads from page 1 on the main thread whenever an OrderEvent is posted.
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
        // Undoes the registration from activityCreated so a destroyed fragment stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 下拉刷新重写方法
     */
    @Override
    public void requestDataRefresh() {
        // Unlike the OrderEvent handler, this does not call setRefresh(true) first; it clears the
        // rows, restarts at page 1 and requests again.
        super.requestDataRefresh();
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    private void initView() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // item间的间隔
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.gray_height_divider));
        // The field is set here; the response callbacks of initData use it.
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request; onErrorResult steps it back if the request fails.
                mPage++;
                initData();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is looked up in mList, the list this adapter was constructed with.
                UIHelper.showOrderDetails(mActivity, mList.get(position).getOrderId());
            }
        });
    }

    /**
     * Order item adapter
     **/
    private class mBaseQuickAdapter extends BaseQuickAdapter<OrderList.DataBean.ListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            // Constructed over mList, so changes to mList are what the adapter displays.
            super(R.layout.item_mine_order_new, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderList.DataBean.ListBean item) {
            bindOrder(helper, item);
        }


        /**
         * 绑定订单数据
         */
        protected void bindOrder(BaseViewHolder helper, OrderList.DataBean.ListBean item) {
            RecyclerView orderList = helper.getView(R.id.mine_order_order_work);
            // Held in a final local so every inner click opens this row's order.
            final int orderId = item.getOrderId();
            // The layout manager is set once per row view; every bind gives the row a new inner
            // adapter over this order's own works.
            if (orderList.getAdapter() == null) {
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                orderList.setLayoutManager(gridLayoutManager);
            }
            // Set before the inner adapter is built, because its constructor reads this field.
            mOrderWorkList = item.getOrderWorkList();
            mOrderWorkBaseQuickAdapter mAdapter = new mOrderWorkBaseQuickAdapter();
            orderList.setAdapter(mAdapter);
            // Clicking any work of the row opens the order's detail page.
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 跳转到订单详情
                    UIHelper.showOrderDetails(mActivity, orderId);
                }
            });
            helper.setText(R.id.item_mine_order_ordernum, item.getOrderNum());
            helper.setText(R.id.item_mine_order_status, item.getStatusText());
            // 按订单状态设置状态文字颜色和图标
            switch (item.getStatus()) {
                // Statuses 1 to 4 each set a color and an icon; other values leave both unchanged
                // on the row view.
                case 1:
                    helper.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.yifukuan));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg1);
                    break;
                case 2:
                    helper.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.daifukuan));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg2);
                    break;
                case 3:
                    helper.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.daishouhuo));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg3);
                    break;
                case 4:
                    helper.setTextColor(R.id.item_mine_order_status, getResources().getColor(R.color.yiwancheng));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_mine_order_status_ico), R.mipmap.orderimg4);
                    break;
            }
            helper.setText(R.id.item_mine_order_amount, "￥" + Kit.me.doubleToString(item.getAmount()));
            // Displays how many works the order contains.
            helper.setText(R.id.item_mine_order_num, String.valueOf(item.getOrderWorkList().size()));

        }
    }

    /**
     * 订单作品列表的ItemAdapter
     **/
    private class mOrderWorkBaseQuickAdapter extends BaseQuickAdapter<OrderList.DataBean.ListBean.OrderWorkListBean, BaseViewHolder> {

        public mOrderWorkBaseQuickAdapter() {
            // Reads mOrderWorkList as bindOrder has just set it for the current row.
            super(R.layout.item_mine_order_order_work, mOrderWorkList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderList.DataBean.ListBean.OrderWorkListBean item) {
            bindOrderWork(helper, item);
        }

        /**
         * Binding order work data
         */
        protected void bindOrderWork(BaseViewHolder helper, OrderList.DataBean.ListBean.OrderWorkListBean item) {
            // Unlike the full list, this binding never touches the sell marker view.
            mGlideHelper.setRectangleImage(helper.getView(R.id.order_work_img), item.getPic());
            helper.setText(R.id.order_work_name, item.getName());
            helper.setText(R.id.order_work_auther, item.getAuther());
            helper.setText(R.id.order_work_no, item.getNo());
            helper.setText(R.id.order_work_specie, item.isIsMount() ? "已装裱" : "未装裱");
            helper.setText(R.id.order_work_price, "￥" + Kit.me.doubleToString(item.getPricing()));
        }
    }

}
