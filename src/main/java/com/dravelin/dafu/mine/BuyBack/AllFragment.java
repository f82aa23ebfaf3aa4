/*
 * Shows a paged list of the user's buy-back records, fetched through UserService.userBuyBack with
 * status argument 0 and ten rows per page, inside a pull-to-refresh RecyclerView. activityCreated
 * registers with EventBus, builds the list and adapter, and asks for page 1. Scrolling near the
 * end raises mPage and asks for the next page, while pull-to-refresh and any BuyBackEvent reset
 * mPage to 1 and clear mList. mPage is shared by the load-more listener, both refresh paths and
 * the response callback, which compares it with the page that answered. Each row is drawn by the
 * inner adapter, whose colour, icon, buttons and price text depend on the record's status code.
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

public class AllFragment  extends RefreshBaseFragment {
    private Activity mActivity;
    private GlideHelper mGlideHelper;
    /**
     * How many rows before the end the adapter starts asking for the next page.
     */
    private static final int PRELOAD_SIZE = 6;
    /**
     * Page number of the latest request; starts at 1 and is sent with every userBuyBack call.
     */
    private int mPage = 1;
    /**
     * Rows on screen, given to the adapter as its data when the adapter is built.
     */
    private List<BuyBack.DataBean.ListBean> mList;
    private mBaseQuickAdapter adapter;
    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;

    /**
     * Builds the fragment with num stored under the key "position" in its arguments bundle.
     */
    public static AllFragment newInstance(int num) {
        AllFragment fragment = new AllFragment();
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
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        // mList is created before initView because the adapter constructor takes it as its data.
        mList = new ArrayList<>();
        setRefresh(true);
        initView();
        initData();
        setRefresh(false);
    }

    /**
     * 获取数据
     */
    public void initData() {
        // Asks for page mPage of ten rows with status argument 0; success and error both come back
        // through this callback. Example: after two load-more scrolls mPage is 3, so the third
        // page of ten is requested.
        UserService.me.userBuyBack(mActivity, 0, mPage,10).execute(new HttpHeaderCallBack<BuyBack>() {
            @Override
            public void onSuccessResult(BuyBack result) {
                // An answer for a page no longer asked for (a refresh came since) is dropped.
                if (result.getData().getPageNumber() != mPage) return;
                // Only the first page clears mList, so later pages append to what is already
                // shown; the first page also turns the refresh indicator off.
                if(result.getData().isFirstPage()){
                    mList.clear();
                    setRefresh(false);
                }
                adapter.addData(result.getData().getList());
                // loadMoreComplete lets load-more fire again for the following page; loadMoreEnd
                // after the last page stops further load-more requests.
                adapter.loadMoreComplete();
                if (result.getData().isLastPage()) {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onErrorResult(Exception e) {
                // The page did not arrive: the next scroll near the end asks for it again.
                if (mPage > 1) mPage--;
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
        // Delivered on the main thread. Resets the list as pull-to-refresh does: rows cleared,
        // mPage back to 1, page 1 requested again.
        setRefresh(true);
        mList.clear();
        mPage=1;
        initData();
        // Redraws the list right after mList was emptied, before the new first page arrives.
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers BuyBackEvent to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void requestDataRefresh() {
        // Pull-to-refresh handler; it makes the same reset as Event, so the list starts again from
        // page 1.
        super.requestDataRefresh();
        setRefresh(true);
        mList.clear();
        mPage=1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    private void initView() {
        // A single-column vertical staggered grid, which lays rows out like a plain vertical list,
        // with the gray divider drawn between them.
        final StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(
                new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL,R.drawable.gray_height_divider));
        adapter = new mBaseQuickAdapter();
        mRecyclerView.setAdapter(adapter);

        // Load-more fires while PRELOAD_SIZE (6) rows are still below the one being shown, so the
        // next page starts loading before the end is reached.
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number moves forward before the request; a failed request moves it
                // back. It is reset to 1 only by refresh or a BuyBackEvent.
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
            // Uses one item layout for every row and takes mList as its data, so mList must
            // already be non-null here.
            super(R.layout.item_work_buy_back, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyBack.DataBean.ListBean item) {
            // Called for each row bound or rebound; all per-row drawing lives in fillItem.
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
            // Status picks colour and icon. 3 and 7 hide the price block. 4 shows the confirm
            // button. Every status from 3 to 8 shows the reason button. A recycled row is reset
            // first, so it keeps nothing of the row it showed before.
            helper.setVisible(R.id.item_buy_back_price_ll,true);
            helper.getView(R.id.show_confirm).setVisibility(View.GONE);
            helper.getView(R.id.show_reason).setVisibility(View.GONE);
            // A status outside 1 to 8 matches no case: the row keeps the reset defaults, and its
            // status colour and icon are not set here.
            switch (item.getStatus()){
                case 1:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.daishenpi));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.orderimg11);
                    break;
                case 2:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.tongguo));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.orderimg10);
                    break;
                case 3:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.butongguo));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.orderimg13);
                    helper.setVisible(R.id.item_buy_back_price_ll,false);
                    helper.setVisible(R.id.show_reason,true);
                    break;
                case 4:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.daiqueren));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.hg3);
                    helper.setVisible(R.id.show_confirm,true);
                    helper.setVisible(R.id.show_reason,true);
                    break;
                case 5:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.huigouzhong));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.orderimg12);
                    helper.setVisible(R.id.show_reason,true);
                    break;
                case 6:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.tongyihuigou));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.hg2);
                    helper.setVisible(R.id.show_reason,true);
                    break;
                case 7:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.jujuehuigou));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.hg1);
                    helper.setVisible(R.id.item_buy_back_price_ll,false);
                    helper.setVisible(R.id.show_reason,true);
                    break;
                case 8:
                    helper.setTextColor(R.id.item_work_buy_back_status,getResources().getColor(R.color.huigouwancheng));
                    mGlideHelper.resDrawableToImageView(helper.getView(R.id.item_work_buy_back_status_ico),R.mipmap.orderimg14);
                    helper.setVisible(R.id.show_reason,true);
                    break;
            }
            //作品名称
            helper.setText(R.id.item_work_buy_back_name, item.getWorkName());
            //创作者
            helper.setText(R.id.item_work_buy_back_auther, item.getAuther());
            //创建时间
            helper.setText(R.id.item_work_buy_back_time, item.getCreateTime());
            // Statuses 4 and up show the price with a yen sign through Kit.me.doubleToString;
            // lower ones show a placeholder text. Example: status 2 shows the placeholder, status
            // 5 shows the price, and status 3 gets the placeholder inside a price block already
            // hidden above.
            if(item.getStatus()>=4){
                //回购价格
                helper.setText(R.id.item_work_buy_back_price, "￥"+ Kit.me.doubleToString(item.getPrice()));
            }else{
                helper.setText(R.id.item_work_buy_back_price, "待核定");
            }

            //展示图片
            mGlideHelper.setRectangleImage(helper.getView(R.id.item_work_buy_back_img),item.getPic());
            //待确认按钮回调
            helper.setOnClickListener(R.id.show_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this record's buy-back id to UIHelper to show the confirm screen.
                    UIHelper.showConfirmBuyBack(mActivity,item.getBuyBackId());
                }
            });
            helper.setOnClickListener(R.id.show_reason,new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Builds a full-width, full-height dialog from the reason layout; its close
                    // button only dismisses it.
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
                    // Status 3 shows the record's remark; every other status shows its reason
                    // field.
                    if(item.getStatus()==3){
                        reasonText.setText(item.getRemark());
                    }else {
                        reasonText.setText(item.getReason());
                    }
                }
            });
        }

    }
}
