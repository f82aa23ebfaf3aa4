// Stand-in for the drop-down filter menu library's DropDownMenu (com.baiiu.filter, not served by any registry
// here): a small working replacement written from the app's callers.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

/**
 * A strip of tabs, one per menu of the adapter, over the content given as this view's child in the layout
 * (the content fills the space below the strip). Tapping a tab opens that menu's panel below the strip over
 * a dimmed content; tapping it again, or the dimmed part, closes it.
 */
public class DropDownMenu extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int OPEN_COLOR = 0xFFE5332A;

    private final LinearLayout mTabStrip;
    private final FrameLayout mBody;
    private final View mMask;
    private final FrameLayout mPanels;
    private int mOpenPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(HORIZONTAL);
        mTabStrip.setBackgroundColor(Color.WHITE);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mBody = new FrameLayout(context);
        addView(mBody, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mMask = new View(context);
        mMask.setBackgroundColor(0x88000000);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mBody.addView(mMask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPanels = new FrameLayout(context);
        mPanels.setVisibility(GONE);
        mBody.addView(mPanels, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the children written in the layout under the tab strip, as the content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int ownViews = indexOfChild(mBody) + 1;
        int index = 0;
        while (getChildCount() > ownViews) {
            View content = getChildAt(ownViews);
            removeViewAt(ownViews);
            mBody.addView(content, index++, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Makes one tab per menu, titled by the adapter, and each menu's panel.
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        mTabStrip.removeAllViews();
        mPanels.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_COLOR);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            mTabStrip.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            View panel = adapter.getView(i, mPanels);
            if (panel == null || panel.getParent() != null) {
                // No panel of its own: an empty one keeps each panel at its tab's index.
                panel = new View(getContext());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            mPanels.addView(panel, params);
        }
    }

    /**
     * Shows text as the title of the tab at position (e.g. the choice made in its menu).
     */
    public void setPositionIndicatorText(int position, String text) {
        ((TextView) mTabStrip.getChildAt(position)).setText(text);
    }

    private void open(int position) {
        for (int i = 0; i < mPanels.getChildCount(); i++) {
            mPanels.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(i == position ? OPEN_COLOR : TEXT_COLOR);
        }
        mMask.setVisibility(VISIBLE);
        mPanels.setVisibility(VISIBLE);
        mOpenPosition = position;
    }

    /**
     * Closes the open panel, if any.
     */
    public void close() {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(TEXT_COLOR);
        }
        mMask.setVisibility(GONE);
        mPanels.setVisibility(GONE);
        mOpenPosition = -1;
    }
}
