/*
 * Lists buy-back records fetched with status argument 8 in a paged single-column RecyclerView.
 * Each row shows a formatted price, a confirm button and a button that opens a full-screen dialog
 * with the record's reason. activityCreated registers on the EventBus, sends the request for page
 * 1 and builds the adapter over mList. A near-end scroll raises mPage and calls initData, a
 * failure lowers it again, and requestDataRefresh or a BuyBackEvent clears mList and restarts at
 * page 1. Responses whose page number no longer matches mPage are ignored.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.BuyBack;
import com.dravelin.dafu.event.BuyBackEvent;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.dialog.AlertDialog;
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

public class FinishedFragment extends RefreshBaseFragment {


    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;

    /**
     * Set in initView, after the first request has gone out; the success and error callbacks both
     * use it.
     */
    private mBaseQuickAdapter adapter;


    /**
     * Shared with the adapter through its constructor, so clearing this list clears the displayed
     * rows.
     */
    private List<BuyBack.DataBean.ListBean> mList;
    private GlideHelper mGlideHelper;
    private Activity mActivity;


    /**
     * Current page: 1 after creation or any reset, raised by load-more, lowered after a failed
     * page above 1.
     */
    private int mPage = 1;
    /**
     * Load-more triggers when the list is scrolled within 6 items of its end.
     */
    private static final int PRELOAD_SIZE = 6;



    /**
     * The only argument stored is the tab position, under "position".
     */
    public static FinishedFragment newInstance(int position) {
        FinishedFragment f = new FinishedFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recyclerview ,container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    public void activityCreated() {
        // Checked first so a repeated call cannot double-register; onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mList = new ArrayList<>();
        setRefresh(true);
        // Sent before initView builds the adapter, which the response callbacks then need.
        initData();
        initView();
        setRefresh(false);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Status argument 8, page mPage, 10 records per request.
        UserService.me.userBuyBack(mActivity,8,mPage,10).execute(new HttpHeaderCallBack<BuyBack>() {
            @Override
            public void onSuccessResult(BuyBack buyBack) {
                // An answer for a page no longer asked for (a refresh came since) is dropped.
                if (buyBack.getData().getPageNumber() != mPage) return;
                // Page 1 replaces the held rows rather than being appended, and it turns the
                // refresh indicator off.
                if(buyBack.getData().isFirstPage()){
                    mList.clear();
                    setRefresh(false);
                }
                adapter.addData(buyBack.getData().getList());
                // Allows the next load-more trigger; if this was the last page, loadMoreEnd stops
                // further requests.
                adapter.loadMoreComplete();
                if(buyBack.getData().isLastPage()){
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onErrorResult(Exception exception) {
                // The page did not arrive: the next scroll near the end asks for it again.
                if (mPage > 1) mPage--;
                // With mPage already lowered, a failed page 4 is retried as page 4 on the next
                // trigger, while a failed page 1 stays at 1.
                adapter.loadMoreComplete();
                ToastKit.showShort(mActivity, "网络错误，请稍后再试!");
            }
        });
    }

    /**
     * Delivered on the main thread; any BuyBackEvent restarts this list at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BuyBackEvent event){
        setRefresh(true);
        mList.clear();
        mPage = 1;
        initData();
        // The adapter's data is mList, so the list shows empty until the page 1 response is added.
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once unregistered, the bus no longer holds this fragment or delivers events to it.
        if(EventBus.getDefault().isRegistered(this))EventBus.getDefault().unregister( this );
    }

    @Override
    public void requestDataRefresh() {
        // The reset mirrors the event handler: clear rows, page 1, new request.
        super.requestDataRefresh();
        setRefresh(true);
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    private void initView() {

        // A staggered grid with one span lays rows out as a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.gray_height_divider));

        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Must be raised before initData, which builds the request from mPage and compares
                // the answer against it.
                mPage++;
                initData();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });

    }

    /**
     * Binds each record into item_work_buy_back for the finished tab; reads from mList.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<BuyBack.DataBean.ListBean,BaseViewHolder> {

        public mBaseQuickAdapter(){
            super(R.layout.item_work_buy_back, mList);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final BuyBack.DataBean.ListBean item) {
            helper.setText(R.id.item_work_buy_back_no, item.getNo());
            helper.setText(R.id.item_work_buy_back_status, item.getStatusText());
            // The status colour and icon are fixed for this tab rather than taken from the record.
            helper.setTextColor(R.id.item_work_buy_back_status, getResources().getColor(R.color.huigouwancheng));
            mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico), R.mipmap.orderimg14);

            // Every row here gets the reason button, whose click opens the reason dialog below.
            helper.setVisible(R.id.show_reason, true);

            helper.setText(R.id.item_work_buy_back_name, item.getWorkName());
            helper.setText(R.id.item_work_buy_back_auther,item.getAuther());
            helper.setText(R.id.item_work_buy_back_time, item.getCreateTime());
            // The price is prefixed with ￥ and formatted through Kit.me.doubleToString.
            helper.setText(R.id.item_work_buy_back_price, "￥" + Kit.me.doubleToString(item.getPrice()));
            mGlideHelper.setRectangleImage(helper.getView(R.id.item_work_buy_back_img), item.getPic());
            // Listeners are set again on each bind, so a recycled row acts on the item it
            // currently shows.
            helper.setOnClickListener(R.id.show_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showConfirmBuyBack(mActivity, item.getBuyBackId());
                }
            });
            helper.setOnClickListener(R.id.show_reason, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog uses the dialog_show_reason layout and is stretched to full
                    // height and width.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_show_reason);
                    builder.fullHeight();
                    builder.fullWidth();
                    final AlertDialog dialog = builder.show();
                    // Views are looked up on the shown dialog: the close button dismisses it and
                    // dialog_reason gets this item's reason.
                    dialog.findViewById(R.id.dialog_show_reason_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((TextView)dialog.findViewById(R.id.dialog_reason)).setText(item.getReason());
                }
            });
        }
    }
}
