/*
 * Shows the buy-back records fetched through UserService.userBuyBack with status argument 4, ten
 * per page, in a pull-to-refresh RecyclerView that loads more as it scrolls. Paging runs through
 * mPage: load-more raises it before asking, a failed request lowers it again, and pull-to-refresh
 * or a BuyBackEvent resets it to 1 and clears mList. Every row is drawn in one fixed style, with
 * the same colour, icon, confirm button and reason button whatever the record's status, and with
 * the price always shown.
 */
package com.dravelin.dafu.mine.BuyBack;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

public class DaiQueRenFragment  extends RefreshBaseFragment {
    private Activity mActivity;
    private GlideHelper mGlideHelper;
    /**
     * Number of rows left below the shown one at which the next page is requested.
     */
    private static final int PRELOAD_SIZE = 6;
    /**
     * Page of the latest request, shared by load-more, both refresh paths and the response
     * callback.
     */
    private int mPage = 1;
    /**
     * Rows on screen, handed to the adapter as its data when initView builds it.
     */
    private List<BuyBack.DataBean.ListBean> mList;
    private mBaseQuickAdapter adapter;
    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;

    /**
     * Builds the fragment with num stored under the key "position" in its arguments bundle.
     */
    public static DaiQueRenFragment newInstance(int num) {
        DaiQueRenFragment fragment = new DaiQueRenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", num);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared list layout and binds the pull-to-refresh view into the field
        // declared by RefreshBaseFragment.
        View v = inflater.inflate(R.layout.activity_recyclerview,container,false);
        //绑定下拉刷新控件
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        return v;
    }



    @Override
    public void activityCreated() {
        // EventBus throws when one subscriber registers twice, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        // mList must exist before initView, since the adapter constructor takes it.
        mList = new ArrayList<>();
        setRefresh(true);
        // Starts the page-1 request, then builds the list and the adapter that its callback fills.
        initData();
        initView();
        setRefresh(false);
    }

    /**
     * 获取数据
     */
    public void initData() {
        // Asks for page mPage of ten rows with status argument 4.
        UserService.me.userBuyBack(mActivity, 4, mPage,10).execute(new HttpHeaderCallBack<BuyBack>() {
            @Override
            public void onSuccessResult(BuyBack result) {
                // An answer for a page no longer asked for (a refresh came since) is dropped.
                if (result.getData().getPageNumber() != mPage) return;
                // Only the first page clears mList and ends the refresh indicator; later pages
                // append.
                if(result.getData().isFirstPage()){
                    mList.clear();
                    setRefresh(false);
                }
                adapter.addData(result.getData().getList());
                adapter.loadMoreComplete();
                // After the last page loadMoreEnd stops further load-more requests;
                // loadMoreComplete alone keeps load-more armed.
                if (result.getData().isLastPage()) {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onErrorResult(Exception e) {
                // The page did not arrive: the next scroll near the end asks for it again.
                if (mPage > 1) mPage--;
                // Re-arms load-more so the page that failed can be requested again.
                adapter.loadMoreComplete();
                ToastKit.showShort(mActivity, "网络错误，请稍后再试!");
            }
        });
    }

    /**
     * 数据改变回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BuyBackEvent event) {
        // Delivered on the main thread; clears the rows, resets mPage to 1 and requests page 1.
        setRefresh(true);
        mList.clear();
        mPage=1;
        initData();
        // Redraws the now empty list before the first page comes back.
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering BuyBackEvent to this fragment once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void requestDataRefresh() {
        // Pull-to-refresh makes the same reset as Event: empty mList, mPage 1, new request.
        super.requestDataRefresh();
        setRefresh(true);
        mList.clear();
        mPage=1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    private void initView() {
        // A one-column vertical staggered grid, shown like a vertical list with the gray divider
        // between rows.
        final StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(
                new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL,R.drawable.gray_height_divider));
        adapter = new mBaseQuickAdapter();
        mRecyclerView.setAdapter(adapter);

        // With PRELOAD_SIZE 6, the next page is asked for while 6 rows still remain below.
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page before asking; if the request fails, onErrorResult moves
                // it back by one, so the same page is asked for again.
                mPage = mPage + 1;
                initData();
            }
        }, mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });
    }


    /**
     * 创建adapter时传入的泛型是我们item的实体类，这样在convert(holder, bean)中直接能拿到这个参数
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<BuyBack.DataBean.ListBean, BaseViewHolder> {


        public mBaseQuickAdapter() {
            // One item layout for all rows; mList is the adapter's data.
            super(R.layout.item_work_buy_back, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyBack.DataBean.ListBean item) {
            // Runs on every bind or rebind; drawing is done in fillItem.
            fillItem(helper, item);
        }


        /**
         * 绑定视图数据
         * @param helper
         * @param item
         */
        protected void fillItem(BaseViewHolder helper, final BuyBack.DataBean.ListBean item) {
            //编号
            helper.setText(R.id.item_work_buy_back_no, item.getNo());
            //状态
            helper.setText(R.id.item_work_buy_back_status, item.getStatusText());

            // No status check: every row gets colour R.color.daiqueren, icon hg3 and both the
            // confirm and reason buttons, whatever item.getStatus() holds.
            helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.daiqueren));
            mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.hg3);
            helper.setVisible(R.id.show_confirm,true);
            helper.setVisible(R.id.show_reason,true);

            //作品名称
            helper.setText(R.id.item_work_buy_back_name, item.getWorkName());
            //创作者
            helper.setText(R.id.item_work_buy_back_auther, item.getAuther());
            //创建时间
            helper.setText(R.id.item_work_buy_back_time, item.getCreateTime());
            //回购价格
            helper.setText(R.id.item_work_buy_back_price, "￥"+ Kit.me.doubleToString(item.getPrice()));
            //展示图片
            mGlideHelper.setRectangleImage(helper.getView(R.id.item_work_buy_back_img),item.getPic());
            //待确认按钮回调
            helper.setOnClickListener(R.id.show_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the confirm screen for this record's buy-back id through UIHelper.
                    UIHelper.showConfirmBuyBack(mActivity,item.getBuyBackId());
                }
            });
            helper.setOnClickListener(R.id.show_reason,new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Full-screen dialog built from the reason layout; its close button only
                    // dismisses it.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,R.layout.dialog_show_reason);
                    builder.fullHeight();
                    builder.fullWidth();
                    final AlertDialog dialog = builder.show();
                    dialog.findViewById(R.id.dialog_show_reason_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    TextView reasonText = dialog.findViewById(R.id.dialog_reason);
                    // Always shows the reason field, since no status check is made here.
                    reasonText.setText(item.getReason());
                }
            });
        }

    }
}
