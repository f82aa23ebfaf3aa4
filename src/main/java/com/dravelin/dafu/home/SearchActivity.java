/*
 * Shows suggested search keywords and hands the chosen key back through a SearchEvent on the
 * default EventBus. createView reads the "Key" extra, initView puts it in the search box and
 * builds a three-column keyword grid, and initData fills that grid from HomeService. The
 * keyboard's search action, a keyword tap and the cancel button each post the event and then close
 * the screen through AppManager; cancel sends an empty key.
 */
package com.dravelin.dafu.home;

import android.app.Activity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravelin.dafu.R;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.bean.KeyWord;
import com.dravelin.dafu.event.SearchEvent;
import com.dravelin.dafu.service.HomeService;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 搜索
 */
public class SearchActivity extends SwipeBackActivity {

    @ViewById(R.id.header_search)
    private EditText mHeaderSearch;
    @ViewById(R.id.search_recycler_view)
    private RecyclerView mRecyclerView;

    private Activity mActivity;
    private BaseQuickAdapter adapter;
    /**
     * Keyword list shown by the adapter; it is cleared before each new answer is added.
     */
    private List<KeyWord.DataBean> mList;

    /**
     * Starting key from the launching intent, null when the extra is missing.
     */
    private String Key;

    @Override
    public void createView() {
        setContentView(R.layout.activity_search);
        // Read here so initView can place it in the search box.
        Key = getIntent().getStringExtra("Key");
    }

    @Override
    protected void initHeader() {
        super.initHeader();
    }

    @Override
    public void initView() {
        mHeaderSearch.setText(Key);
        // mActivity and mList are set here and initData uses both, so initView has to run before
        // initData.
        mActivity = this;
        mList = new ArrayList<>();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());
        mHeaderSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits, and the box's current text becomes
                // the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    EventBus.getDefault().post(new SearchEvent(mHeaderSearch.getText().toString()));
                    AppManager.getAppManager().finishActivity();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        HomeService.me.getKeyWord(mActivity).execute(new HttpHeaderCallBack<KeyWord>() {
            @Override
            public void onSuccessResult(KeyWord keyWord) {
                // Old keywords are cleared so a repeated load replaces the list rather than
                // appending to it.
                mList.clear();
                adapter.addData(keyWord.getData());

            }
            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }

    @OnClick(R.id.header_cancel)
    private void headerCancelClick(TextView view){
        // Cancelling still posts an event, with an empty key.
        EventBus.getDefault().post(new SearchEvent(""));
        AppManager.getAppManager().finishActivity();
    }

    private class mBaseQuickAdapter extends BaseQuickAdapter<KeyWord.DataBean,BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_search, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, KeyWord.DataBean item) {
            bindKeyWord(helper,item);
        }

        protected void bindKeyWord(BaseViewHolder helper, final KeyWord.DataBean data){
            helper.setText(R.id.item_search_val, data.getValue()) ;
            // Tapping a keyword submits its own value as the key and closes the screen.
            helper.setOnClickListener(R.id.item_search_val, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SearchEvent(data.getValue()));
                    AppManager.getAppManager().finishActivity();
                }
            });
        }
    }
}
