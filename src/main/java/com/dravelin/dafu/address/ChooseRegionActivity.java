/*
 * Lists the child regions of one parent region and walks down one level per screen. Each instance
 * reads the parent code and the incoming level from its intent, then loads the children of that
 * parent. Tapping a row opens another instance for that row's code one level deeper. On the third
 * level, tapping a row sends the chosen code as a local broadcast with action "com.dravelin" and
 * asks AppManager to finish the chooser screens.
 */
package com.dravelin.dafu.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.bean.RegionList;
import com.dravelin.dafu.service.AddressService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.MyBaseQuickAdapter;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.WaitingUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseRegionActivity extends SwipeBackActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;

    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.choose_region_recycler_view)
    private RecyclerView mRecyclerView;

    private List<RegionList.DataBean> mList;
    /**
     * Code of the region whose children are listed; 0 when the extra is missing, which is how the
     * first level is opened.
     */
    private int ParentCode;
    private Activity mActivity;
    private mBaseQuickAdapter adapter;
    private int Type = 0;

    @Override
    public void createView() {
        setContentView(R.layout.activity_choose_region);
    }

    @Override
    public void initView() {
        mActivity = this;
        ParentCode = getIntent().getIntExtra("ParentCode", 0);
        Type = getIntent().getIntExtra("Type", 0);
        // The level of this screen is one more than the value passed in. EditAddressActivity
        // passes 0, so the first screen is 1, its child screen 2, and the next one 3.
        Type++;
        Log.e("Type", "Type==" + Type);
        mList = new ArrayList<>();
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Level 3 ends the chain. For example, 0 becomes 1 on the first screen; a tap
                // there passes 1, which becomes 2; a tap on that screen passes 2, which becomes 3,
                // and a tap on the third screen sends the result.
                if (Type == 3) {
                    WaitingUtils.init(mActivity);
                    Intent intent = new Intent("com.dravelin");
                    Bundle bundle = new Bundle();
                    // The code travels as a String in the extras, and the receiver parses it back
                    // to an int.
                    bundle.putString("Code", String.valueOf(mList.get(i).getCode()));
                    intent.putExtras(bundle);
                    // LocalBroadcastManager delivers only to receivers registered in this app's
                    // process.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    AppManager.getAppManager().finishAllNameActivity(ChooseRegionActivity.class);
                    WaitingUtils.cancel();
                } else {
                    UIHelper.showChooseRegion(mActivity, mList.get(i).getCode(), Type);
                }
            }
        });
    }

    @Override
    protected void initHeader() {
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("选择区域");
    }

    @Override
    public void initData() {
        AddressService.me.getListByParentCode(mActivity, ParentCode).execute(new HttpHeaderCallBack<RegionList>() {
            @Override
            public void onSuccessResult(RegionList info) {
                // mList is the list handed to the adapter's constructor, so clearing it before
                // addData replaces the rows instead of appending to them.
                mList.clear();
                adapter.addData(info.getData());
            }

            @Override
            public void onErrorResult(Exception ex) {

            }
        });
    }


    private class mBaseQuickAdapter extends MyBaseQuickAdapter<RegionList.DataBean> {


        @Override
        protected void convert(BaseViewHolder baseViewHolder, RegionList.DataBean dataBean) {
            bindRegion(baseViewHolder, dataBean);
        }

        public mBaseQuickAdapter() {
            // The adapter is built in initView after mList exists, so it is backed by that same
            // list.
            super(R.layout.item_choose_region, mList);
        }

        protected void bindRegion(BaseViewHolder helper, RegionList.DataBean item) {
            helper.setText(R.id.item_choose_region_tv, item.getName());
        }
    }
}
