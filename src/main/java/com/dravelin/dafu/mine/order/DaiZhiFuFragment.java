/*
 * Shows a paged list of the user's orders fetched with the fixed value 1 passed to
 * UserService.me.userOrder, where each row holds a nested list of that order's works.
 * activityCreated registers on EventBus, creates the two lists and the GlideHelper, issues the
 * first request and then builds the RecyclerView and its outer adapter over mList. initData is the
 * only loader: load-more raises mPage before calling it, while pull refresh and any OrderEvent
 * clear mList and reset mPage to 1 first. Clicking an outer row or any inner work opens the
 * details screen for that row's order id.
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

public class DaiZhiFuFragment extends RefreshBaseFragment {
	/**
	 * Passed to setAutoLoadMoreSize: how many items from the end of the list the adapter starts a
	 * load-more.
	 */
	private static final int PRELOAD_SIZE = 6;
	private Activity mActivity;
	private mBaseQuickAdapter adapter;
	/**
	 * The outer adapter is constructed over this list, and the row click handler reads orders from
	 * it by position.
	 */
	private List<OrderList.DataBean.ListBean> mList;
	/**
	 * Holds the works list assigned most recently in bindOrderItem; the inner adapter's
	 * constructor reads it, so it must be set just before each inner adapter is built.
	 */
	private List<OrderList.DataBean.ListBean.OrderWorkListBean> mOrderWorkList;
	/**
	 * 1-based page of the latest request: load-more raises it, refresh and OrderEvent reset it to
	 * 1, and a failed request lowers it again.
	 */
	private int mPage = 1;
	@ViewById(R.id.recyclerViewList)
	private RecyclerView mRecyclerView;

	private GlideHelper mGlideHelper;

	/**
	 * Stores position in the arguments bundle; nothing in this class reads it back.
	 */
	public static DaiZhiFuFragment newInstance(int position) {
		DaiZhiFuFragment fragment = new DaiZhiFuFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_recyclerview, container, false);
		this.mSwipeRefreshLayout = layout.findViewById(R.id.swipeRefreshLayout);
		return layout;
	}

	@Override
	public void activityCreated() {
		// The guard keeps a repeated activityCreated from registering twice, which EventBus
		// rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mActivity = getActivity();
		mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
		mList = new ArrayList<>();
		mOrderWorkList = new ArrayList<>();
		//默认打开刷新
		setRefresh(true);
		// initView runs right after the request is issued and assigns adapter, which the request's
		// callbacks then use.
		initData();
		initView();
		//关闭刷新
		setRefresh(false);
	}

	public void initData() {
		// Requests page mPage with the fixed arguments 1 and 10 and feeds the result into the
		// outer adapter.
		UserService.me.userOrder(mActivity, 1, mPage, 10).execute(new HttpHeaderCallBack<OrderList>() {
			@Override
			public void onSuccessResult(OrderList result) {
				// A first page replaces the rows instead of extending them, so a refresh always
				// starts from an empty list.
				if (result.getData().isFirstPage()) {
					mList.clear();
					setRefresh(false);
				}
				// addData appends the page; loadMoreComplete lets the next load-more fire, and
				// after the last page loadMoreEnd stops further requests.
				adapter.addData(result.getData().getList());
				adapter.loadMoreComplete();
				if (result.getData().isLastPage()) {
					adapter.loadMoreEnd();
				}
			}

			// On failure mPage steps back but never below 1: if page 3 fails, mPage becomes 2 and
			// the next load-more asks for 3 again; a failed page 1 stays at 1.
			@Override
			public void onErrorResult(Exception ex) {
				// The failed page is asked for again on the next load more.
				mPage = Math.max(1, mPage - 1);
				adapter.loadMoreComplete();
				ToastKit.showShort(mActivity, "服务器请求错误");
			}
		});
	}

	/**
	 * Runs on the main thread for each posted OrderEvent and reloads from page 1, as a pull
	 * refresh does.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(OrderEvent event) {
		setRefresh(true);
		// Emptying mList and notifying at once clears the old rows before the new page 1 arrives.
		mList.clear();
		mPage = 1;
		initData();
		adapter.notifyDataSetChanged();
		setRefresh(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from holding and calling this fragment after it is
		// destroyed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void requestDataRefresh() {
		super.requestDataRefresh();
		// Same reset as the OrderEvent handler: empty the rows, return to page 1 and reload.
		mList.clear();
		mPage = 1;
		initData();
		adapter.notifyDataSetChanged();
		setRefresh(false);
	}

	private void initView() {
		// A single-column vertical staggered grid, which lays rows out like a vertical list.
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
		mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.gray_height_divider));

		mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
		adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
		// Load-more asks for the next page by raising mPage before initData; the failure callback
		// undoes the increment.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				mPage++;
				initData();
			}
		}, mRecyclerView);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
				// pos is used directly as an index into mList, the outer adapter's data.
				UIHelper.showOrderDetails(mActivity, mList.get(pos).getOrderId());
			}
		});
	}

	/**
	 * Each instance takes mOrderWorkList as it stands when constructed, so it stays bound to that
	 * one order's works.
	 */
	private class mOrderWorkBaseQuickAdapter extends BaseQuickAdapter<OrderList.DataBean.ListBean.OrderWorkListBean, BaseViewHolder> {
		public mOrderWorkBaseQuickAdapter() {
			super(R.layout.item_mine_order_order_work, mOrderWorkList);
		}

		@Override
		protected void convert(BaseViewHolder holder, OrderList.DataBean.ListBean.OrderWorkListBean item) {
			bindOrderWork(holder, item);
		}

		protected void bindOrderWork(BaseViewHolder holder, OrderList.DataBean.ListBean.OrderWorkListBean item) {
			mGlideHelper.setRectangleImage(holder.getView(R.id.order_work_img), item.getPic());
			holder.setText(R.id.order_work_name, item.getName());
			holder.setText(R.id.order_work_auther, item.getAuther());
			holder.setText(R.id.order_work_no, item.getNo());
			// One of two fixed labels, chosen by isIsMount().
			holder.setText(R.id.order_work_specie, item.isIsMount() ? "已装裱" : "未装裱");
			// The price gets a currency sign prefix and is formatted by Kit.me.doubleToString.
			holder.setText(R.id.order_work_price, "￥" + Kit.me.doubleToString(item.getPricing()));
			// Both branches set the visibility, so a recycled view never keeps a sell badge from
			// an earlier item.
			if (item.isIsSell()) {
				holder.setVisible(R.id.order_work_sell_img, true);
			} else {
				holder.setVisible(R.id.order_work_sell_img, false);
			}
		}
	}

	private class mBaseQuickAdapter extends BaseQuickAdapter<OrderList.DataBean.ListBean, BaseViewHolder> {
		public mBaseQuickAdapter() {
			super(R.layout.item_mine_order_new, mList);
		}

		@Override
		protected void convert(BaseViewHolder holder, OrderList.DataBean.ListBean item) {
			bindOrderItem(holder, item);
		}

		protected void bindOrderItem(BaseViewHolder holder, OrderList.DataBean.ListBean item) {
			RecyclerView mOrderWorkRecyclerView = holder.getView(R.id.mine_order_order_work);
			final int orderId = item.getOrderId();

			// Only a row's first bind finds no adapter; recycled rows keep the layout manager set
			// then.
			if (mOrderWorkRecyclerView.getAdapter() == null) {
				StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
				mOrderWorkRecyclerView.setLayoutManager(staggeredGridLayoutManager);
			}
			// Every bind gives the row a new inner adapter over this order's own works.
			mOrderWorkList = item.getOrderWorkList();
			// Must follow the field assignment above, because the constructor reads
			// mOrderWorkList.
			mOrderWorkBaseQuickAdapter mAdapter = new mOrderWorkBaseQuickAdapter();
			mOrderWorkRecyclerView.setAdapter(mAdapter);
			// orderId is captured for this bind, so a click on any work in this row opens this
			// row's order.
			mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
					UIHelper.showOrderDetails(mActivity, orderId);
				}
			});

			holder.setText(R.id.item_mine_order_ordernum, item.getOrderNum());
			holder.setText(R.id.item_mine_order_status, item.getStatusText());
			// Codes 1 to 4 each set a text color and a status icon; any other code sets neither,
			// so a recycled row keeps the color and icon from its previous bind.
			switch (item.getStatus()) {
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
				default:
					break;
			}
			holder.setText(R.id.item_mine_order_amount, "￥" + Kit.me.doubleToString(item.getAmount()));
			// The count shown is the size of the order's works list, which must be non-null here.
			holder.setText(R.id.item_mine_order_num, String.valueOf(item.getOrderWorkList().size()));
		}
	}


}
