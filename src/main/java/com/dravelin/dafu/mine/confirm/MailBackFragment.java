/*
 * Collects a courier company and tracking number for mailing an item back, plus the bank account
 * to be paid, and submits a buy-back confirmation. On creation it loads the platform's return
 * address into the read-only fields. The button opens a bank dialog. Once name, card number and
 * bank are all filled, the dialog closes, a waiting indicator opens, and submitAsyncTask checks
 * the two courier fields, calling confirm only when both are present.
 */
package com.dravelin.dafu.mine.confirm;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.PlatformAddress;
import com.dravelin.dafu.event.BuyBackEvent;
import com.dravelin.dafu.mine.ConfirmBuyBackActivity;
import com.dravelin.dafu.mine.WorkBuyBackActivity;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.dialog.AlertDialog;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;
import com.dravelin.dafu.utils.WaitingUtils;

import org.greenrobot.eventbus.EventBus;

public class MailBackFragment extends RefreshBaseFragment {

    private Activity mActivity;
    /**
     * Bank details from the dialog's last submit click. They prefill the dialog when it reopens,
     * and confirm sends them.
     */
    String accountName = "";
    String bankCardNum = "";
    String bankName = "";
    /**
     * Set through newInstance, and read back from its arguments when the fragment is re-created.
     */
    private int BuyBackId = 0;
    private GlideHelper mGlideHelper ;

    @ViewById(R.id.mail_back_name)
    private TextView mMailBackName;

    @ViewById(R.id.mail_back_express)
    private EditText mMailBackExpress;

    @ViewById(R.id.mail_back_express_num)
    private EditText mMailBackExpressNum;

    @ViewById(R.id.mail_back_address)
    private TextView mMailBackAddress;

    @ViewById(R.id.mail_back_phone)
    private TextView mMailBackPhone;

    @ViewById(R.id.mail_back_post_codes)
    private TextView mMailBackPostCodes;


