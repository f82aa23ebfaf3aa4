/*
 * Resets an account password using a phone number and an SMS code. The send button requests a code
 * through CommService.sendSms and, on a 200 reply, disables itself for a 60-second countdown kept
 * in the timer field, which onDestroy cancels. The submit button reads the four fields and runs
 * submitAsyncTask, which validates them off the UI thread and, when all pass, calls doChange on
 * the UI thread to send forgotPassword. The WaitingUtils.init made on submit is matched by a
 * cancel, either in handleResult on a validation failure or in doChange's callbacks.
 */
package com.dravelin.dafu.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.service.CommService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;
import com.dravelin.dafu.utils.WaitingUtils;

public class FindPasswordActivity extends SwipeBackActivity{
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.find_pwd_phone)
    private EditText mFindPwdPhone;
    @ViewById(R.id.find_pwd_vcode)
    private EditText mFindPwdVcode;
    @ViewById(R.id.find_pwd_new)
    private EditText mFindPwdNew;
    @ViewById(R.id.find_pwd_new_confirm)
    private EditText mFindPwdNewConfirm;
    @ViewById(R.id.find_pwd_send_vcode)
    private Button mFindPwdSendVcode;
    @ViewById(R.id.find_pwd_btn)
    private Button mFindPwdBtn;
    /**
     * Set in createView; used as the context for toasts and service calls inside the callbacks.
     */
    private Activity mActivity;
    /**
     * Held as a field so onDestroy can stop the countdown before it touches the views of a
     * finished activity.
     */
    private CountDownTimer timer;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_find_password);
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if no SMS send has succeeded, so the null check is needed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTitleTv.setText("忘记密码");
        backClick(mHeaderBackIv);
    }

    @OnClick(R.id.find_pwd_send_vcode)
    private void findPwdSendVcodeClick(final Button button){
        //请求验证码
        final String phone = this.mFindPwdPhone.getText().toString();
        // A blank phone shows a toast and sends nothing.
        if(StringUtils.isBlank(phone)){
            Toast.makeText(mActivity,"请先输入手机号！",Toast.LENGTH_LONG).show();
        }else{
            // Passes 2 as the numeric argument to sendSms, where the binding screen passes 6.
            CommService.me.sendSms(mActivity,phone,2).execute(new HttpHeaderCallBack<Common>() {
                @Override
                public void onSuccessResult(Common common) {
                    if(common.getCode() == 200){
                        mFindPwdSendVcode.setTextColor(getResources().getColor(R.color.black));
                        mFindPwdSendVcode.setBackgroundResource(R.drawable.button_gray_normal);
                        mFindPwdSendVcode.setEnabled(false);
                        // Each successful send assigns a new 60000 ms timer ticking every 1000 ms;
                        // the button stays disabled until onFinish.
                        timer = new CountDownTimer(60000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // For example, 12900 ms left gives 12900 / 1000 = 12 seconds in
                                // the label.
                                long seconds = (millisUntilFinished / 1000) % 60;
                                mFindPwdSendVcode.setText(seconds+"秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // Restores the original text, colour, background and enabled state
                                // once the countdown ends.
                                mFindPwdSendVcode.setText("获取短信验证码");
                                mFindPwdSendVcode.setTextColor(getResources().getColor(R.color.white));
                                mFindPwdSendVcode.setBackgroundResource(R.drawable.button_red_click);
                                mFindPwdSendVcode.setEnabled(true);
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

    @OnClick(R.id.find_pwd_btn)
    private void findPwdBtnClick(Button button){
        // Started before validation; it is cancelled either in handleResult on failure or in
        // doChange's callbacks.
        WaitingUtils.init(mActivity);
        String phone = this.mFindPwdPhone.getText().toString();
        String vcode = this.mFindPwdVcode.getText().toString();
        String password = this.mFindPwdNew.getText().toString();
        String cpassword = this.mFindPwdNewConfirm.getText().toString();
        // The array order phone, vcode, password, cpassword must match the indices validateInput
        // reads.
        new FindPasswordActivity.submitAsyncTask().execute(new String[]{phone,vcode,password,cpassword});
    }

    private class submitAsyncTask extends AsyncTask<String, Void, String> {

        private String Phone;
        private String VCode;
        private String Password;
        private String confirmPassword;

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
         * Returns a key for the first failing check: blank phone, blank code, blank new password,
         * blank confirmation, then mismatch; returns null when all pass. There is no agreement
         * check here. Example: password abc with confirmation abd returns NO_EQUALS.
         */
        protected String validateInput(String... params) {
            Phone = params[0];
            VCode = params[1];
            Password = params[2];
            confirmPassword = params[3];
            if (StringUtils.isBlank(Phone)) {
                return "NO_NAME";
            }
            if (StringUtils.isBlank(VCode)) {
                return "NO_VCODE";
            }
            if (StringUtils.isBlank(Password)) {
                return "NO_PASSWORD";
            }
            if (StringUtils.isBlank(confirmPassword)) {
                return "NO_CPASSWORD";
            }
            if (!StringUtils.isEquals(Password, confirmPassword)) {
                return "NO_EQUALS";
            }

            return null;
        }

        protected void handleResult(String result) {
            // A non-blank key ends the waiting state here; on success doChange ends it instead.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", result)) {
                Toast.makeText(mActivity, "请输入手机号!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_VCODE", result)) {
                Toast.makeText(mActivity, "请输入验证码!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_PASSWORD", result)) {
                Toast.makeText(mActivity, "请输入新密码!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_CPASSWORD", result)) {
                Toast.makeText(mActivity, "请确认新密码!", Toast.LENGTH_SHORT)
                        .show();
            } else if (StringUtils.isEquals("NO_EQUALS", result)) {
                Toast.makeText(mActivity, "两次输入的密码不一致!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Reached when no key matched, as when validation returned null.
                doChange(Phone, VCode, Password);
            }
        }
    }

    /**
     * Disables the submit button while the request runs; both callbacks re-enable it and cancel
     * the waiting state. A 200 reply shows a success toast, and other codes show the server
     * message.
     */
    private void doChange(String phone, String vcode ,String password){
        mFindPwdBtn.setEnabled(false);
        // The arguments are reordered here because forgotPassword takes the password before the
        // vcode.
        UserService.me.forgotPassword(mActivity,phone,password,vcode).execute(new HttpHeaderCallBack<Common>() {
            @Override
            public void onSuccessResult(Common common) {
                if (common.getCode() == 200) {
                    ToastKit.showShort(mActivity,"找回成功！");
                }else{
                    ToastKit.showShort(mActivity,common.getMsg());
                }
                mFindPwdBtn.setEnabled(true);
                WaitingUtils.cancel();
            }

            @Override
            public void onErrorResult(Exception e) {
                ToastKit.showShort(mActivity,"找回失败！");
                mFindPwdBtn.setEnabled(true);
                WaitingUtils.cancel();
            }
        });
    }
}
