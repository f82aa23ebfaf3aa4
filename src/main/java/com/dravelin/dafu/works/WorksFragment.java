/*
 * Lists works in a two-column staggered grid, with pull-to-refresh, paged loading, keyword search
 * and class or type filters from DropMenuAdapter. The query state is mPage, ClassId, TypeId and
 * the header text, where the placeholder text means no keyword. Each entry point (first load,
 * refresh, search, filter change and load-more) resets or advances that state, then calls
 * initData. initData appends the reply's page to mList through the adapter, and mKey drops replies
 * for a superseded keyword. Filter choices arrive through the FilterUrl singleton, which is
 * cleared when the fragment is destroyed.
 */
package com.dravelin.dafu.works;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.WorkClasses;
import com.dravelin.dafu.bean.Works;
import com.dravelin.dafu.service.WorkService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.dropdownmenu.entity.FilterUrl;
import com.dravelin.dafu.ui.http.HttpCallBack;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.recyclerview.LinearLayoutItemDecoration;
import com.dravelin.dafu.utils.Kit;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends RefreshBaseFragment implements View.OnClickListener, OnFilterDoneListener {
    @ViewById(R.id.dropDownMenu)
    private DropDownMenu dropDownMenu;
    @ViewById(R.id.header_search)
    private TextView mHeaderSearch;
    @ViewById(R.id.works_recycler_view)
    private RecyclerView mRecyclerView;

    /**
     * Passed to setAutoLoadMoreSize on each adapter built in initView.
     */
    private static final int PRELOAD_SIZE = 16;

    private Activity mActivity;
    private mBaseQuickAdapter adapter;
    /**
     * The adapter is built on this list and item clicks index into it, so both must stay in step.
     */
    private List<Works.DataBean.ListBean> mList;

    private GlideHelper mGlideHelper;

    /**
     * 1-based page number; initData always asks for 10 items per page.
     */
    private int mPage = 1;
    /**
     * 0 means no filter, matching the id of the catch-all row in each drop-down list.
     */
    private int ClassId = 0;
    private int TypeId = 0;
    /**
     * The key of the latest getWorks request.
     */
    private String mKey = "";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_works, container, false);
        // 初始化swipeRefreshLayout
        mSwipeRefreshLayout = rootView.findViewById(R.id.works_swipe_refresh_layout);
        return rootView;
    }

    /**
     * Starts the filter-menu request, then the first page request, then builds the adapter.
     * initData's reply uses the adapter, so initView must have run before that reply is handled.
     */
    @Override
    public void activityCreated() {
        mActivity = getActivity();
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mList = new ArrayList<>();
        setRefresh(true);

        initFilterData();
        initData();
        initView();
        // Added once here: initView runs again on every pull-to-refresh.
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, 0, R.drawable.white_height_divider));
        setRefresh(false);
    }

    /**
     * Builds a fresh adapter over the same mList, empties it, goes back to page 1 and requests
     * again.
     */
    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        setRefresh(true);
        initView();
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();
        setRefresh(false);
    }

    /**
     * An empty keyword shows the placeholder, which initData maps back to no keyword. The list and
     * page are then reset and page 1 is requested.
     */
    public void search(final String keyword) {
        // 设置刷新
        setRefresh(true);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHeaderSearch.setText((keyword.equals("")) ? "请输入关键字搜索作品" : keyword);
            }
        });
        mList.clear();
        mPage = 1;
        initData();
        adapter.notifyDataSetChanged();

        setRefresh(false);
    }

    /**
     * If this request fails, the drop-down menu gets no adapter and no filters can be chosen.
     */
    private void initFilterData() {
        WorkService.me.getWorkClasses(mActivity)
                .execute(new HttpCallBack<WorkClasses>() {
                    @Override
                    public void onSuccessResult(WorkClasses workClasses) {
                        initFilterDropDownView(workClasses);
                    }

                    @Override
                    public void onErrorResult(Exception e) {

                    }
                });
    }

    private void initFilterDropDownView(WorkClasses workClasses) {
        // Two titles, matching the two tab indices that DropMenuAdapter builds lists for.
        String headers[] = {"作品类别", "选择类型"};
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(mActivity, workClasses, headers, this));
    }

    public void initData() {
        String search = mHeaderSearch.getText().toString();
        // The placeholder counts as an empty keyword.
        if (search.equals("请输入关键字搜索作品")) {
            search = "";
        }
        // Only the keyword is compared. Two requests with the same keyword but a different page,
        // class or type are both accepted. For example, a load with "" followed by a search for
        // "ink" sets mKey to "ink", so the reply for "" is dropped.
        final String key = mKey = search;
        WorkService.me.getWorks(mActivity, ClassId, TypeId, mPage, 10, search)
                .execute(new HttpHeaderCallBack<Works>() {
                    @Override
                    public void onSuccessResult(Works works) {
                        // A reply for an older key is dropped: a search that opens this tab races
                        // the tab's own first load.
                        if (!key.equals(mKey)) {
                            return;
                        }
                        // addData appends, so the first page clears the list first to avoid
                        // keeping items from an earlier query.
                        if (works.getData().isFirstPage()) {
                            mList.clear();
                            setRefresh(false);
                        }
                        adapter.addData(works.getData().getList());
                        // Ends this load-more round. On the last page loadMoreEnd also stops
                        // further load-more requests.
                        adapter.loadMoreComplete();
                        if (works.getData().isLastPage()) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                    }
                });
    }

    /**
     * Replaces the layout manager and adapter on each call: two columns, vertical.
     */
    private void initView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        adapter.setAutoLoadMoreSize(PRELOAD_SIZE);
        adapter.bindToRecyclerView(mRecyclerView);
        // Shown whenever mList is empty.
        adapter.setEmptyView(R.layout.view_no_more);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request.
                mPage++;
                initData();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes into mList, the list the adapter was built on.
                UIHelper.showWorksDetails(mActivity, mList.get(position).getWorkId());
            }
        });
    }

    /**
     * The fragment clears mList and then calls notifyDataSetChanged, so it relies on the adapter
     * holding this same list.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<Works.DataBean.ListBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_work, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, Works.DataBean.ListBean item) {
            bindWorkHolder(helper, item);
        }

        /**
         * Shows the square image, the mounted or unmounted label, name, author, department and the
         * price with a yuan sign.
         */
        protected void bindWorkHolder(BaseViewHolder holder, Works.DataBean.ListBean works) {
            mGlideHelper.setSquareImage(holder.getView(R.id.item_work_img), works.getPic());
            holder.setText(R.id.item_work_specie, works.isIsMount() ? "已装裱" : "未装裱");
            holder.setText(R.id.item_work_name, works.getName());
            holder.setText(R.id.item_work_auther, works.getAuther());
            holder.setText(R.id.item_work_dept, works.getDeptName());
            holder.setText(R.id.item_work_Price, "￥" + Kit.me.doubleToString(works.getPricing()));
        }
    }

    /**
     * Opens the search screen, prefilled with the current keyword or with "" when the placeholder
     * is shown.
     */
    @OnClick(R.id.header_search_ll)
    private void headerSearchLlClick(LinearLayout linearLayout) {
        // 获取搜索框信息
        String searchText = mHeaderSearch.getText().toString();
        if (searchText.equals("请输入关键字搜索作品")) {
            searchText = "";
        }
        UIHelper.showSearch(mActivity, searchText);
    }

    /**
     * The arguments are ignored; the tab index, title and id come from FilterUrl. Tab 0 sets
     * ClassId and tab 1 sets TypeId, while the other filter keeps its value. For example, picking
     * the catch-all class parses "0" and clears the class filter. Then the list is emptied, page 1
     * is requested and the menu closes.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
        switch (FilterUrl.instance().position) {
            case 0:
                ClassId = Integer.parseInt(FilterUrl.instance().singleListPosition);
                break;
            case 1:
                TypeId = Integer.parseInt(FilterUrl.instance().singleListPosition);
                break;
        }
        mList.clear();
        adapter.notifyDataSetChanged();
        mPage = 1;
        initData();

        dropDownMenu.close();
    }

    /**
     * Clears the singleton so that a later instance does not start with this fragment's last
     * choice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FilterUrl.instance().clear();
    }
}
