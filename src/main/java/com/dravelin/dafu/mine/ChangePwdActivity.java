/*
 * Lets the signed-in user set a new password after confirming an SMS code sent to the current
 * account number. The send button requests a code from CommService and, on a 200 reply, locks
 * itself behind a 60-second CountDownTimer kept in mTimer for onDestroy to cancel. The submit
 * button gathers the account, the code and both password entries, checks them in an AsyncTask, and
 * when all pass calls doChange, which sends them to UserService.changePwd. A successful reply only
 * shows a toast; no stored user data is changed.
 */
package com.dravelin.dafu.mine;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.service.CommService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;
import com.dravelin.dafu.utils.WaitingUtils;

public class ChangePwdActivity extends SwipeBackActivity {
    private Activity mActivity;
    /**
     * Set in initView from App.USER_INFO; both click handlers read the account from here.
     */
    private UserInfo.DataBean user;
    /** The send button's countdown, cancelled when the screen is destroyed. */
    private CountDownTimer mTimer;

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.change_pwd_phone)
    private TextView mChangePwdPhone;
    @ViewById(R.id.change_pwd_vcode)
    private EditText mChangePwdVcode;
    @ViewById(R.id.change_pwd_send_vcode)
    private Button mChangePwdSendVcode;
    @ViewById(R.id.change_pwd_new)
    private EditText mChangePwdNew;
    @ViewById(R.id.change_pwd_new_confirm)
    private EditText mChangePwdNewConfirm;
    @ViewById(R.id.change_pwd_btn)
    private Button mChangePwdBtn;

    @Override
    public void createView() {
        setContentView(R.layout.activity_change_pwd);
        mActivity=this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("修改密码");
    }

    @Override
    public void initView() {
        user = App.USER_INFO.getData();
        // Needs an account of at least 11 characters, or substring throws; for example,
        // "13812345678" shows as "138****5678".
        mChangePwdPhone.setText(user.getAccount().substring(0, 3) + "****" + user.getAccount().substring(7, 11));
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.change_pwd_send_vcode)
    private void changePwdSendVcodeClick(Button btn){

        // Requests a code for the stored account with code 3; only a 200 reply starts the
        // countdown, and everything else shows the failure toast.
        CommService.me.sendSms(mActivity, user.getAccount(), 3).execute(
                new HttpHeaderCallBack<Common>() {
                    @Override
                    public void onSuccessResult(Common result) {
                        if (result.getCode() == 200) {
                            mChangePwdSendVcode.setTextColor(getResources().getColor(R.color.black));
                            mChangePwdSendVcode.setBackgroundResource(R.drawable.button_gray_normal);
                            mChangePwdSendVcode.setEnabled(false);
                            // Runs 60000 ms in 1000 ms steps; the disabled button cannot send
                            // again until onFinish.
                            mTimer = new CountDownTimer(60000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    long seconds = millisUntilFinished / 1000;
                                    // A remaining time of 59999 ms gives seconds = 59. The modulo only
                                    // turns a full 60 into 0.
                                    long shownSeconds = seconds % 60;
                                    mChangePwdSendVcode.setText(shownSeconds + "秒后重新获取");
                                }

                                // Reverses the colour, background and enabled changes made before
                                // the timer started.
                                public void onFinish() {
                                    mChangePwdSendVcode.setText("获取短信验证码");
                                    mChangePwdSendVcode.setTextColor(getResources().getColor(R.color.white));
                                    mChangePwdSendVcode.setBackgroundResource(R.drawable.button_red_click);
                                    mChangePwdSendVcode.setEnabled(true);
                                }
                            }.start();
                        } else {
                            Toast.makeText(mActivity, "发送失败", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                        Toast.makeText(mActivity, "发送失败", Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }

    @OnClick(R.id.change_pwd_btn)
    private void changePwdBtnClick(Button btn){
        // The account comes from the stored user, not from input, so the NO_NAME check below only
        // fails when that account is blank.
        String phone=user.getAccount();
        String VCode = mChangePwdVcode.getText().toString();
        String Password= mChangePwdNew.getText().toString();
        String confirmPassword=mChangePwdNewConfirm.getText().toString();
        // The order here must match the indexes read in validateInputs.
        new submitAsyncTask().execute(new String[]{phone,VCode,Password,confirmPassword});
    }

    /**
     * Validates in doInBackground; onPostExecute runs on the UI thread, where it shows a toast or
     * starts doChange.
     */
    private class submitAsyncTask extends AsyncTask<String, Integer, String> {
        private String Phone, VCode, Password,confirmPassword;

        @Override
        protected String doInBackground(String... params) {
            return validateInputs(params);
        }

        /**
         * The first failure wins, in the order account, code, password, confirmation, then
         * equality; for example, "abc123" against "abc124" passes every blank check and returns
         * NO_EQUALS.
         */
        protected String validateInputs(String... params) {
            Phone = params[0];
            VCode = params[1];
            Password = params[2];
            confirmPassword=params[3];
            if (StringUtils.isBlank(Phone)) {
                return "NO_NAME";
            } else if (StringUtils.isBlank(VCode)) {
                return "NO_VCODE";
            } else if (StringUtils.isBlank(Password)) {
                return "NO_PASSWORD";
            } else if (StringUtils.isBlank(confirmPassword)) {
                return "NO_CPASSWORD";
            } else if (!StringUtils.isEquals(Password,confirmPassword)) {
                return "NO_EQUALS";
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            showResult(res);
            super.onPostExecute(res);
        }

        protected void showResult(String res) {
            // A failed check means no request follows, so the waiting state is cleared here; with
            // null it is left for doChange's callbacks.
            if (!StringUtils.isBlank(res)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", res)) {
                Toast.makeText(mActivity, "请输入手机号!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_VCODE", res)) {
                Toast.makeText(mActivity, "请输入验证码!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PASSWORD", res) ) {
                Toast.makeText(mActivity, "请输入新密码!", Toast.LENGTH_SHORT).show();
            } else  if (StringUtils.isEquals("NO_CPASSWORD", res) ) {
                Toast.makeText(mActivity, "请确认新密码!", Toast.LENGTH_SHORT).show();
            } else  if (StringUtils.isEquals("NO_EQUALS", res) ) {
                Toast.makeText(mActivity, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when validateInputs returned null.
                doChange(Phone, VCode, Password);
            }
        }
    }

    private void doChange(String account, String vCode, String password) {
        // Disabled until a callback re-enables it, so a second changePwd cannot start while one is
        // pending.
        mChangePwdBtn.setEnabled(false);
        // changePwd takes the password before the code, the reverse of doChange's own parameter
        // order.
        UserService.me.changePwd(mActivity,account,password,vCode).execute(
                new HttpHeaderCallBack<Common>() {
                    @Override
                    public void onSuccessResult(Common result) {
                        if (result.getCode() == 200) {
                            ToastKit.showShort(mActivity, "修改成功！");
                        } else {
                            ToastKit.showShort(mActivity, result.getMsg());
                        }
                        // Runs after both branches, so the button returns whether the server
                        // accepted the change or not.
                        mChangePwdBtn.setEnabled(true);
                        WaitingUtils.cancel();
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                        ToastKit.showShort(mActivity, "修改失败！");
                        mChangePwdBtn.setEnabled(true);
                        WaitingUtils.cancel();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a running countdown from touching the send button after the screen is
        // gone; null means no code was ever sent successfully.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
