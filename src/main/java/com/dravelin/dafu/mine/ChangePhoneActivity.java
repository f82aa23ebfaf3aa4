/*
 * Lets the signed-in user move their account to a new phone number by confirming SMS codes sent to
 * both the current and the new number. Each send button asks CommService for a code and, on a 200
 * reply, locks itself behind its own 60-second CountDownTimer, kept in a field so onDestroy can
 * stop it. The submit button reads the four inputs and checks them in an AsyncTask; when all are
 * filled, it hands them to doChange, which calls UserService.bindPhone. On success the account
 * stored in App.USER_INFO is rewritten and the user info is reloaded.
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

public class ChangePhoneActivity extends SwipeBackActivity {
    /**
     * Kept so the anonymous callbacks and the inner task can pass this screen as the Context for
     * toasts and requests.
     */
    private Activity mActivity;
    /**
     * Set in initView from App.USER_INFO; the old-number send and the submit both read the account
     * from here.
     */
    private UserInfo.DataBean user;
    /** Send-button countdowns, cancelled when the screen is destroyed. */
    private CountDownTimer mOldTimer, mNewTimer;

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.change_phone_old)
    private TextView mChangePhoneOld;
    @ViewById(R.id.change_phone_old_send_vcode)
    private Button mChangePhoneOldSendVcode;
    @ViewById(R.id.change_phone_old_vcode)
    private EditText mChangePhoneOldVcode;
    @ViewById(R.id.change_phone_new)
    private EditText mChangePhoneNew;
    @ViewById(R.id.change_phone_new_send_vcode)
    private Button mChangePhoneNewSendVcode;
    @ViewById(R.id.change_phone_new_vcode)
    private EditText mChangePhoneNewVcode;
    @ViewById(R.id.change_phone_btn)
    private Button mChangePhoneBtn;

    @Override
    public void createView() {
        // Sets the layout whose ids the annotated fields name.
        setContentView(R.layout.activity_change_phone);
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("修改手机号");
    }

    @Override
    public void initView() {
        user = App.USER_INFO.getData();
        // Needs an account of at least 11 characters, or substring throws
        // StringIndexOutOfBoundsException; for example, "13812345678" shows as "138****5678".
        mChangePhoneOld.setText(user.getAccount().substring(0, 3) + "****" + user.getAccount().substring(7, 11));
    }

    @Override
    public void initData() {

    }
    //获取原手机验证码
    @OnClick(R.id.change_phone_old_send_vcode)
    private void changePhoneOldSendVcodeClick(Button btn) {
        // Sends to the stored account with code 4 (the new-number send uses 5); there is no blank
        // check here, since the number comes from the stored user, not from input.
        CommService.me.sendSms(mActivity, user.getAccount(), 4).execute(
                new HttpHeaderCallBack<Common>() {
                    @Override
                    public void onSuccessResult(Common result) {
                        // Only code 200 starts the countdown; any other code, like a failed
                        // request in onErrorResult, leaves the button usable and shows the same
                        // toast.
                        if (result.getCode() == 200) {
                            mChangePhoneOldSendVcode.setTextColor(getResources().getColor(R.color.black));
                            mChangePhoneOldSendVcode.setBackgroundResource(R.drawable.button_gray_normal);
                            // A disabled button ignores taps, so no second code can be requested
                            // until onFinish re-enables it.
                            mChangePhoneOldSendVcode.setEnabled(false);
                            // Runs for 60000 ms and updates the label every 1000 ms; a later
                            // successful send replaces the field with a fresh timer.
                            mOldTimer = new CountDownTimer(60000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    long seconds = millisUntilFinished / 1000;
                                    // The first tick usually gives about 59999 ms, so the label
                                    // reads 59. The modulo changes the label only when exactly
                                    // 60000 ms is left: that gives seconds = 60, which shows as 0.
                                    long shownSeconds = seconds % 60;
                                    mChangePhoneOldSendVcode.setText(shownSeconds + "秒后重新获取");
                                }

                                // Undoes the three changes made before the timer started and
                                // restores the original label.
                                public void onFinish() {
                                    mChangePhoneOldSendVcode.setText("获取短信验证码");
                                    mChangePhoneOldSendVcode.setTextColor(getResources().getColor(R.color.white));
                                    mChangePhoneOldSendVcode.setBackgroundResource(R.drawable.button_red_click);
                                    mChangePhoneOldSendVcode.setEnabled(true);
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
    //发送新手机验证码
    @OnClick(R.id.change_phone_new_send_vcode)
    private void changePhoneNewSendVcodeClick(Button btn) {
        // Only blankness is checked; the number is sent exactly as typed.
        String phone=mChangePhoneNew.getText().toString();
        if(StringUtils.isBlank(phone)){
            Toast.makeText(mActivity, "请先输入手机号！", Toast.LENGTH_LONG)
                    .show();
        }else{
            // Mirrors the old-number flow, but with mNewTimer, so the two countdowns run and
            // finish independently.
            CommService.me.sendSms(mActivity, phone, 5).execute(
                    new HttpHeaderCallBack<Common>() {
                        @Override
                        public void onSuccessResult(Common result) {
                            if (result.getCode() == 200) {
                                mChangePhoneNewSendVcode.setTextColor(getResources().getColor(R.color.black));
                                mChangePhoneNewSendVcode.setBackgroundResource(R.drawable.button_gray_normal);
                                mChangePhoneNewSendVcode.setEnabled(false);
                                mNewTimer = new CountDownTimer(60000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        long seconds = millisUntilFinished / 1000;
                                        long shownSeconds = seconds % 60;
                                        mChangePhoneNewSendVcode.setText(shownSeconds + "秒后重新获取");
                                    }

                                    public void onFinish() {
                                        mChangePhoneNewSendVcode.setText("获取短信验证码");
                                        mChangePhoneNewSendVcode.setTextColor(getResources().getColor(R.color.white));
                                        mChangePhoneNewSendVcode.setBackgroundResource(R.drawable.button_red_click);
                                        mChangePhoneNewSendVcode.setEnabled(true);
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
    }
    //修改手机号
    @OnClick(R.id.change_phone_btn)
    private void changePhoneBtnClick(Button btn) {
        // Started before validation: showResult cancels it when a check fails, and doChange's
        // callbacks cancel it once the request ends.
        WaitingUtils.init(mActivity);
        String account = user.getAccount();
        String oldVCode = mChangePhoneOldVcode.getText().toString();
        String newAccount = mChangePhoneNew.getText().toString();
        String newVCode = mChangePhoneNewVcode.getText().toString();
        // The array order must match the indexes read in validateInputs: account, old code, new
        // number, new code.
        new submitAsyncTask().execute(new String[]{account, oldVCode,newAccount,newVCode});
    }
    /**
     * Runs the blank checks in doInBackground and acts on the result in onPostExecute, which
     * AsyncTask runs on the UI thread, where toasts and doChange may touch views.
     */
    private class submitAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Copies of the four inputs, set in validateInputs so that showResult can pass them on to
         * doChange.
         */
        private String account, vcode,newPhone,newVCode;

        @Override
        protected String doInBackground(String... params) {
            return validateInputs(params);
        }

        protected String validateInputs(String... params) {
            account = params[0];
            vcode = params[1];
            newPhone=params[2];
            newVCode=params[3];

            // The first blank field wins, in the order account, old code, new number, new code;
            // for example, an empty old code and an empty new number give only NO_VCODE.
            if (StringUtils.isBlank(account)) {
                return "NO_NAME";
            } else if (StringUtils.isBlank(vcode)) {
                return "NO_VCODE";
            } else if (StringUtils.isBlank(newPhone)) {
                return "NO_NEWPHONE";
            }else if(StringUtils.isBlank(newVCode)){
                return "NO_NEWVCODE";
            } else {
                // null means every field is filled.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            showResult(res);
            super.onPostExecute(res);
        }

        protected void showResult(String res) {
            // A non-blank result means validation failed and no request follows, so the waiting
            // state is cleared here; with null it stays until the bindPhone request returns.
            if (!StringUtils.isBlank(res)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", res)) {
                Toast.makeText(mActivity, "请输入手机号!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_VCODE", res)) {
                Toast.makeText(mActivity, "请输入验证码!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_NEWPHONE", res)) {
                Toast.makeText(mActivity, "请输入新手机号!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_NEWVCODE", res)) {
                Toast.makeText(mActivity, "请输入新手机短信验证码!", Toast.LENGTH_SHORT).show();
            } else {
                // A null result matches none of the codes above and lands here.
                doChange(account,vcode,newPhone,newVCode);
            }
        }
    }

    private void doChange(String account, String vcode,String newPhone,String newVCode) {
        // Stays disabled until either callback re-enables it, so a second tap cannot start another
        // bindPhone while this one is pending.
        mChangePhoneBtn.setEnabled(false);
        UserService.me.bindPhone(mActivity, account, vcode,newPhone,newVCode).execute(
                new HttpHeaderCallBack<Common>() {
                    @Override
                    public void onSuccessResult(Common result) {
                        if (result.getCode() == 200) {
                            ToastKit.showShort(mActivity, "修改成功！");
                            // The stored account is the new one even if the refresh below fails.
                            App.USER_INFO.getData().setAccount(newPhone);
                            // This refresh swaps in the stored user info only when the answer is
                            // 200.
                            UserService.me.user(mActivity).execute(new HttpHeaderCallBack<UserInfo>() {
                                @Override
                                public void onSuccessResult(UserInfo info) {
                                    if (info.getCode() == 200) {
                                        App.USER_INFO = info;
                                    }
                                }

                                @Override
                                public void onErrorResult(Exception e) {

                                }
                            });
                        } else {
                            // On any code other than 200, the server's own message is shown
                            // instead of a fixed text.
                            ToastKit.showShort(mActivity, result.getMsg());
                        }

                        // Runs after both branches of the code check, so the button comes back
                        // whether the change was accepted or refused.
                        mChangePhoneBtn.setEnabled(true);
                        WaitingUtils.cancel();
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                        ToastKit.showShort(mActivity, "修改失败！");
                        mChangePhoneBtn.setEnabled(true);
                        WaitingUtils.cancel();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so its onTick and onFinish no longer update the buttons of a
        // destroyed screen; a null field means that send never succeeded.
        super.onDestroy();
        if (mOldTimer != null) {
            mOldTimer.cancel();
        }
        if (mNewTimer != null) {
            mNewTimer.cancel();
        }
    }
}
