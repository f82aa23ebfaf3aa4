/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them pick, edit, delete or
 * add one. The list is fetched again from AddressService on every onResume, so changes made on the
 * edit screen appear when the user returns. Picking or deleting a row posts an AddressEvent on the
 * default EventBus for other screens. Picking a row also closes this screen through AppManager.
 * Deleting a row removes it locally only after the server call succeeds.
 */
package com.dravelin.dafu.address;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.app.RefreshBaseActivity;
import com.dravelin.dafu.bean.AddressList;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.event.AddressEvent;
import com.dravelin.dafu.service.AddressService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择地址
 */
public class SelectAddressActivity extends RefreshBaseActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.select_address_recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Set to this activity in createView and used as the Context for service calls, the divider
     * and UIHelper.
     */
    private Activity mActivity;
    private AddressAdapter adapter;
    /**
     * Created in createView so that the adapter built in initView wraps this same list; onResume
     * and the delete callback change the rows through it.
     */
    private List<AddressList.DataBean> mList;

    @Override
    public void createView() {
        setContentView(R.layout.activity_select_address);
        // Must be assigned here, because RefreshBaseActivity only installs its refresh listener in
        // onPostCreate when this field is non-null.
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mActivity = this;
        mList = new ArrayList<AddressList.DataBean>();
    }

    @Override
    public void initView() {
        // One span in vertical orientation makes the staggered grid behave as a single-column
        // list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, 1, R.drawable.gray_divider));
        adapter = new AddressAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initHeader() {
        mHeaderTitleTv.setText("选择地址");

        backClick(mHeaderBackIv);
    }

    @Override
    public void requestDataRefresh() {
        // initData is empty, so a pull only ends the spinner; setRefresh(false) hides it after the
        // one-second delay in RefreshBaseActivity.
        initData();
        setRefresh(false);
    }

    /**
     * Raw BaseQuickAdapter, so convert receives Object and casts each item to AddressList.DataBean
     * before binding.
     */
    private class AddressAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (AddressList.DataBean) item);
        }

        public AddressAdapter() {
            super(R.layout.item_address, mList);
        }

        protected void convertItem(BaseViewHolder holder, final AddressList.DataBean address) {
            holder.setText(R.id.item_address_name, address.getName());
            holder.setText(R.id.item_address_phone, address.getPhone());
            // Removes every hyphen from the full region name and then appends the street part,
            // e.g. "A-B-C" and "No.5" become "ABCNo.5".
            holder.setText(R.id.item_address_addr, address.getFullName().replaceAll("-","")+address.getAddr());
            // Rows are recycled, so the default badge is set in both branches; otherwise a reused
            // row could keep an old row's badge.
            if (address.isIsDefault()) {
                holder.setVisible(R.id.item_address_default, true);
            } else {
                holder.setVisible(R.id.item_address_default, false);
            }
            holder.setOnClickListener(R.id.select_address_edit_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showEditAddress(mActivity, address.getAddrId());
                }
            });
            holder.setOnClickListener(R.id.item_address_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument is 1 here and 2 after a delete, which lets subscribers
                    // tell a selection from a removal.
                    EventBus.getDefault().post(new AddressEvent(address.getAddrId(), 1));
                    AppManager.getAppManager().finishActivity(SelectAddressActivity.class);
                }
            });

            holder.setOnClickListener(R.id.item_address_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressService.me.DelAddress(mActivity, address.getAddrId()).execute(new HttpHeaderCallBack<Common>() {
                        @Override
                        public void onSuccessResult(Common common) {
                            // Runs only on a successful server response; the row is removed by
                            // object identity and the whole list is redrawn.
                            EventBus.getDefault().post(new AddressEvent(address.getAddrId(), 2));
                            mList.remove(address);
                            adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onErrorResult(Exception e) {

                        }
                    });
                }
            });

        }
    }

    //添加地址
    @OnClick(R.id.select_address_add_ll)
    private void selectAddressAddLlClick(LinearLayout v) {
        // Opens the same edit screen as a row's edit button, but passes 0 where that button passes
        // the row's address id.
        UIHelper.showEditAddress(mActivity, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AddressService.me.getUserAddress(mActivity).execute(new HttpHeaderCallBack<AddressList>() {
            @Override
            public void onSuccessResult(AddressList addressList) {
                // Empties the list handed to the adapter before appending the fetched addresses,
                // so repeated resumes replace the rows instead of stacking them.
                mList.clear();
                adapter.notifyDataSetChanged();
                adapter.addData(addressList.getData());
            }

            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }
}
