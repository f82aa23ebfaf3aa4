package com.dravelin.dafu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.dravelin.dafu.R;

/**
 * A dialog showing one layout. Callers reach the layout's views with findViewById after
 * Builder.show(). The window has no title and no frame of its own: the layout draws everything.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context, R.style.UiDialog);
    }

    public static class Builder {

        private Context mContext;

        private int mLayoutId;

        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int mGravity = Gravity.CENTER;

        private boolean mAnimate;

        public Builder(Context context, int layoutId) {
            this.mContext = context;
            this.mLayoutId = layoutId;
        }

        public Builder fullWidth() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder fullHeight() {
            mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * Places the window at gravity; animate slides it in from the bottom edge.
         */
        public Builder gravity(boolean animate, int gravity) {
            mAnimate = animate;
            mGravity = gravity;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setContentView(mLayoutId);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(mWidth, mHeight);
            window.setGravity(mGravity);
            if (mAnimate) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
