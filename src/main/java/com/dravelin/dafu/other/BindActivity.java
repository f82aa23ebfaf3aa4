/*
 * Links a third-party login, identified by the OpenId intent extra, to a phone number in two steps
 * driven by the step field. In step 0 the phone, SMS code and OpenId go to checkPhone. A 200 reply
 * caches the user in App.USER_INFO, saves phone, password and OpenId to preferences and opens the
 * home screen. A 502 reply reveals the registration section and moves to step 1, where the same
 * button runs submitAsyncTask to validate the registration fields and the agreement flag off the
 * UI thread, then calls doRegister on the UI thread. After a successful send, the SMS button is
 * disabled for a 60-second countdown.
 */
package com.dravelin.dafu.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dravelin.dafu.utils.Des;
import com.dravelin.dafu.utils.SPUtils;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;
import com.dravelin.dafu.utils.WaitingUtils;

public class BindActivity extends SwipeBackActivity{
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.bind_phone)
    private EditText mBindPhone;
    @ViewById(R.id.bind_code)
    private EditText mBindCode;
    @ViewById(R.id.bind_password)
    private EditText mBindPassword;
    @ViewById(R.id.bind_confirm_password)
    private EditText mBindConfirmPassword;
    @ViewById(R.id.bind_code_send)
    private Button mBindCodeSend;
    @ViewById(R.id.bind_no_reg)
    private LinearLayout mBindNoReg;
    /**
     * Set to this activity in createView; used as the context for toasts, service calls and
     * navigation inside the anonymous callbacks.
     */
    private Activity mActivity;

    /**
     * Starts false and flips on each click of the protocol checkbox; step 1 validation refuses to
     * register while it is false.
     */
    private boolean isAgree;
    /**
     * 0 while binding to an existing account is attempted; becomes 1 only after checkPhone answers
     * 502, and from then on the submit button registers instead.
     */
    private int step = 0;
    /**
     * Replaced in createView by the OpenId intent extra, which is null if the extra is absent;
     * sent with both checkPhone and otherRegister and saved to preferences on success.
     */
    private String OpenId = "";

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_bind);
        mActivity = this;
        OpenId = getIntent().getStringExtra("OpenId");
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("绑定手机");
        backClick(mHeaderBackIv);
    }

    @OnClick(R.id.bind_code_send)
    private void bindCodeSendClick(final Button button) {
        //请求验证码
        final String phone = this.mBindPhone.getText().toString();
        // A blank phone stops here with a toast and no request is sent.
        if(StringUtils.isBlank(phone)){
            Toast.makeText(mActivity,"请先输入手机号！",Toast.LENGTH_LONG).show();
        }else{
            // The numeric argument is passed straight to sendSms; the password reset screen passes
            // 2 instead.
            CommService.me.sendSms(mActivity,phone,6).execute(new HttpHeaderCallBack<Common>() {
                @Override
                public void onSuccessResult(Common common) {
                    // Only a 200 reply starts the cooldown; any other code shows the server
                    // message and leaves the button usable.
                    if(common.getCode() == 200){
                        mBindCodeSend.setTextColor(getResources().getColor(R.color.black));
                        mBindCodeSend.setBackgroundResource(R.drawable.button_gray_normal);
                        // Disabling the button blocks repeat sends until onFinish re-enables it.
                        mBindCodeSend.setEnabled(false);
                        // Ticks every 1000 ms for a total of 60000 ms.
                        final CountDownTimer timer = new CountDownTimer(60000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Converts the remaining milliseconds to whole seconds for the
                                // label, e.g. 45300 ms gives 45300 / 1000 = 45.
                                long seconds = (millisUntilFinished / 1000) % 60;
                                mBindCodeSend.setText(seconds+"秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // Restores the text, colour, red background and enabled state that
                                // were changed when the countdown began.
                                mBindCodeSend.setText("获取短信验证码");
                                mBindCodeSend.setTextColor(getResources().getColor(R.color.white));
                                mBindCodeSend.setBackgroundResource(R.drawable.button_red_click);
                                mBindCodeSend.setEnabled(true);
                            }
                        };

                        timer.start();


                    }else{
                        Toast.makeText(mActivity,common.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onErrorResult(Exception e) {
                    Toast.makeText(mActivity,"发送失败",Toast.LENGTH_LONG).show();
                }
            });
        }
    }



    /**
     * Toggles isAgree once per click; the CheckBox argument itself is not read.
     */
    @OnClick(R.id.bind_protocol_cb)
    private void bindProtocolCbClick(CheckBox checkBox) {
        if (isAgree) {
            isAgree = false;
        }else{
            isAgree = true;
        }
    }

    @OnClick(R.id.bind_do)
    private void bindDoClick(Button button) {

        // Step 0: try to bind an existing account using phone, SMS code and OpenId.
        if(step == 0){
            final String phone = this.mBindPhone.getText().toString();
            String code = this.mBindCode.getText().toString();

            if (StringUtils.isBlank(phone)) {
                Toast.makeText(mActivity, "请先输入手机号！", Toast.LENGTH_LONG).show();
            }else if (StringUtils.isBlank(code)) {
                Toast.makeText(mActivity, "请先输入短信验证码！", Toast.LENGTH_LONG).show();
            }else{
                UserService.me.checkPhone(mActivity,phone,OpenId,code).execute(new HttpHeaderCallBack<UserInfo>() {
                    @Override
                    public void onSuccessResult(UserInfo userInfo) {
                        // 200 means an existing account was bound: the user is cached globally and
                        // the credentials are persisted for later sign-in.
                        if(userInfo.getCode() == 200){
                            App.USER_INFO = userInfo;
                            SPUtils.put(mActivity, App.LOGIN_PHONE_KEY, phone);
                            // The returned password is decrypted with Des.pwdDecrypt, and every
                            // occurrence of a fixed literal is removed before it is stored.
                            SPUtils.put(mActivity, App.LOGIN_PWD_KEY, Des.pwdDecrypt(userInfo.getData().getPassword()).replace("@$%^1ACE",""));
                            SPUtils.put(mActivity, App.LOGIN_OPENID_KEY, OpenId);
                            Toast.makeText(mActivity, userInfo.getMsg(), Toast.LENGTH_SHORT).show();//进入主界面
                            UIHelper.showHome(mActivity);
                        }else if(userInfo.getCode() == 502){
                            Toast.makeText(mActivity, userInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            mBindNoReg.setVisibility(View.VISIBLE);
                            step = 1;
                        }else{
                            ToastKit.showShort(mActivity,userInfo.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResult(Exception e) {

                    }
                });
            }
        }else if(step == 1){
            // WaitingUtils.init is paired with WaitingUtils.cancel, either in handleResult when
            // validation fails or in doRegister's callbacks.
            WaitingUtils.init(mActivity);
            String phone = this.mBindPhone.getText().toString();
            String code = this.mBindCode.getText().toString();
            String pwd = this.mBindPassword.getText().toString();
            String cpwd = this.mBindConfirmPassword.getText().toString();
            // The array order phone, code, pwd, cpwd must match the indices validateInput reads.
            new submitAsyncTask().execute(new String[]{phone,code,pwd,cpwd});
        }

    }

    @OnClick(R.id.bind_protocol)
    private void bindProtocolClick(TextView textView) {
        // Opens the agreement page at BaseService.BaseUrl plus comm/pro in the in-app web view.
        UIHelper.showWebView(mActivity,BaseService.BaseUrl + "comm/pro");
    }

    /**
     * Runs the registration checks in doInBackground and acts on the outcome in onPostExecute on
     * the UI thread; a new instance is created per press, since an AsyncTask can execute only
     * once.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Filled by validateInput so that handleResult can pass them on to doRegister.
         */
        private String account;
        private String password;
        private String confirmPassword;
        private String vcode;

        @Override
        protected String doInBackground(String... params) {
            return validateInput(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
            super.onPostExecute(result);
        }

        /**
         * Returns a key for the first failing check, in this fixed order: blank phone, blank code,
         * blank password, blank confirmation, mismatch, then unaccepted agreement; returns null
         * when all pass. Example: all fields filled with matching passwords but isAgree false
         * returns NO_RED.
         */
        protected String validateInput(String... params) {
            account = params[0];
            vcode = params[1];
            password = params[2];
            confirmPassword = params[3];
            if (StringUtils.isBlank(account)) {
                return "NO_NAME";
            }
            if (StringUtils.isBlank(vcode)) {
                return "NO_VCODE";
            }
            if (StringUtils.isBlank(password)) {
                return "NO_PWD";
            }
            if (StringUtils.isBlank(confirmPassword)) {
                return "NO_CPWD";
            }
            if (!confirmPassword.equals(password)) {
                return "NO_EQUALS";
            }

            if (!isAgree) {
                return "NO_RED";
            }

            return null;
        }

        protected void handleResult(String result) {
            // A non-blank key ends the waiting state here; otherwise it stays until doRegister's
            // callback cancels it.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", result)) {
                Toast.makeText(mActivity, "请输入手机号!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_VCODE", result)) {
                Toast.makeText(mActivity, "请输入验证码!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_PWD", result)) {
                Toast.makeText(mActivity, "请输入密码!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_CPWD", result)) {
                Toast.makeText(mActivity, "请输入确认密码!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_EQUALS", result)) {
                Toast.makeText(mActivity, "两次输入密码不一致!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_RED", result)) {
                Toast.makeText(mActivity, "请先阅读并同意《用户协议》!", Toast.LENGTH_SHORT)
                        .show();
            } else {
               // Reached when no key matched, as when validation returned null, so only input that
               // passed every check registers.
               doRegister(account,password,vcode);
            }
        }
    }

    /**
     * Registers a new account bound to OpenId. On 200 it caches the user, saves the phone, the
     * typed password and the OpenId as the step 0 path does, then opens home; any other code shows
     * the server message.
     */
    private void doRegister(final String phone, final String password,final String vcode){
        UserService.me.otherRegister(mActivity,phone,password,vcode,OpenId).execute(new HttpHeaderCallBack<UserInfo>() {
            @Override
            public void onSuccessResult(UserInfo userInfo) {
                // Cancelled first in both callbacks so the waiting state ends whatever the
                // outcome.
                WaitingUtils.cancel();
                if(userInfo.getCode() == 200){
                    App.USER_INFO = userInfo;
                    SPUtils.put(mActivity, App.LOGIN_PHONE_KEY, phone);
                    SPUtils.put(mActivity, App.LOGIN_PWD_KEY, password);
                    SPUtils.put(mActivity, App.LOGIN_OPENID_KEY, OpenId);
                    Toast.makeText(mActivity, userInfo.getMsg(), Toast.LENGTH_SHORT).show();//进入主界面
                    UIHelper.showHome(mActivity);
                }else{
                    Toast.makeText(mActivity, userInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResult(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, "网络错误，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
