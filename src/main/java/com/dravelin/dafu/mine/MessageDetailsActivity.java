/*
 * Shows a single system message with a delete action in the header. initView stores the activity
 * reference that the delete handler uses for its toast. Delete shows a confirmation toast and then
 * calls AppManager's finishActivity.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

public class MessageDetailsActivity extends SwipeBackActivity {
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.header_del_msg_tv)
    private TextView mHeaderDelMsgTv;


    private Activity mActivity;

    @Override
    public void createView() {
        setContentView(R.layout.activity_message_details);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("系统消息");
        mHeaderDelMsgTv.setText("删除");
        mHeaderDelMsgTv.setVisibility(View.VISIBLE);

    }

    @Override
    public void initView() {
        // Set only here, so the delete toast relies on initView having run first.
        mActivity = this;
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.header_del_msg_tv)
    private void headerDelMsgTvClick(TextView view){
        Toast.makeText(mActivity,"删除成功！",Toast.LENGTH_LONG).show();
        // Calls the no-argument form, leaving the choice of activity to AppManager.
        AppManager.getAppManager().finishActivity();
    }

}
