/*
 * Shows system messages as a draggable list with paging, but the data is placeholder strings.
 * Load-more is simulated with a 3.5-second delay instead of a request. initView creates mActivity,
 * mList and the adapter, so it must run before anything that uses them. A pull-to-refresh calls
 * initView again and then reloads 10 items. Tapping an item opens the detail screen for that
 * index, and both delete actions only show a toast.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseActivity;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends RefreshBaseActivity {
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.header_del_msg_tv)
    private TextView mHeaderDelMsgTv;

    @ViewById(R.id.message_recycler_view)
    private RecyclerView mRecyclerView;

    private mBaseQuickAdapter adapter;
    private List<String> mList;
    /* PRELOAD_SIZE:预加载个数*/
    private int PRELOAD_SIZE=6;

    /* mPage:加载页码*/
    private int mPage;
    private Activity mActivity;


    @Override
    public void createView() {
        setContentView(R.layout.activity_message);
        /* 使用自定义的元素处理首次加载时的状态控制*/
        mSwipeRefreshLayout = findViewById(R.id.message_swipe_refresh_layout);
    }
    /**
     * 初次刷新数据
     */
    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // Runs first because it replaces mList and the adapter. The clear and reload that follow
        // act on the new list.
        initView();
        mList.clear();

        mPage = 1;
        loadData();

        setRefresh(false);
    }
    /**
     * 标题栏设置
     */
    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("系统消息");
        mHeaderDelMsgTv.setVisibility(View.VISIBLE);
        backClick(mHeaderBackIv);

    }

    @Override
    public void initView() {
        // Set here rather than in createView, so toasts and item clicks depend on initView having
        // run.
        mActivity = this;
        mList = new ArrayList<>();

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());

        /**
         * 上拉加载更多
         */
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: after a refresh, mPage is 1. The first load-more raises
                        // it to 2 and adds 10, the second raises it to 3 and adds 10, and the
                        // third ends loading, for 30 rows in total.
                        if (mPage == 3) {
                            adapter.loadMoreEnd();
                        } else {


                        /*3.5S延迟加载更多模拟网络请求*/
                            mPage += 1;
                        adapter.addData(moreData());
                            adapter.loadMoreComplete();
                        }
                    }
                }, 3500);

            }
        }, mRecyclerView);

        /**
         * 点击事件
         */
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Passes only the list position, not the message content.
                UIHelper.showMessageDetails(mActivity,i);
            }
        });
    }

    @Override
    public void initData() {
        // Appends 10 placeholder rows to whichever list mList currently refers to.
        for (int i = 0 ; i < 10 ; i++){
            mList.add("String:"+i);
        }
    }

    private void loadData(){

        for (int i = 0 ; i < 10 ; i++){
            mList.add("String:"+i);
        }
        // Adds directly to mList, so the adapter has to be told about the change afterwards.
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    /**
     * 获取更多数据
     */
    private List<String> moreData() {
        List<String> moreList = new ArrayList<>();
        for (int i = 0 ; i < 10 ; i++){
            moreList.add("String:"+i);
        }
        return moreList;
    }

    /**
     * Shows a confirmation only; no row is removed from mList.
     */
    @OnClick(R.id.header_del_msg_tv)
    private void headerDelMsgTvClick(TextView view){
        Toast.makeText(mActivity,"删除成功！",Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义布局控制器
     */
    private class mBaseQuickAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

        public mBaseQuickAdapter() {
            // Backs the adapter with the mList that exists at construction, which is why initView
            // creates the list before the adapter.
            super(R.layout.item_message, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, String s) {
            bindMessageItem(helper, s);
        }

        /**
         * 绑定列表项
         */
        protected void bindMessageItem(BaseViewHolder holder, String s) {
            // The per-row delete button also only shows a toast and leaves the list unchanged.
            holder.setOnClickListener(R.id.item_message_del, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mActivity,"删除成功！",Toast.LENGTH_LONG).show();
                }
            });
        }

    }


}
