/*
 * Collects a buy-back request: a work picked on ChooseWorkActivity, plus a certificate image and a
 * current-state image, each uploaded as soon as control returns from the picker. Tapping a select
 * row records which image slot is meant in selectType, asks for camera and storage permission, and
 * on grant opens the picker with the shared Bimp.tempSelectBitmap list emptied. onResume uploads
 * the first entry in that list and stores the returned path in certPic or nowPic. Submitting
 * checks the work and both paths in that order, then sends them with the order id; a 200 answer
 * posts BuyBackEvent and closes the screen.
 */
package com.dravelin.dafu.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.UploadFile;
import com.dravelin.dafu.event.BuyBackEvent;
import com.dravelin.dafu.service.BaseService;
import com.dravelin.dafu.service.UploadService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.dialog.ImageSelect;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.permission.PermissionFail;
import com.dravelin.dafu.ui.permission.PermissionHelper;
import com.dravelin.dafu.ui.permission.PermissionSuccess;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;
import com.dravelin.dafu.utils.WaitingUtils;

import org.greenrobot.eventbus.EventBus;

public class SubBuyBackActivity extends SwipeBackActivity {

    private final int EXTERNAL_STORAGE = 213;

    /**
     * Request code for ChooseWorkActivity. Image picker results come back on
     * ImageSelect.REQUEST_CAMERA instead (see onActivityResult).
     */
    private static final int CHOOSEWORK = 613;

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.sub_buy_back_work)
    private TextView mSubBuyBackWork;
    @ViewById(R.id.sub_buy_back_auther)
    private TextView mSubBuyBackAuther;
    @ViewById(R.id.sub_buy_back_no)
    private TextView mSubBuyBackNo;

    @ViewById(R.id.sub_buy_back_cert)
    private ImageView mSubBuyBackCert;
    @ViewById(R.id.sub_buy_back_now)
    private ImageView mSubBuyBackNow;

    private Activity mActivity;
    private GlideHelper mGlideHelper;
    private ImageSelect mImageSelect;

    /**
     * 0 is the "nothing chosen" marker that validateForm rejects; both ids are filled only by the
     * ChooseWorkActivity result.
     */
    private int WorkId = 0;
    private int OrderId = 0;
    /**
     * 1 means the certificate slot and 2 the current-state slot. It is read when an upload
     * finishes, so the image goes into whichever slot was tapped last.
     */
    private int selectType = 1;

    /**
     * Relative server paths returned by the upload; a blank value means that image has not been
     * uploaded yet. These paths, not full URLs, are what subBuyBack sends.
     */
    private String certPic = "";
    private String nowPic = "";

    @Override
    public void createView() {
        setContentView(R.layout.activity_sub_buy_back);
        mActivity = this;
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mImageSelect = new ImageSelect(mActivity);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("申请回购");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @OnClick(R.id.sub_buy_back_choose_work_rl)
    private void subBuyBackChooseWorkClick(RelativeLayout view) {
        Intent intent = new Intent(mActivity, ChooseWorkActivity.class);
        startActivityForResult(intent, CHOOSEWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // image picker result
            case ImageSelect.REQUEST_CAMERA:
                mImageSelect.onActivityResult(requestCode, resultCode, data);
                break;
            case CHOOSEWORK:
                // A chooser closed without setting a result gives null data, and the earlier
                // choice is kept. Missing id extras fall back to 0, which fails validation.
                if (data != null) {
                    WorkId = data.getIntExtra("WorkId", 0);
                    OrderId = data.getIntExtra("OrderId", 0);
                    mSubBuyBackWork.setText(data.getStringExtra("Name"));
                    // Switching to black marks a row as filled in place of its placeholder look.
                    mSubBuyBackWork.setTextColor(getResources().getColor(R.color.text_color_black));
                    mSubBuyBackAuther.setText(data.getStringExtra("Auther"));
                    mSubBuyBackAuther.setTextColor(getResources().getColor(R.color.text_color_black));
                    mSubBuyBackNo.setText(data.getStringExtra("No"));
                    mSubBuyBackNo.setTextColor(getResources().getColor(R.color.text_color_black));
                }
                break;
        }
    }

    @OnClick(R.id.sub_buy_back)
    private void subBuyBackClick(Button view) {
        // The waiting indicator opened here is cancelled by handleValidation only when a check
        // fails.
        WaitingUtils.init(mActivity);
        new submitAsyncTask().execute();
    }

    /**
     * Validation runs in doInBackground and returns an error code, or null when everything is
     * present; onPostExecute then runs on the UI thread to toast or submit.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return validateForm(params);
        }

        @Override
        protected void onPostExecute(String error) {
            handleValidation(error);
        }

        protected String validateForm(String... params) {
            String result = null;
            // Checks run in a fixed order and report only the first gap. For example, with a work
            // chosen and neither image uploaded, the result is NO_CERTPIC.
            if (WorkId == 0) {
                result = "NO_WORK";
            } else if (StringUtils.isBlank(certPic)) {
                result = "NO_CERTPIC";
            } else if (StringUtils.isBlank(nowPic)) {
                result = "NO_NOWPIC";
            }
            return result;
        }

        protected void handleValidation(String error) {
            if (!StringUtils.isBlank(error)) {
                WaitingUtils.cancel();
            }
            // The three codes are the only non-null results validateForm produces, so a null
            // result falls through to the submit branch.
            if (StringUtils.isEquals("NO_WORK", error)) {
                Toast.makeText(mActivity, "请选择需回购作品!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CERTPIC", error)) {
                Toast.makeText(mActivity, "请选择收藏证书图!", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_NOWPIC", error)) {
                Toast.makeText(mActivity, "请选择作品现状图!", Toast.LENGTH_SHORT).show();
            } else {
                subBuyBack();
            }
            super.onPostExecute(error);
        }
    }

    private void subBuyBack() {
        // Sends the chosen work and order ids together with both uploaded image paths.
        UserService.me.subBuyBack(mActivity, WorkId, OrderId, certPic, nowPic).execute(new HttpHeaderCallBack<Common>() {

            @Override
            public void onErrorResult(Exception e) {

            }

            @Override
            public void onSuccessResult(Common result) {
                // Only code 200 counts as success. BuyBackEvent tells subscribers the list has
                // changed before AppManager is asked to finish the activity; any other code shows
                // the server's message and keeps the form open.
                if (result.getCode() == 200) {
                    ToastKit.showShort(mActivity, "提交成功！");
                    EventBus.getDefault().post(new BuyBackEvent());
                    AppManager.getAppManager().finishActivity();
                } else {
                    ToastKit.showShort(mActivity, result.getMsg());
                }
            }
        });
    }

    @OnClick(R.id.sub_buy_back_select_cert)
    private void subBuyBackSelectCertClick(RelativeLayout view) {
        // selectType must be set before the permission request, because the upload started later
        // in onResume reads it to choose the slot.
        selectType = 1;
        setPermission();
    }

    @OnClick(R.id.sub_buy_back_select_now)
    private void subBuyBackSelectNowClick(RelativeLayout view) {
        selectType = 2;
        setPermission();
    }

    private void setPermission() {
        PermissionHelper.with(this).requestCode(EXTERNAL_STORAGE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = EXTERNAL_STORAGE)
    private void permissionSuccess() {
        // Empties the shared selection and caps it at one image, so the next onResume uploads only
        // what is picked now.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 1;
        mImageSelect.show();
    }

    @PermissionFail(requestCode = EXTERNAL_STORAGE)
    private void permissionFail() {
        Toast.makeText(mActivity, "您没有同意授权!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        // onResume also runs when the picker closes, so a non-empty shared list is the signal to
        // upload.
        if (Bimp.tempSelectBitmap.size() > 0) {
            WaitingUtils.init(this);
            new uploadImageAsyncTask().execute();
        }
        super.onResume();
    }

    private class uploadImageAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onImageUploaded(result);
        }

        protected String uploadImage(Void... params) {
            // Only the first selected image is sent, tagged with the "buyback" category.
            String upResult = UploadService.me.upImgByGet(Bimp.tempSelectBitmap.get(0), "buyback");
            // A failed upload answers null, an empty or a non-JSON body: no path then.
            try {
                UploadFile file = new Gson().fromJson(upResult, UploadFile.class);
                return file == null ? null : file.getData();
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        protected void onImageUploaded(String result) {
            WaitingUtils.cancel();
            // The list is cleared whether or not the upload worked, so a later onResume does not
            // upload the same image again.
            Bimp.tempSelectBitmap.clear();
            if (StringUtils.isBlank(result)) {
                ToastKit.showShort(mActivity, "上传失败！");
                return;
            }
            switch (selectType) {
                case 1:
                    certPic = result;
                    mSubBuyBackCert.setVisibility(View.VISIBLE);
                    // The preview URL is the base image URL plus the returned relative path; for
                    // example, path a.jpg is shown from BaseImgUrl + "a.jpg".
                    mGlideHelper.setRectangleImage(mSubBuyBackCert, BaseService.BaseImgUrl + result);
                    break;
                case 2:
                    nowPic = result;
                    mSubBuyBackNow.setVisibility(View.VISIBLE);
                    mGlideHelper.setRectangleImage(mSubBuyBackNow, BaseService.BaseImgUrl + result);
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper routes the grant or denial to the annotated method whose requestCode
        // matches.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }
}
