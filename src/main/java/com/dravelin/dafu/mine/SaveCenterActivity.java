/*
 * Shows the security center: a header with back button, the signed-in account and two buttons that
 * open the change-phone and change-password screens through UIHelper. The account is read in
 * onResume rather than during setup, so it is filled in again each time the screen returns to the
 * front.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

public class SaveCenterActivity extends SwipeBackActivity {
    private Activity mActivity;
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.save_center_account)
    private TextView mSaveCenterAccount;

    @Override
    public void createView() {
        setContentView(R.layout.activity_save_center);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("安全中心");
        backClick(mHeaderBackIv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires App.USER_INFO and its data to be loaded, otherwise this line throws.
        mSaveCenterAccount.setText(App.USER_INFO.getData().getAccount());
    }

    @Override
    public void initView() {
        // Stored for the UIHelper navigation calls made by both buttons.
        mActivity = this;
    }

    @Override
    public void initData() {

    }

    /**
     * 更换手机
     *
     * @param mButton 更换
     */
    @OnClick(R.id.save_center_go_phone)
    private void saveCenterGoPhoneClick(Button mButton) {
        UIHelper.showChangePhone(mActivity);
    }

    /**
     * 更改密码
     *
     * @param mButton 更改密码
     */
    @OnClick(R.id.save_center_go_password_tv)
    private void saveCenterGoPasswordClick(Button mButton) {
        UIHelper.showChangePwd(mActivity);
    }
}
