/*
 * Shows the user's page: avatar, nickname and four order-count badges, pulled from the server into
 * a swipe-refresh layout. initData is the single loader. It runs after the activity is created, on
 * each pull and on each resume while a user is cached. Each successful reply paints the views and
 * also replaces the global App.USER_INFO that MineDataActivity reads. The refresh spinner is
 * turned on in requestDataRefresh and off in both callbacks. The remaining methods are click
 * handlers that open other screens through UIHelper.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.service.BaseService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.utils.StringUtils;

public class MineFragment extends RefreshBaseFragment {

    private Activity mActivity;

    private GlideHelper mGlideHelper;

    @ViewById(R.id.mine_daizhifuNum)
    private TextView mMineDaizhifuNum;

    @ViewById(R.id.mine_yizhifuNum)
    private TextView mMineYizhifuNum;

    @ViewById(R.id.mine_daishouhuoNum)
    private TextView mMineDaishouhuoNum;

    @ViewById(R.id.mine_yiwanchengNum)
    private TextView mMineYiwanchengNum;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mine, container, false);
        // Assigns the inherited mSwipeRefreshLayout field from this layout, before the view is
        // returned.
        mSwipeRefreshLayout = view.findViewById(R.id.mine_swipe_refresh_layout);
        return view;
    }

    @Override
    public void activityCreated() {
        // mActivity and mGlideHelper are set before initData runs, because its success callback
        // uses mGlideHelper. The helper is given the application context.
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        initView();
        initData();
    }

    public void initView() {}

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // Shows the spinner and then reloads. Both callbacks in initData turn it off, so it does
        // not stay on after either a reply or an error.
        setRefresh(true);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up nickname or avatar changes made in MineDataActivity.
        // After logout there is no user to load (Back from the login screen).
        if (App.USER_INFO != null) {
            initData();
        }
    }

    @ViewById(R.id.mine_head)
    private ImageView mMineHead;

    @ViewById(R.id.mine_name)
    private TextView mMineName;

    public void initData() {
        UserService.me.user(mActivity).execute(new HttpHeaderCallBack<UserInfo>() {
            @Override
            public void onSuccessResult(UserInfo res) {
                // The spinner is stopped first, whether this load came from a pull, a resume or
                // activity creation.
                setRefresh(false);
                String avatar = res.getData().getAvatar();
                if (!StringUtils.isBlank(avatar)){
                    mGlideHelper.setCircleImage(mMineHead, BaseService.BaseImgUrl+avatar);
                }else{
                    mGlideHelper.resDrawableToCircleImageView(mMineHead, R.mipmap.dafu_head);
                }
                mMineName.setText(res.getData().getNickName());

                // Replacing the cached user keeps MineDataActivity, which reads App.USER_INFO in
                // initView, in step with the server.
                App.USER_INFO = res;

                // Each count shows its badge only when it is above zero; 0 or a negative value
                // hides the badge with GONE. For example, 3 unpaid orders shows "3", and 0 shows
                // nothing.
                if(res.getData().getDaizhifuNum() > 0){
                    mMineDaizhifuNum.setVisibility(View.VISIBLE);
                    mMineDaizhifuNum.setText(String.valueOf(res.getData().getDaizhifuNum()));
                }else {
                    mMineDaizhifuNum.setVisibility(View.GONE);
                }

                if(res.getData().getYizhifuNum() > 0){
                    mMineYizhifuNum.setVisibility(View.VISIBLE);
                    mMineYizhifuNum.setText(String.valueOf(res.getData().getYizhifuNum()));
                }else {
                    mMineYizhifuNum.setVisibility(View.GONE);
                }

                if(res.getData().getDaishouhuoNum() > 0){
                    mMineDaishouhuoNum.setVisibility(View.VISIBLE);
                    mMineDaishouhuoNum.setText(String.valueOf(res.getData().getDaishouhuoNum()));
                }else {
                    mMineDaishouhuoNum.setVisibility(View.GONE);
                }

                if(res.getData().getYiwanchengNum() > 0){
                    mMineYiwanchengNum.setVisibility(View.VISIBLE);
                    mMineYiwanchengNum.setText(String.valueOf(res.getData().getYiwanchengNum()));
                }else {
                    mMineYiwanchengNum.setVisibility(View.GONE);
                }

            }

            @Override
            public void onErrorResult(Exception res) {
                // On error only the spinner is reset, and the views keep whatever they showed
                // before.
                setRefresh(false);

            }
        });
    }

    @OnClick(R.id.mine_go_data)
    private void mineGoDataClick(RelativeLayout mineGoData){
        UIHelper.showMineData(mActivity);
    }

    @OnClick(R.id.mine_go_save)
    private void mineGoSaveClick(RelativeLayout mineGoSave){
        UIHelper.showSaveCenter(mActivity);
    }

    @OnClick(R.id.mine_go_work)
    private void mineGoWorkBuyBackClick(LinearLayout mineGoWorkBuyBack){
        UIHelper.showWorkBuyBack(mActivity);
    }

    @OnClick(R.id.mine_login_out)
    private void mineLoginOutClick(LinearLayout mineLoginOut){
        // Logs out and opens the login screen; the tab goes back to Home, as for a guarded tab.
        UIHelper.showLogin(mActivity);
        MainActivity.switchShowFollow(0);
    }

    @OnClick(R.id.mine_daizhifu)
    private void mineDaizhifuClick(RelativeLayout mineDaizhifu){
        // The values 1 to 4 line up with positions 1 to 4 of MineOrderActivity's tab titles (待支付,
        // 已支付, 待收货, 已完成). Position 0 there is 全部, which is not opened from this screen.
        UIHelper.showMineOrder(mActivity, 1);
    }

    @OnClick(R.id.mine_yizhifu)
    private void mineYizhifuClick(RelativeLayout mineYizhifu){
        UIHelper.showMineOrder(mActivity, 2);
    }

    @OnClick(R.id.mine_daishouhuo)
    private void mineDaishouhuoClick(RelativeLayout mineDaishouhuo){
        UIHelper.showMineOrder(mActivity, 3);
    }

    @OnClick(R.id.mine_yiwancheng)
    private void mineYiwanchengClick(RelativeLayout mineYiwancheng){
        UIHelper.showMineOrder(mActivity, 4);
    }

}
