/*
 * Shows the login screen and signs the user in with either a phone number and password or a WeChat
 * authorization. For a password login, the two fields are checked for blanks in an AsyncTask, and
 * onPostExecute then either shows a toast or passes the input to toLogin. For a WeChat login,
 * authListener receives the openid and calls toLogin with an empty account and password. Both
 * paths share mOpenID, which is read again when the server answers 201 to open the bind screen.
 * Each flow opens a waiting indicator when it starts and cancels it on every outcome.
 */
package com.dravelin.dafu.other;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.event.CartEvent;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.WaitingUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends SwipeBackActivity {

    private Activity mActivity;
    // 头部布局
    @ViewById(R.id.header_layout)
    private RelativeLayout mHeaderLayout;
    //左箭头
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    //标题
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    //手机号
    @ViewById(R.id.login_account)
    private EditText mLoginAccount;
    //密码
    @ViewById(R.id.login_password)
    private EditText mLoginPassword;

    /**
     * Holds the WeChat openid for the current attempt. authListener.onComplete sets it, loginClick
     * resets it to empty so a password login sends no openid, and a 201 reply passes it to the
     * bind screen.
     */
    private String mOpenID;

    @Override
    public void createView() {
        setContentView(R.layout.activity_login);
        mActivity = this;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("登 录");
        // Hides the back arrow, so this screen has no header back button, and clears the header
        // background.
        mHeaderBackIv.setVisibility(View.GONE);
        mHeaderLayout.setBackground(null);
    }

    @OnClick(R.id.login_go_reg)
    private void loginGoRegClick(Button clickView) {//前往注册
        UIHelper.showRegister(mActivity);
    }

    @OnClick(R.id.login_do)
    private void loginClick(Button clickView) {//登录
        // The waiting indicator opened here stays up through validation. handleResult cancels it
        // only when validation fails; otherwise the toLogin callback cancels it.
        WaitingUtils.init(LoginActivity.this);
        // Clearing the openid stops a value left by an earlier WeChat attempt from being sent with
        // a password login.
        mOpenID = "";
        String account = mLoginAccount.getText().toString();
        String password = mLoginPassword.getText().toString();
        // Validation runs in doInBackground, and its result is handled on the main thread in
        // onPostExecute.
        new submitAsyncTask().execute(new String[]{account, password});
    }

    @OnClick(R.id.login_go_forget)
    private void loginGoFindPwdClick(TextView clickView) {//前往找回密码
        UIHelper.showFindPassword(mActivity);
    }

    /**
     * 执行登录请求
     *
     * @param account  手机号
     * @param password 密码
     * @param openId   微信openId
     */
    private void toLogin(final String account, final String password, final String openId) {
        // Both login flows end here. Server code 200 logs the user in, 201 opens the bind screen,
        // and 500 only shows the server message. Any other code just closes the waiting indicator
        // with no further feedback.
        UserService.me.login(mActivity, account, password, openId).execute(new HttpHeaderCallBack<UserInfo>() {
            @Override
            public void onSuccessResult(UserInfo result) {
                WaitingUtils.cancel();
                if (result.getCode() == 200) {
                    // The user is stored before the CartEvent is posted, so a subscriber that
                    // reads App.USER_INFO while handling the event sees the new user.
                    App.USER_INFO = result;
                    Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
                    //发送更新购物车数量命令
                    EventBus.getDefault().post(new CartEvent());
                    AppManager.getAppManager().finishActivity();
                } else if (result.getCode() == 201) {
                    Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
                    // mOpenID is the WeChat openid after a WeChat login, or empty after a password
                    // login, because loginClick clears it.
                    UIHelper.showBind(mActivity, mOpenID);
                } else if (result.getCode() == 500) {
                    Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResult(Exception ex) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, "网络错误，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class submitAsyncTask extends AsyncTask {
        private String userName;
        private String password;

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread. The cast holds because loginClick passes a String[] of
            // account and password.
            return validateInput((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            String message = (String) result;
            handleResult(message);
        }

        /**
         * Returns null when both fields are non-blank; otherwise it returns a code for the first
         * blank field. The name is checked before the password, so two blank fields yield NO_NAME.
         * It also keeps both values in fields so handleResult can pass them to toLogin.
         */
        protected String validateInput(String... params) {
            userName = params[0];
            password = params[1];
            String validateResult = null;
            if (StringUtils.isBlank(userName)) {
                validateResult = "NO_NAME";
            } else if (StringUtils.isBlank(password)) {
                validateResult = "NO_PWD";
            }
            return validateResult;
        }

        protected void handleResult(String result) {
            // On success the waiting indicator is left open for the network request, whose
            // callback cancels it.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", result)) {
                Toast.makeText(mActivity, "请输入手机!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PWD", result)) {
                Toast.makeText(mActivity, "请输入密码!", Toast.LENGTH_SHORT).show();
            } else {
                //开始执行登录请求
                toLogin(userName, password, mOpenID);
            }
            super.onPostExecute(result);
        }
    }

    @OnClick(R.id.login_wx)
    private void loginWxClick(ImageView iv) {//微信登录
        // Starts the WeChat authorization and reports each stage to authListener.
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
    }

    // 第三方登录监听
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            WaitingUtils.init(LoginActivity.this);
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The openid is kept in mOpenID so a 201 reply can hand it to the bind screen. Account
            // and password are sent empty.
            mOpenID = data.get("openid");
            toLogin("", "", mOpenID);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mActivity, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();
            WaitingUtils.cancel();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mActivity, "取消授权", Toast.LENGTH_LONG).show();
            WaitingUtils.cancel();
        }
    };


    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Passes activity results on to UMShareAPI so it can complete the authorization started in
        // loginWxClick.
        UMShareAPI.get(this).onActivityResult(request, response, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources tied to this activity.
        UMShareAPI.get(this).release();
    }

}