    /**
     * BuyBackId is written both to the arguments and to the field. activityCreated overwrites the
     * field from the arguments, so the bundle value is the one that counts.
     */
    public static MailBackFragment newInstance(int position, int BuyBackId) {
        MailBackFragment f = new MailBackFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("BuyBackId", BuyBackId);
        f.setArguments(args);
        f.BuyBackId = BuyBackId;
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mail_back, container, false);
    }

    @Override
    public void activityCreated() {
        BuyBackId = getArguments().getInt("BuyBackId");
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());

        initData();
        initView();
    }

    public void initData(){
        // Fills the four address views from the response's data. Errors are ignored, leaving the
        // views as inflated.
        UserService.me.getPlatformAddress(mActivity).execute(new HttpHeaderCallBack<PlatformAddress>(){

            @Override
            public void onSuccessResult(PlatformAddress result) {
                mMailBackName.setText(result.getData().getContacts());
                mMailBackAddress.setText(result.getData().getAddress());
                mMailBackPhone.setText(result.getData().getPhone());
                mMailBackPostCodes.setText(result.getData().getPostcodes());
            }

            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }

    private void initView() {

    }


    @OnClick(R.id.mail_back_btn)
    private void mailBackBtnClick(Button btn) {
        // Reuses the dialog_bank layout stretched to full width and height, with its three fields
        // prefilled from the stored values.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.layout.dialog_bank);
        dialogBuilder.fullHeight();
        dialogBuilder.fullWidth();
        final AlertDialog dialog = dialogBuilder.show();
        final EditText nameEdit=dialog.findViewById(R.id.dialog_name);
        nameEdit.setText(accountName);
        final EditText bankEdit=dialog.findViewById(R.id.dialog_bank);
        bankEdit.setText(bankName);
        final EditText cardEdit=dialog.findViewById(R.id.dialog_bank_card_num);
        cardEdit.setText(bankCardNum);

        dialog.findViewById(R.id.dialog_bank_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_bank_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are copied to the fragment before the checks, so a rejected entry is
                // still prefilled next time. The checks run in the order name, card number, bank,
                // only the first blank one is reported, and the dialog stays open.
                accountName = nameEdit.getText().toString();
                bankName = bankEdit.getText().toString();
                bankCardNum = cardEdit.getText().toString();
                if (StringUtils.isBlank(accountName)) {
                    Toast.makeText(mActivity, "请输入姓名!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(bankCardNum)) {
                    Toast.makeText(mActivity, "请输入银行卡号!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(bankName)) {
                    Toast.makeText(mActivity, "请输入开户行!", Toast.LENGTH_SHORT).show();
                } else {

                    // Only a complete bank entry reaches this point. The waiting indicator opened
                    // here is closed later by showValidationResult or by confirm's callbacks.
                    dialog.dismiss();

                    WaitingUtils.init(mActivity);

                    String Express = mMailBackExpress.getText().toString();
                    String ExpressNum = mMailBackExpressNum.getText().toString();

                    // The courier fields are read on the main thread and passed as the task's two
                    // parameters: company first, then number.
                    new submitAsyncTask().execute(new String[] { Express, ExpressNum});
                }
            }
        });
    }

    /**
     * doInBackground checks the two strings and returns a code, which onPostExecute acts on back
     * on the main thread. The fields hold the inputs so the success path can pass them to confirm.
     */
    private class submitAsyncTask extends AsyncTask {
        private String Express;
        private String ExpressNum;

        @Override
        protected Object doInBackground(Object[] params) {

            return validateExpress((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            showValidationResult((String) result);
        }

        /**
         * Returns NO_EXPRESS if the company is blank, otherwise NO_EXPRESSNUM if the number is
         * blank, otherwise null. For example, ("", "123") gives NO_EXPRESS even though a number
         * was entered.
         */
        protected String validateExpress(String... params) {

            Express = params[0];
            ExpressNum = params[1];

            if (StringUtils.isBlank(Express)) {
                return "NO_EXPRESS";
            }

            if (StringUtils.isBlank(ExpressNum)) {
                return "NO_EXPRESSNUM";
            }

            return null;
        }

        protected void showValidationResult(String result) {

            // A non-blank code means a field was missing, so the indicator closes here. On success
            // it stays open until confirm's callback closes it.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }

            if (StringUtils.isEquals("NO_EXPRESS", result)) {
                Toast.makeText(mActivity, "请输入快递公司!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_EXPRESSNUM", result)) {
                Toast.makeText(mActivity, "请输入快递单号!", Toast.LENGTH_SHORT).show();
            } else {

                confirm(Express, ExpressNum);
            }

            super.onPostExecute(result);
        }
    }

    public void confirm(String Express, String ExpressNum){
        // Sends BuyBackId with the fixed values 2 and 0, the courier fields and the stored bank
        // details. SendBackFragment passes 1 and its chosen DeptId in these two places.
        UserService.me.confirmBuyBack(mActivity, BuyBackId, 2, 0, Express, ExpressNum, accountName, bankCardNum, bankName)
                .execute(new HttpHeaderCallBack<Common>() {

                    @Override
                    public void onSuccessResult(Common result) {
                        // Code 200 posts BuyBackEvent, closes ConfirmBuyBackActivity and calls
                        // WorkBuyBackActivity.changeSelect(5). Any other code shows the server's
                        // message. The indicator closes in both cases and on error.
                        if (result.getCode() == 200) {
                            EventBus.getDefault().post(new BuyBackEvent());
                            ToastKit.showShort(mActivity, "确认回购成功！");
                            AppManager.getAppManager().finishActivity(ConfirmBuyBackActivity.class);
                            WorkBuyBackActivity.changeSelect(5);
                        } else {
                            ToastKit.showShort(mActivity, result.getMsg());
                        }

                        WaitingUtils.cancel();
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                        WaitingUtils.cancel();
                    }
                });
    }

}
