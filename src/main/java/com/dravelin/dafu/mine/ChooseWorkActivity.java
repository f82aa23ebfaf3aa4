/*
 * Shows the user's works as a paged list and returns the tapped work to the calling screen as an
 * activity result. Pages of 10 are fetched through UserService, and a refresh, the adapter's
 * load-more callback and the HTTP callback all share mPage and mList. createView must run before
 * initView, because the adapter is built over the list that createView creates. Tapping an item
 * packs its fields into an Intent, sets result code 1 and finishes.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseActivity;
import com.dravelin.dafu.bean.UserWork;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;
import com.dravelin.dafu.utils.ToastKit;

import java.util.ArrayList;
import java.util.List;

public class ChooseWorkActivity extends RefreshBaseActivity {
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.choose_work_recycler_view)
    private RecyclerView mRecyclerView;

    /**
     * Wraps mList itself, so clearing or adding to mList changes what the adapter shows; the
     * adapter must still be notified or use its own add methods.
     */
    private mBaseQuickAdapter adapter;
    private List<UserWork.DataBean.ListBean> mList;
    /* 预加载个数*/
    private static final int PRELOAD_SIZE = 6;
    /* 页码*/
    private int mPage = 1;

    private Activity mActivity;
    private GlideHelper mGlideHelper;


    @Override
    public void createView() {
        setContentView(R.layout.activity_choose_work);
        mActivity = this;
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        // Must exist before initView builds the adapter, which takes this list as its backing
        // data.
        mList = new ArrayList<>();
    }

    /**
     * 初次刷新数据
     */
    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // Resets to page 1 and clears the list before the request. The reply arrives later through
        // the callback, so the list shows empty until page 1 is added.
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    /**
     * 标题栏设置
     */
    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("选择作品");
        backClick(mHeaderBackIv);
    }

    @Override
    public void initView() {
        // One span in vertical orientation lays the items out as a plain single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager
                .VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutItemDecoration divider = new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL,
                R.drawable.gray_height_divider);
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());

        //上拉加载
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        // Each request bumps mPage before fetching, for example from 1 to 2, so the callback
        // appends the next 10 works. The adapter starts this when the user scrolls within
        // PRELOAD_SIZE (6) items of the end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage += 1;
                initData();
            }
        }, mRecyclerView);


        //点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent=new Intent();
                // The caller reads these five extras by exactly these keys. The index i equals the
                // mList index because the adapter is backed by mList.
                intent.putExtra("WorkId",mList.get(i).getWorkId());
                intent.putExtra("Name",mList.get(i).getName());
                intent.putExtra("Auther",mList.get(i).getAuther());
                intent.putExtra("OrderId",mList.get(i).getOrderId());
                intent.putExtra("No",mList.get(i).getNo());
                // Result code 1 is what the caller sees; pressing back instead returns without
                // this data.
                setResult(1,intent);
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // Page size is 10; mPage decides which page the server returns.
        UserService.me.getUserWork(mActivity, mPage, 10).execute(new HttpHeaderCallBack<UserWork>() {
            @Override
            public void onSuccessResult(UserWork userWork) {
                // A first-page reply replaces the list instead of extending it, so a refresh does
                // not keep old items, and it also stops the refresh spinner.
                if (userWork.getData().isFirstPage()){
                    mList.clear();
                    setRefresh(false);
                }
                adapter.addData(userWork.getData().getList());
                // Clears the loading state so another load-more can fire.
                adapter.loadMoreComplete();
                // On the last page, loadMoreEnd stops further load-more callbacks until the data
                // is reset.
                if (userWork.getData().isLastPage()){
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onErrorResult(Exception ex) {
                // The page did not arrive: the next scroll near the end asks for it again.
                if (mPage > 1) mPage--;
                adapter.loadMoreComplete();
                ToastKit.showShort(mActivity, "网络错误，请稍后再试!");
            }
        });

    }

    /**
     * 自定义布局控制器
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<UserWork.DataBean.ListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_user_work, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserWork.DataBean.ListBean bean) {
            bindWorkItem(helper, bean);
        }

        /**
         * 绑定列表项
         */
        protected void bindWorkItem(BaseViewHolder holder, UserWork.DataBean.ListBean bean) {
            holder.setText(R.id.user_work_name, bean.getName());
            holder.setText(R.id.user_work_auther, bean.getAuther());
            holder.setText(R.id.user_work_no, bean.getNo());
            // The cover image is loaded asynchronously through the application-context GlideHelper
            // made in createView.
            mGlideHelper.setRectangleImage(holder.getView(R.id.user_work_img), bean.getPic());

        }

    }


}
