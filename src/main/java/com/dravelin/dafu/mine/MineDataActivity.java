/*
 * Shows the signed-in user's profile and lets them change nickname and avatar. initView fills the
 * name and picture from the global App.USER_INFO, so that must already hold user data. The
 * nickname dialog posts the typed text and updates the label only when the reply code is 200.
 * Changing the avatar goes from the permission request to the ImageSelect picker and back to
 * onResume. onResume finds the chosen picture in the shared Bimp.tempSelectBitmap list and starts
 * uploadImageAsyncTask, which uploads it, clears the list and sends the returned server path to
 * changeAvatar before showing the new picture.
 */
package com.dravelin.dafu.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.UploadFile;
import com.dravelin.dafu.service.BaseService;
import com.dravelin.dafu.service.UploadService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.dialog.AlertDialog;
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

/**
 * 我的资料
 */
public class MineDataActivity extends SwipeBackActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;

    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    private Activity mActivity;

    private GlideHelper mGlideHelper;

    private ImageSelect mImageSelect;

    @Override
    public void createView() {
        setContentView(R.layout.activity_mine_data);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("个人资料");
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        mActivity = this;
        // GlideHelper and ImageSelect are created here, before any click can reach them, because
        // the avatar handlers below use both.
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mImageSelect = new ImageSelect(mActivity);
        // The cached user supplies name and avatar. A non-blank avatar is a path appended to
        // BaseService.BaseImgUrl, and a blank or missing one falls back to the bundled head
        // drawable.
        mMineDataNickname.setText(App.USER_INFO.getData().getNickName());
        String avatar = App.USER_INFO.getData().getAvatar();
        if (!StringUtils.isBlank(avatar)){
            mGlideHelper.setCircleImage(mMineDataHead, BaseService.BaseImgUrl+avatar);
        }else{
            mGlideHelper.resDrawableToCircleImageView(mMineDataHead, R.mipmap.dafu_head);
        }

    }

    @ViewById(R.id.mine_data_head)
    private ImageView mMineDataHead;

    @ViewById(R.id.mine_data_nickname)
    private TextView mMineDataNickname;

    /**
     * 修改昵称
     */
    @OnClick(R.id.mine_data_change_nickname)
    private void mineDataChangeNicknameClick(RelativeLayout view){
        // The dialog is built from its own layout at full width and height. Its views are looked
        // up on the shown dialog, so show() must come before the findViewById calls.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_change_nickname);
        builder.fullHeight();
        builder.fullWidth();
        final AlertDialog dialog = builder.show();
        dialog.findViewById(R.id.dialog_change_nickname_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_change_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is pressed, not when the dialog opens. It is
                // sent as typed, with no trimming or blank check.
                EditText dialogChangeNickname = dialog.findViewById(R.id.dialog_change_nickname);
                final String nickname = dialogChangeNickname.getText().toString();

                UserService.me.changeNickName(mActivity, nickname).execute(new HttpHeaderCallBack<Common>() {
                    @Override
                    public void onSuccessResult(Common res) {
                        // Any code other than 200 counts as failure and leaves the label
                        // unchanged, and the dialog closes in both cases. onErrorResult does
                        // nothing, so after a network error the dialog stays open and the user can
                        // press again.
                        if(res.getCode() == 200){
                            mMineDataNickname.setText(nickname);
                            ToastKit.showShort(mActivity, "修改成功");
                        }else {
                            ToastKit.showShort(mActivity, "修改失败");
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorResult(Exception res) {
                    }
                });
            }
        });
    }

    /**
     * 修改头像
     */
    @OnClick(R.id.mine_data_change_avatar)
    private void mineDataChangeAvatarClick(RelativeLayout view){
        setPermission();
    }

    private final int EXTERNAL_STORAGE = 213;

    private void setPermission() {
        // Asks for camera and storage access together. The outcome comes back through
        // onRequestPermissionsResult and PermissionHelper to the method annotated with this
        // request code.
        PermissionHelper.with(this)
                .requestCode(EXTERNAL_STORAGE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = EXTERNAL_STORAGE)
    private void permissionSuccess() {
        // Emptying the shared list first keeps a picture left over from elsewhere from being
        // uploaded as the avatar on the next onResume. max is set to 1, and the upload later reads
        // only the first entry.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 1;
        mImageSelect.show();
    }

    @PermissionFail(requestCode = EXTERNAL_STORAGE)
    private void permissionFail() {
        Toast.makeText(mActivity, "您没有同意授权!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ImageSelect.REQUEST_CAMERA is passed to ImageSelect. Other results are ignored here.
        if (requestCode == ImageSelect.REQUEST_CAMERA) {
            mImageSelect.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // A non-empty list means the picker has just returned a picture. This check runs on every
        // resume, so the upload task must clear the list or the same picture would be uploaded
        // again.
        if (Bimp.tempSelectBitmap.size() > 0){
            WaitingUtils.init(this);
            new uploadImageAsyncTask().execute();
        }
        super.onResume();
    }

    private class uploadImageAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and uploads only index 0, under the "avatars" name.
            // onResume has already checked that the list is non-empty.
            String upResult = UploadService.me.upImgByGet(Bimp.tempSelectBitmap.get(0), "avatars");
            // A failed upload answers null, an empty or a non-JSON body: no path then.
            try {
                UploadFile uploadFile = new Gson().fromJson(upResult, UploadFile.class);
                return uploadFile == null ? null : uploadFile.getData();
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String path) {
            // On the main thread the waiting dialog is closed and the list is cleared before the
            // result is checked, so both happen on success and on failure.
            WaitingUtils.cancel();
            Bimp.tempSelectBitmap.clear();
            if (StringUtils.isBlank(path)) {
                ToastKit.showShort(mActivity, "上传失败！");
                return;
            }
            // The uploaded file's server path is then saved as the avatar. The picture is swapped
            // only if the reply's data flag is true; a false flag changes nothing and shows no
            // message.
            UserService.me.changeAvatar(mActivity, path).execute(new HttpHeaderCallBack<Common>() {
                @Override
                public void onSuccessResult(Common res) {
                    if (res.getData()){
                        // runOnUiThread keeps the image load on the main thread, whichever thread
                        // the callback is delivered on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mGlideHelper.setCircleImage(mMineDataHead, BaseService.BaseImgUrl+path);
                            }
                        });
                    }
                }

                @Override
                public void onErrorResult(Exception res) {
                    ToastKit.showShort(mActivity, "修改失败");
                }
            });
            super.onPostExecute(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper receives the request code and permissions here. This is the route by
        // which permissionSuccess or permissionFail is reached.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }
}
