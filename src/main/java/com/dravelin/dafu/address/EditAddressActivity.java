/*
 * Adds a new delivery address or edits an existing one. When an address id comes in the intent,
 * the stored address is fetched and fills the form and the three region codes. The area field
 * takes no typing: tapping it opens the region chooser and registers a local receiver. That
 * receiver turns the chosen code into the area, city and province codes. Saving validates the
 * input on a background task and then sends one create-or-update request whose outcome is shown as
 * a toast.
 */
package com.dravelin.dafu.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.dafu.R;
import com.dravelin.dafu.bean.Address;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.Region;
import com.dravelin.dafu.service.AddressService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ValidateUtil;
import com.dravelin.dafu.utils.WaitingUtils;

public class EditAddressActivity extends SwipeBackActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;

    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.edit_address_name)
    private EditText mEditAddressName;

    @ViewById(R.id.edit_address_phone)
    private EditText mEditAddressPhone;

    @ViewById(R.id.edit_address_area)
    private EditText mEditAddressArea;

    @ViewById(R.id.edit_address_addr)
    private EditText mEditAddressAddr;

    @ViewById(R.id.edit_address_isdef)
    private Switch mEditAddressIsdef;

    private Activity mActivity;
    /**
     * 0 means a new address; a nonzero value from the intent selects editing and also picks the
     * toast wording.
     */
    private int AddrId = 0;
    private IntentFilter intentFilter;
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Region codes, where 0 means not chosen; validateInput refuses to save while any of the three
     * is 0.
     */
    private int Province = 0;
    private int City = 0;
    private int Area = 0;
    /**
     * Follows the switch only through its change listener; setChecked in initData updates it only
     * when the loaded value differs from the switch's current state.
     */
    private boolean IsDefault = true;

    @Override
    public void createView() {
        setContentView(R.layout.activity_edit_address);
    }

    @Override
    public void initView() {
        mActivity = this;
        // With a null key listener the field takes no typed text, so the area can only come from
        // the region chooser.
        mEditAddressArea.setKeyListener(null);
        mEditAddressIsdef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsDefault = isChecked;
            }
        });
    }

    @Override
    public void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("编辑地址");
    }

    @Override
    public void initData() {
        AddrId = getIntent().getIntExtra("AddrId", 0);
        // Only an existing address is fetched; for 0 the form starts empty and the region codes
        // stay 0.
        if (AddrId != 0) {
            AddressService.me.getAddressById(mActivity, AddrId).execute(new HttpHeaderCallBack<Address>() {
                @Override
                public void onSuccessResult(Address address) {
                    mEditAddressIsdef.setChecked(address.getData().isIsDefault());
                    mEditAddressName.setText(address.getData().getName());
                    mEditAddressPhone.setText(address.getData().getPhone());
                    mEditAddressAddr.setText(address.getData().getAddr());
                    mEditAddressArea.setText(address.getData().getFullName());
                    // Storing the loaded codes lets an edited address be saved without choosing
                    // the area again.
                    Province = address.getData().getProvince();
                    City = address.getData().getCity();
                    Area = address.getData().getArea();
                }

                @Override
                public void onErrorResult(Exception ex) {

                }
            });
        }
    }

    @OnClick(R.id.edit_address_area)
    private void editAddressAreaClick(final EditText view) {
        // Parent code 0 and level 0 start the chooser at the top level.
        UIHelper.showChooseRegion(mActivity, 0, 0);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravelin");
        // Drops any receiver left from an earlier tap before registering a new one, so repeated
        // taps do not leave two listeners for the same broadcast.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(myBroadCastReceiver);
        myBroadCastReceiver = new MyBroadCastReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(myBroadCastReceiver, intentFilter);
    }

    @OnClick(R.id.edit_address_btn)
    private void editAddressBtnClick(final Button view) {
        String Name = mEditAddressName.getText().toString();
        String Addr = mEditAddressAddr.getText().toString();
        String Phone = mEditAddressPhone.getText().toString();
        WaitingUtils.init(this);
        new submitAsyncTask().execute(Name, Addr, Phone);
    }

    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The chooser sends the code as a String, so it is parsed back to an int here.
            int Code = Integer.parseInt(intent.getExtras().get("Code").toString());
            AddressService.me.getRegionByCode(mActivity, Code).execute(new HttpHeaderCallBack<Region>() {
                @Override
                public void onSuccessResult(Region region) {
                    // The response is read as area, city and province at indices 0, 1 and 2, so it
                    // needs at least three entries; the area's full name is what the field shows.
                    mEditAddressArea.setText(region.getData().get(0).getFullName());
                    Area = region.getData().get(0).getCode();
                    City = region.getData().get(1).getCode();
                    Province = region.getData().get(2).getCode();

                    // Unregistering only after a successful lookup means a failed lookup leaves
                    // the receiver listening until the next tap or onDestroy.
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(myBroadCastReceiver);
                }

                @Override
                public void onErrorResult(Exception ex) {

                }
            });
        }

    }

    /**
     * Validation runs in doInBackground, and its result is handled on the UI thread in
     * onPostExecute.
     */
    private class submitAsyncTask extends AsyncTask<String, Integer, String> {

        private String Name;
        private String Addr;
        private String Phone;

        public submitAsyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The argument order is Name, Addr, Phone, as passed by editAddressBtnClick.
            return validateInput(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            showError(result);
        }

        /**
         * 验证输入框是否合法
         */
        protected String validateInput(String Name, String Addr, String Phone) {
            this.Name = Name;
            this.Addr = Addr;
            this.Phone = Phone;
            // The checks run in a fixed order and the first failure is returned as a code; null
            // means every check passed. For example, a blank name together with a bad phone yields
            // only NO_NAME.
            if (StringUtils.isBlank(this.Name)) {
                return "NO_NAME";
            }
            if (StringUtils.isBlank(this.Phone)) {
                return "NO_PHONE";
            }
            if (!ValidateUtil.isValidMobilePhone(this.Phone)) {
                return "ERROR_PHONE";
            }
            // Reads the activity's region fields, which the receiver or initData has set.
            if (Province == 0 || City == 0 || Area == 0) {
                return "NO_REGION";
            }
            if (StringUtils.isBlank(this.Addr)) {
                return "NO_ADDR";
            }
            return null;
        }

        protected void showError(String error) {
            // The waiting dialog is closed here only on failure; on success it stays up until the
            // CUAddress callback closes it.
            if (!StringUtils.isBlank(error)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_NAME", error)) {
                Toast.makeText(mActivity, "请输入联系人姓名！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PHONE", error)) {
                Toast.makeText(mActivity, "请输入联系方式！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_PHONE", error)) {
                Toast.makeText(mActivity, "请输入正确的联系方式！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_REGION", error)) {
                Toast.makeText(mActivity, "请选择所在区域！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_ADDR", error)) {
                Toast.makeText(mActivity, "请输入详细地址！", Toast.LENGTH_SHORT).show();
            } else {
                // Name, Addr and Phone here are the task's fields saved by validateInput; the
                // region codes and IsDefault come from the activity.
                CUAddress(Name, Province, City, Area, Addr, Phone, IsDefault);
            }
            super.onPostExecute(error);
        }

    }

    /**
     * AddrId is sent with every request, so one call creates an address when it is 0 and updates
     * it otherwise. Code 200 counts as success and closes the screen; any other code shows the
     * server message and keeps the form open.
     */
    public void CUAddress(String Name, int Province, int City, int Area, String Addr, String Phone, boolean IsDefault) {
        AddressService.me.CUAddress(mActivity, Name, AddrId, Province, City, Area, Addr, Phone, IsDefault).execute(new HttpHeaderCallBack<Common>() {
            @Override
            public void onSuccessResult(Common common) {
                if (common.getCode() == 200) {
                    Toast.makeText(mActivity, (AddrId == 0 ? "添加" : "修改") + "成功!", Toast.LENGTH_SHORT).show();
                    WaitingUtils.cancel();
                    finish();
                } else {
                    Toast.makeText(mActivity, common.getMsg(), Toast.LENGTH_SHORT).show();
                    WaitingUtils.cancel();
                }
            }

            @Override
            public void onErrorResult(Exception ex) {
                Toast.makeText(mActivity, (AddrId == 0 ? "添加" : "修改") + "失败!", Toast.LENGTH_SHORT).show();
                WaitingUtils.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes a receiver that is still registered because the chooser never returned a
        // code or its lookup failed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCastReceiver);
    }

}
