/*
 * Shows the sign-up screen. It requests an SMS code for the entered phone, validates the form in
 * an AsyncTask, and submits it with doRegister when validation passes. A successful SMS request
 * disables the send button and starts a 60-second CountDownTimer that relabels the button each
 * second and re-enables it at the end; onDestroy cancels that timer. isAgree follows the agreement
 * checkbox by toggling on each click and is read during validation. After a 200 answer, the user
 * goes into App.USER_INFO, the phone and password are saved to preferences with an empty openid,
 * and the home screen opens.
 */
package com.dravelin.dafu.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.service.BaseService;
import com.dravelin.dafu.service.CommService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.SPUtils;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.WaitingUtils;

/**
 * 注册
 */
public class RegisterActivity extends SwipeBackActivity {

    private Activity mActivity;
    //左箭头
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    //标题
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    //手机号
    @ViewById(R.id.register_phone)
    private EditText mRegisterPhone;
    //验证码
    @ViewById(R.id.register_code)
    private EditText mRegisterCode;
    //验证码按钮
    @ViewById(R.id.register_code_send)
    private Button mRegisterCodeSend;
    //密码
    @ViewById(R.id.register_password)
    private EditText mRegisterPassword;
    //重复密码
    @ViewById(R.id.register_confirm_password)
    private EditText mRegisterConfirmPassword;
    //是否同意
    private boolean isAgree;
    //验证码倒计时
    private CountDownTimer timer;

    @Override
    public void createView() {
        setContentView(R.layout.activity_register);
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running CountDownTimer keeps firing until it is cancelled, so without this its
        // callbacks would keep changing the button of a destroyed screen. The timer stays null
        // until the first successful SMS request.
        if (timer != null) {
            timer.cancel();
        }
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
        mHeaderTitleTv.setText("注册");
        // Unlike the login screen, the back arrow stays visible and is handed to backClick.
        backClick(mHeaderBackIv);
    }

