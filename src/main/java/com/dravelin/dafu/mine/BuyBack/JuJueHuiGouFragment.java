/*
 * Shows the user's buy-back records with status code 7 as a single-column list that loads ten rows
 * per page as the user scrolls. activityCreated registers for BuyBackEvent, creates mList and asks
 * for page 1, and initView then builds the adapter over that same mList, so mList must exist
 * before initView runs. Scrolling near the end raises mPage and calls initData again, and its
 * callback appends the page and tells the adapter whether more may follow. A BuyBackEvent and a
 * refresh both reset mPage to 1 and reload, and each row opens a dialog showing the record's
 * reason.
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

public class JuJueHuiGouFragment extends RefreshBaseFragment {



    /**
     * One-based page number for the current or next request. Load-more raises it, a failed later
     * page lowers it again, and a refresh resets it to 1.
     */
    private int mPage = 1;
    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;
    /**
     * Assigned in initView, so it is null before that call.
     */
    private mBaseQuickAdapter adapter;
    /**
     * Given to setAutoLoadMoreSize as the distance from the end of the list, in rows, at which the
     * adapter asks for the next page.
     */
    private static final int PRELOAD_SIZE = 6;
    /**
     * Backing data of the adapter, so rows added through addData land here and clearing this list
     * empties what is shown.
     */
    private List<BuyBack.DataBean.ListBean> mList;
    private GlideHelper mGlideHelper;
    private Activity mActivity;

    public static JuJueHuiGouFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        JuJueHuiGouFragment instance = new JuJueHuiGouFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContextView = inflater.inflate(R.layout.activity_recyclerview, container, false);
        // mSwipeRefreshLayout is inherited from RefreshBaseFragment, so the base class gets the
        // refresh view through this assignment.
        mSwipeRefreshLayout = mContextView.findViewById(R.id.swipeRefreshLayout);
        return mContextView;
    }

    @Override
    public void activityCreated() {

        // EventBus throws if an object registers twice, so registration happens only when it is
        // not already in place.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());

        mList = new ArrayList<>();
        setRefresh(true);
        initData();
        initView();
        setRefresh(false);


    }

    public void initData() {

        // Arguments are status code 7, the current page and a page size of 10. For example, mPage
        // 3 covers rows 21 to 30.
        UserService.me.userBuyBack(mActivity, 7, mPage, 10).execute(new HttpHeaderCallBack<BuyBack>() {

            @Override
            public void onSuccessResult(BuyBack result) {
                // An answer for a page no longer asked for (a refresh came since) is dropped.
                if (result.getData().getPageNumber() != mPage) return;


                // Only a first page replaces earlier rows and stops the spinner. Later pages are
                // appended.
                if (result.getData().isFirstPage()) {
                    mList.clear();
                    setRefresh(false);
                }

                adapter.addData(result.getData().getList());
                // Ends the current load-more so that a later scroll can trigger the next one.
                adapter.loadMoreComplete();

                if (result.getData().isLastPage()) {
                    // Stops the adapter from asking for more pages for this list.
                    adapter.loadMoreEnd();

                }
            }

            @Override
            public void onErrorResult(Exception e) {
                // The page did not arrive: the next scroll near the end asks for it again.
                if (mPage > 1) mPage--;
                adapter.loadMoreComplete();
                // Shows a fixed network-error message.
                ToastKit.showShort(mActivity, "网络错误，请稍后再试!");
            }
        });
    }

    /**
     * Delivered on the main thread because the handler touches the adapter and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BuyBackEvent buyBackEvent) {
        setRefresh(true);
        mList.clear();
        mPage = 1;
        initData();
        // Redraws the now-empty list at once, so old rows vanish before page 1 arrives.
        adapter.notifyDataSetChanged();

        setRefresh(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in activityCreated. EventBus holds its subscribers, so
        // without this the destroyed fragment would still receive events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // Same reset as the event handler: clear the rows, return to page 1 and request it again.
        setRefresh(true);
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();

        setRefresh(false);
    }

    private void initView() {
        // One vertical span, giving a single-column list.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Draws the gray_height_divider drawable between rows.
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity,
                LinearLayoutManager.VERTICAL, R.drawable.gray_height_divider));
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so initData asks for the next page.
                // onErrorResult steps it back if that request fails.
                mPage += 1;
                initData();

            }
        }, mRecyclerView);

        // Row clicks do nothing. The actions sit on the buttons that bindItem wires up for each
        // row.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }


    /**
     * Raw-typed adapter over mList that inflates item_work_buy_back for each row. convert casts
     * every item to ListBean, so mList may hold only that type.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter {


        public mBaseQuickAdapter() {
            super(R.layout.item_work_buy_back, mList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            BuyBack.DataBean.ListBean item = (BuyBack.DataBean.ListBean) o;

            bindItem(baseViewHolder, item);
        }
        protected void bindItem(final BaseViewHolder helper, final BuyBack.DataBean.ListBean item) {

            helper.setText(R.id.item_work_buy_back_no, item.getNo());
            helper.setText(R.id.item_work_buy_back_status, item.getStatusText());
            // Colours the status with the jujuehuigou colour and uses the hg1 icon.
            helper.setTextColor(R.id.item_work_buy_back_status, getResources().getColor( R.color.jujuehuigou) );

            mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico), R.mipmap.hg1);

            // Visibility is set on every bind because recycled row views keep whatever state an
            // earlier item left on them.
            helper.setVisible(R.id.item_buy_back_price_ll,false);
            helper.setVisible(R.id.show_reason,true);

            helper.setText(R.id.item_work_buy_back_name, item.getWorkName());
            helper.setText(R.id.item_work_buy_back_auther, item.getAuther());
            helper.setText(R.id.item_work_buy_back_time, item.getCreateTime());
            // Prefixes the price with a currency sign and formats the double through Kit.
            helper.setText(R.id.item_work_buy_back_price, "￥"+Kit.me.doubleToString(item.getPrice()));
            mGlideHelper.setRectangleImage(helper.getView(R.id.item_work_buy_back_img), item.getPic());

            helper.setOnClickListener(R.id.show_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the confirm-buy-back screen for this row's buy-back id.
                    UIHelper.showConfirmBuyBack(mActivity, item.getBuyBackId());
                }
            });
            helper.setOnClickListener(R.id.show_reason, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason dialog fills the screen, its close button dismisses it, and
                    // dialog_reason shows the item's getReason text.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.layout.dialog_show_reason);
                    alertDialogBuilder.fullHeight();
                    alertDialogBuilder.fullWidth();
                    final AlertDialog alertDialog = alertDialogBuilder.show();
                    alertDialog.findViewById(R.id.dialog_show_reason_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    ((TextView)alertDialog.findViewById(R.id.dialog_reason)).setText(item.getReason());

                }
            });
        }
    }



}
