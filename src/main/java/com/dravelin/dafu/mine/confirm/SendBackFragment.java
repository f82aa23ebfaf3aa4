/*
 * Lists the addresses returned by getDeptAddress, lets the user pick one, then collects bank
 * details and submits a buy-back confirmation for that choice. The adapter is built over mList,
 * and tapping a row stores that row's DeptId and redraws the list so only matching rows show the
 * selection marker. The button refuses to continue while DeptId is 0. Otherwise it opens the bank
 * dialog and, once all three bank fields are filled, calls confirm.
 */
package com.dravelin.dafu.mine.confirm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.DeptAddress;
import com.dravelin.dafu.event.BuyBackEvent;
import com.dravelin.dafu.mine.ConfirmBuyBackActivity;
import com.dravelin.dafu.mine.WorkBuyBackActivity;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.dialog.AlertDialog;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;
import com.dravelin.dafu.utils.WaitingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendBackFragment extends RefreshBaseFragment {
    private Activity mActivity;
    private List<DeptAddress.DataBean> mList;
    private mBaseQuickAdapter adapter;
    /**
     * 0 means no row has been chosen yet. Row taps set it, and sendBackBtnClick stops while it is
     * still 0.
     */
    private int DeptId = 0;
    private int BuyBackId = 0;

    /**
     * Bank details from the dialog's last submit click. They prefill the dialog when it reopens,
     * and confirm sends them.
     */
    String accountName = "";
    String bankCardNum = "";
    String bankName = "";


    @ViewById(R.id.recyclerViewList)
    private RecyclerView mRecyclerView;


    /**
     * As in MailBackFragment, BuyBackId goes into the arguments, and activityCreated reloads it
     * from there.
     */
    public static SendBackFragment newInstance(int position, int BuyBackId) {
        SendBackFragment f = new SendBackFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("BuyBackId", BuyBackId);
        f.setArguments(args);
        f.BuyBackId = BuyBackId;
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_send_back, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    public void activityCreated() {
        BuyBackId = getArguments().getInt("BuyBackId");
        mActivity = getActivity();

        // mList has to exist before initView builds the adapter around it.
        mList = new ArrayList<>();

        setRefresh(true);
        initData();
        initView();
        setRefresh(false);
    }

    public void initData() {
        UserService.me.getDeptAddress(mActivity).execute(new HttpHeaderCallBack<DeptAddress>() {

            @Override
            public void onSuccessResult(DeptAddress result) {
                // Appends the returned rows to the adapter's data. Errors are ignored, so the list
                // stays as it was.
                adapter.addData(result.getData());

            }

            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // Empties the shared list and requests the rows again. The new rows arrive later through
        // initData's callback.
        mList.clear();
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }


    private void initView() {
        // A single-column vertical staggered grid lays the rows out as a plain vertical list, with
        // a gray divider between rows.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.gray_height_divider));
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Takes the tapped row's id from mList and redraws every row so fillItem moves the
                // marker. For example, tapping position 2 whose id is 14 sets DeptId to 14, and
                // only rows with id 14 then show sand_back_select.
                DeptId = mList.get(position).getDeptId();
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    private class mBaseQuickAdapter extends BaseQuickAdapter<DeptAddress.DataBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_send_back, mList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, DeptAddress.DataBean item) {
            fillItem(baseViewHolder, item);
        }



        protected void fillItem(BaseViewHolder holder, DeptAddress.DataBean item) {
            holder.setText(R.id.send_back_dept_name,item.getDeptName());
            holder.setText(R.id.send_back_address,item.getAddress());
            holder.setText(R.id.send_back_phone,item.getPhone());
            // The marker appears on every row whose id equals DeptId, so no row shows it while
            // DeptId is 0 unless a row itself has id 0.
            if(DeptId == item.getDeptId()){
                holder.setVisible(R.id.sand_back_select, true);
            }else{
                holder.setVisible(R.id.sand_back_select, false);
            }
        }
    }


    @OnClick(R.id.send_back_btn)
    private void sendBackBtnClick(Button btn) {

        // The indicator opens before the dept check and is closed on the early return below, or
        // when the bank dialog is closed. Otherwise confirm's callbacks close it.
        WaitingUtils.init(mActivity);

        if (DeptId == 0) {
            WaitingUtils.cancel();
            ToastKit.showShort(mActivity, "请先选择画廊！");
            return;
        }

        // Same full-size bank dialog as the mail-back flow, prefilled with the last values
        // entered.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.layout.dialog_bank);
        dialogBuilder.fullHeight();
        dialogBuilder.fullWidth();
        final AlertDialog dialog = dialogBuilder.show();
        final EditText nameEdit=dialog.findViewById(R.id.dialog_name);
        nameEdit.setText(accountName);
        final EditText bankEdit=dialog.findViewById(R.id.dialog_bank);
        bankEdit.setText(bankName);
        final EditText cardEdit=dialog.findViewById(R.id.dialog_bank_card_num);
        cardEdit.setText(bankCardNum);

        dialog.findViewById(R.id.dialog_bank_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitingUtils.cancel();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_bank_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored before the checks, so a rejected entry is still prefilled
                // next time. The first blank field, in the order name, card number, bank, is
                // reported and the dialog stays open.
                accountName = nameEdit.getText().toString();
                bankName = bankEdit.getText().toString();
                bankCardNum = cardEdit.getText().toString();
                if (StringUtils.isBlank(accountName)) {
                    Toast.makeText(mActivity, "请输入姓名!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(bankCardNum)) {
                    Toast.makeText(mActivity, "请输入银行卡号!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(bankName)) {
                    Toast.makeText(mActivity, "请输入开户行!", Toast.LENGTH_SHORT).show();
                } else {

                    // The request starts before the dialog closes. The indicator opened by the
                    // button stays up until confirm's callback closes it.
                    confirm();
                    dialog.dismiss();
                }
            }
        });
    }

    public void confirm() {
        // Passes 1 and the chosen DeptId with empty courier fields, where MailBackFragment passes
        // 2, 0 and the courier company and number.
        UserService.me.confirmBuyBack(mActivity, BuyBackId, 1, DeptId, "", "", accountName, bankCardNum, bankName)
                .execute(new HttpHeaderCallBack<Common>() {

                    @Override
                    public void onSuccessResult(Common result) {
                        // Code 200 posts BuyBackEvent, closes ConfirmBuyBackActivity and calls
                        // WorkBuyBackActivity.changeSelect(5). Any other code shows the server's
                        // message. The indicator closes in both cases and on error.
                        if (result.getCode() == 200) {
                            EventBus.getDefault().post(new BuyBackEvent());
                            ToastKit.showShort(mActivity, "确认回购成功！");
                            AppManager.getAppManager().finishActivity(ConfirmBuyBackActivity.class);
                            WorkBuyBackActivity.changeSelect(5);
                        } else {
                            ToastKit.showShort(mActivity, result.getMsg());
                        }

                        WaitingUtils.cancel();
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                        WaitingUtils.cancel();
                    }
                });
    }

}