    @OnClick(R.id.register_code_send)
    private void registerCodeSendClick(Button clickView) {//获取短信验证码
        String phone = mRegisterPhone.getText().toString();
        // Only a blank check is made here. The number's format is left to the server, whose
        // message is shown on a non-200 answer.
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(mActivity, "请先输入手机号！", Toast.LENGTH_LONG).show();
        } else {
            CommService.me.sendSms(mActivity, phone, 1).execute(new HttpHeaderCallBack<Common>() {
                @Override
                public void onSuccessResult(Common result) {
                    if (result.getCode() == 200) {
                        mRegisterCodeSend.setTextColor(getResources().getColor(R.color.black));
                        mRegisterCodeSend.setBackgroundResource(R.drawable.button_gray_normal);
                        // Disabling the button stops a second request, and a second timer, from
                        // starting during the countdown.
                        mRegisterCodeSend.setEnabled(false);
                        // Counts down 60000 ms in 1000 ms steps, so onTick fires about once a
                        // second.
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Converts the remaining milliseconds to whole seconds: 45500 /
                                // 1000 = 45, and 45 % 60 = 45. The % 60 keeps the label within 0
                                // to 59.
                                long seconds = millisUntilFinished / 1000L % 60L;
                                mRegisterCodeSend.setText(seconds + "秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // Restores the label, colours and enabled state that were changed
                                // when the code was sent.
                                mRegisterCodeSend.setText("获取短信验证码");
                                mRegisterCodeSend.setTextColor(getResources().getColor(R.color.white));
                                mRegisterCodeSend.setBackgroundResource(R.drawable.button_red_click);
                                mRegisterCodeSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onErrorResult(Exception ex) {
                    // The button stays enabled after a failed request, so the user can retry at
                    // once.
                    Toast.makeText(mActivity, "发送失败", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @OnClick(R.id.register_protocol_cb)
    private void registerProtocolCbClick(CheckBox clickView) {//是否同意协议
        // Flips on each click, starting from false, so it follows the checkbox only as long as
        // every change to the box comes from a click.
        if (isAgree) {
            isAgree = false;
        } else {
            isAgree = true;
        }
    }

    @OnClick(R.id.register_protocol_tv)
    private void registerProtocolClick(TextView clickView) {//前往协议
        // Opens the agreement page, built from the server base URL, in a web view.
        UIHelper.showWebView(mActivity, BaseService.BaseUrl + "comm/pro");
    }

    @OnClick(R.id.register_do)
    private void registerDoClick(Button clickView) {//注册
        // The waiting indicator stays up unless validation fails; otherwise doRegister's callback
        // cancels it.
        WaitingUtils.init(mActivity);
        String phone = mRegisterPhone.getText().toString();
        String vcode = mRegisterCode.getText().toString();
        String password = mRegisterPassword.getText().toString();
        String confirmPassword = mRegisterConfirmPassword.getText().toString();
        // The order of these four values must match the indexes that validateInput reads.
        new submitAsyncTask().execute(new String[]{phone, vcode, password, confirmPassword});

    }

    private class submitAsyncTask extends AsyncTask {
        private String account;
        private String vcode;
        private String password;
        private String confirmPassword;

        @Override
        protected Object doInBackground(Object[] params) {
            return validateInput((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            String message = (String) result;
            handleResult(message);
        }

        /**
         * Checks run in order and the first failure wins; it returns null only when all pass. For
         * example, a filled phone, a blank code and mismatched passwords yield NO_VCODE, because
         * the mismatch is only reported once every field is non-blank. The comparison uses equals,
         * so passwords that differ only in spacing count as different.
         */
        protected String validateInput(String... params) {
            account = params[0];
            vcode = params[1];
            password = params[2];
            confirmPassword = params[3];
            String validateResult = null;
            if (StringUtils.isBlank(account)) {
                validateResult = "NO_NAME";
            } else if (StringUtils.isBlank(vcode)) {
                validateResult = "NO_VCODE";
            } else if (StringUtils.isBlank(password)) {
                validateResult = "NO_PWD";
            } else if (StringUtils.isBlank(confirmPassword)) {
                validateResult = "NO_CPWD";
            } else if (!confirmPassword.equals(password)) {
                validateResult = "NO_EQUALS";
            } else if (!isAgree) {
                validateResult = "NO_RED";
            }
            return validateResult;
        }

        protected void handleResult(String result) {
            // Only failed validation closes the waiting indicator here; on success doRegister's
            // callback does it.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", result)) {
                Toast.makeText(mActivity, "请输入手机号!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_VCODE", result)) {
                Toast.makeText(mActivity, "请输入验证码!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PWD", result)) {
                Toast.makeText(mActivity, "请输入密码!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CPWD", result)) {
                Toast.makeText(mActivity, "请输入确认密码!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_EQUALS", result)) {
                Toast.makeText(mActivity, "两次输入密码不一致!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_RED", result)) {
                Toast.makeText(mActivity, "请先阅读并同意《用户协议》!", Toast.LENGTH_SHORT).show();
            } else {
                //开始执行注册请求
                doRegister(account, password, vcode);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 注册
     *
     * @param account  手机号
     * @param password 密码
     * @param vcode    短信验证码
     */
    private void doRegister(final String account, final String password, final String vcode) {

        // Codes other than 200 and 500 close the waiting indicator without any message.
        UserService.me.reg(mActivity, account, password, vcode).execute(new HttpHeaderCallBack<UserInfo>() {
            @Override
            public void onSuccessResult(UserInfo result) {
                WaitingUtils.cancel();
                if (result.getCode() == 200) {
                    App.USER_INFO = result;
                    //保存当前登录账号
                    SPUtils.put(mActivity, App.LOGIN_PHONE_KEY, account);
                    SPUtils.put(mActivity, App.LOGIN_PWD_KEY, password);
                    SPUtils.put(mActivity, App.LOGIN_OPENID_KEY, "");

                    Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
                    // On success this goes to the home screen through UIHelper, whereas the login
                    // screen calls finishActivity instead.
                    UIHelper.showHome(mActivity);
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
}
