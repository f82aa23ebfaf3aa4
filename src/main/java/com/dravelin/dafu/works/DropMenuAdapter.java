/*
 * Supplies a two-tab drop-down filter menu. The tab titles come from the array given to the
 * constructor. getView builds a single-choice list for tab 0 from the work classes and for tab 1
 * from the work types, each headed by an added catch-all row with id 0. Picking a row writes the
 * row's dictionary id, the tab index and the row name into the FilterUrl singleton, then calls the
 * listener. The listener only receives 0 and empty strings, so the choice reaches it through
 * FilterUrl alone.
 */
package com.dravelin.dafu.works;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.dravelin.dafu.bean.WorkClasses;
import com.dravelin.dafu.ui.dropdownmenu.entity.FilterUrl;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {
    /**
     * Sets the tab count; getView only builds content for indices 0 and 1.
     */
    private String[] titles;
    private WorkClasses workClasses;
    private final Context mContext;
    private OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(Context context, WorkClasses workClasses, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.workClasses = workClasses;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        // One tab per title. A longer array gives extra tabs whose view is whatever child the
        // container already holds at that index.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Index 3 gets no bottom margin. Every other tab gets 140dp, converted to pixels for this
        // context.
        if (position == 3) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Starts from the container's existing child at this index, which is returned unchanged
        // for any index other than 0 or 1. For 0 and 1 a fresh list view is built on every call.
        View singleListView = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                singleListView = createClassListView();
                break;
            case 1:
                singleListView = createTypeListView();
                break;
        }

        return singleListView;
    }

    /**
     * 作品分类列表
     */
    private View createClassListView() {
        // The adapter starts with no data. Rows are supplied later through setList, once the
        // catch-all entry has been prepended.
        SingleListView<WorkClasses.ClassListBean> singleListView = new SingleListView<WorkClasses.ClassListBean>(mContext)
                .adapter(new SimpleTextAdapter<WorkClasses.ClassListBean>(null, mContext) {
                    @Override
                    public String provideText(WorkClasses.ClassListBean classListBean) {
                        return classListBean.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView filterCheckedTextView) {
                        // 15dp of padding on the left, top and bottom, and none on the right.
                        int pxDp = UIUtil.dp(DropMenuAdapter.this.mContext, 15);
                        filterCheckedTextView.setPadding(pxDp, pxDp, 0, pxDp);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<WorkClasses.ClassListBean>() {
                    @Override
                    public void onItemClick(WorkClasses.ClassListBean item) {
                        // The id is stored as a string; the listener parses it back with
                        // Integer.parseInt. For example, the catch-all row stores "0".
                        FilterUrl.instance().singleListPosition = String.valueOf(item.getDictionaryId());
                        // Index 0 tells the listener that this choice is a class, not a type.
                        FilterUrl.instance().position = 0;
                        FilterUrl.instance().positionTitle = item.getName();

                        onFilterDone();
                    }
                });

        // The catch-all row with id 0 goes first, so choosing it resets the class filter to 0. For
        // example, server classes [A, B] become [catch-all, A, B].
        List<WorkClasses.ClassListBean> list = new ArrayList<>();
        WorkClasses.ClassListBean classListBean = new WorkClasses.ClassListBean();
        classListBean.setDictionaryId(0);
        classListBean.setName("不限类别");
        list.add(classListBean);
        // getClassList must not return null, because addAll throws NullPointerException on a null
        // collection.
        list.addAll(workClasses.getClassList());
        singleListView.setList(list, -1);

        return singleListView;
    }

    /**
     * Mirrors createClassListView for work types. The catch-all type row and the server's type
     * list feed the list, and a pick is recorded in FilterUrl under index 1.
     */
    private View createTypeListView() {
        SingleListView<WorkClasses.TypeListBean> singleListView = new SingleListView<WorkClasses.TypeListBean>(mContext)
                .adapter(new SimpleTextAdapter<WorkClasses.TypeListBean>(null, mContext) {
                    @Override
                    public String provideText(WorkClasses.TypeListBean typeListBean) {
                        return typeListBean.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView filterCheckedTextView) {
                        int pxDp = UIUtil.dp(DropMenuAdapter.this.mContext, 15);
                        filterCheckedTextView.setPadding(pxDp, pxDp, 0, pxDp);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<WorkClasses.TypeListBean>() {
                    @Override
                    public void onItemClick(WorkClasses.TypeListBean item) {
                        FilterUrl.instance().singleListPosition = String.valueOf(item.getDictionaryId());
                        // Index 1 tells the listener that this choice is a type.
                        FilterUrl.instance().position = 1;
                        FilterUrl.instance().positionTitle = item.getName();

                        onFilterDone();
                    }
                });

        List<WorkClasses.TypeListBean> list = new ArrayList<>();
        WorkClasses.TypeListBean typeListBean = new WorkClasses.TypeListBean();
        typeListBean.setDictionaryId(0);
        typeListBean.setName("不限类型");
        list.add(typeListBean);
        // getTypeList must not return null, for the same addAll reason as the class list.
        list.addAll(workClasses.getTypeList());
        singleListView.setList(list, -1);

        return singleListView;
    }

    /**
     * With no listener a pick only updates FilterUrl and nothing reloads. The fixed 0 and ""
     * arguments carry no selection data.
     */
    private void onFilterDone() {
        if (onFilterDoneListener != null)
            onFilterDoneListener.onFilterDone(0, "", "");
    }
}
