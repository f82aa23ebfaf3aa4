/*
 * Shows a payment success screen with a back header and two buttons. One opens the user's orders
 * through UIHelper.showMineOrder with a fixed argument of 2, and the other returns home.
 */
package com.dravelin.dafu.buy;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

public class PaySuccessActivity extends SwipeBackActivity {

    private Activity mActivity;
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @Override
    public void createView() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("支付成功");
    }
    @Override
    public void initView() {
        // Both click handlers use this as their context.
        mActivity=PaySuccessActivity.this;
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.pay_see_order)
    private void paySuccessSeeOrderClick(Button button){
        // The 2 is passed as-is to UIHelper.showMineOrder.
        UIHelper.showMineOrder(mActivity,2);
    }

    @OnClick(R.id.pay_go_on)
    private void paySuccessGoOnClick(Button button){
        UIHelper.showHome(mActivity);
    }
}
