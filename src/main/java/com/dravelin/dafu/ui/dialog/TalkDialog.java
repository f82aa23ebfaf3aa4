/*
 * Shows a titled confirm dialog over the stored activity with the stored message. 取消 only
 * dismisses it, and 确定 runs the callback when one was passed.
 */
package com.dravelin.dafu.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A notice with 确定 and 取消. The callback runs only when the user confirms.
 */
public class TalkDialog {

    public interface Callback {
        void onCallback();
    }

    private Activity mActivity;

    private String mMessage;

    public TalkDialog(Activity activity, String message) {
        this.mActivity = activity;
        this.mMessage = message;
    }

    /**
     * Each call builds a new dialog. Passing null makes 确定 just dismiss it, like 取消.
     */
    public void show(final Callback callback) {
        new android.app.AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage(mMessage)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCallback();
                        }
                    }
                })
                .show();
    }
}
