/*
 * Builds a bottom sheet entirely in code. The constructor makes a root column holding an items
 * panel and a separate 取消 button, then sets the window to full width at the bottom with the
 * input-method slide animation. Every setting lives in the Builder, which the dialog keeps and
 * reads both while building the view and each time setDataList rebuilds the items panel. Item
 * buttons and 取消 all come from createButton, so they share the rounded white background, the grey
 * pressed state and the minimum height.
 */
package com.dravelin.dafu.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelin.dafu.R;

import java.util.List;

/**
 * A sheet at the bottom of the screen: an optional title, one button per item and a 取消 button.
 * setDataList fills in the items and shows the sheet. Tapping an item calls the listener with the
 * button and its position; the listener decides when to close. The sheet is built in code.
 */
public class SelectDialog extends Dialog {

    public interface DialogOnItemClickListener {
        void onItemClick(Button button, int position);
    }

    private final Builder mBuilder;

    private LinearLayout mItemsLayout;

    /**
     * The cancel colour and the text size are read once here through createView, but the title and
     * item settings are read again on every setDataList call, because the dialog keeps the Builder
     * itself.
     */
    private SelectDialog(Builder builder) {
        super(builder.mActivity, R.style.UiDialog);
        this.mBuilder = builder;
        // mBuilder must be assigned before this call, since createView reads its colour and size.
        setContentView(createView());
        // A tap outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // A transparent window background lets the rounded panels show their own corners instead
        // of a rectangle behind them.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    /** Replaces the items with one button per string and shows the sheet. */
    public void setDataList(List<String> dataList) {
        mItemsLayout.removeAllViews();
        // The title is rebuilt as well, so Builder title changes appear on the next call.
        if (mBuilder.mShowTitle) {
            TextView title = new TextView(getContext());
            title.setText(mBuilder.mTitleText);
            title.setTextColor(mBuilder.mTitleTextColor);
            title.setTextSize(13);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(14), 0, dp(14));
            mItemsLayout.addView(title);
        }
        for (int i = 0; i < dataList.size(); i++) {
            // A divider goes before every child except the first, which may be the title: a title
            // and two items give title, line, item, line, item.
            if (mItemsLayout.getChildCount() > 0) {
                addDivider(mItemsLayout);
            }
            // Copied into a final local because the click listener captures it; each button keeps
            // its own position.
            final int position = i;
            final Button button = createButton(dataList.get(i), mBuilder.mItemTextColor, false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, item taps do nothing and only 取消 or an outside tap
                    // closes the sheet.
                    if (mBuilder.mListener != null) {
                        mBuilder.mListener.onItemClick(button, position);
                    }
                }
            });
            mItemsLayout.addView(button);
        }
        show();
    }

    private View createView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // No top padding; 10 dp on the sides and bottom keeps the panels off the screen edges.
        root.setPadding(dp(10), 0, dp(10), dp(10));

        mItemsLayout = new LinearLayout(getContext());
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackground(roundRect(Color.WHITE));
        root.addView(mItemsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = createButton("取消", mBuilder.mCancelTextColor, true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the 取消 button dismisses on its own.
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8 dp gap sets 取消 apart from the items panel.
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        return root;
    }

    private Button createButton(String text, int color, boolean bold) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(mBuilder.mItemTextSize);
        // Keeps the text as given; otherwise the theme may show button text in capitals.
        button.setAllCaps(false);
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        StateListDrawable bg = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, roundRect(Color.parseColor("#E5E5E5")));
        bg.addState(new int[]{}, roundRect(Color.WHITE));
        button.setBackground(bg);
        // TextView's setMinHeight and View's setMinimumHeight are separate limits; setting both to
        // 50 dp makes it the floor under either check.
        button.setMinHeight(dp(50));
        button.setMinimumHeight(dp(50));
        return button;
    }

    private void addDivider(LinearLayout layout) {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The height 1 is in raw pixels, not dp, so the line stays one pixel thick on every
        // screen.
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // Every background here uses the same 10 dp radius, so pressed and normal states keep the
        // panel's corners.
        d.setCornerRadius(dp(10));
        return d;
    }

    private int dp(float value) {
        // Converts dp to pixels rounded to the nearest: at density 2.75, dp(10) is (int)(27.5 +
        // 0.5) = 28.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {

        private Activity mActivity;

        private boolean mShowTitle;

        /**
         * Empty by default, so a title switched on without text shows an empty row.
         */
        private String mTitleText = "";

        private int mTitleTextColor = Color.parseColor("#9E9E9E");

        private int mItemTextColor = Color.parseColor("#333333");

        private int mCancelTextColor = Color.parseColor("#007AFE");

        private float mItemTextSize = 17;

        private DialogOnItemClickListener mListener;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * The title is off unless set here; setTitleText alone shows nothing.
         */
        public Builder setBoolTitle(boolean showTitle) {
            mShowTitle = showTitle;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            mTitleTextColor = color;
            return this;
        }

        public Builder setItemTextColor(int color) {
            mItemTextColor = color;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            mCancelTextColor = color;
            return this;
        }

        /** Text size of the items and of 取消, in sp. */
        public Builder setItemTextSize(float size) {
            mItemTextSize = size;
            return this;
        }

        public Builder setOnItemListener(DialogOnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public SelectDialog build() {
            return new SelectDialog(this);
        }
    }
}
