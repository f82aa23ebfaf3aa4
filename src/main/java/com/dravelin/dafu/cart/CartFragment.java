/*
 * Shows the shopping cart as an expandable list of groups that each hold items, and lets the user
 * select, delete or settle them. initData fetches the cart when the fragment is created, on
 * pull-to-refresh and on every CartEvent posted to the event bus. Each successful fetch replaces
 * the shared car model and adapter and leaves the list in normal (non-edit) mode. The adapter
 * reports selection changes back through update, which redraws the count, the total and the
 * select-all box. edit, selectAll, delete and settlement each walk car's groups and items, then
 * notify the adapter so the list redraws.
 */
package com.dravelin.dafu.cart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.RefreshBaseFragment;
import com.dravelin.dafu.bean.Car;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.event.CartEvent;
import com.dravelin.dafu.service.ShopCarService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.dialog.SelectDialog;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.shoppingcar.ExpandableListAdapter;
import com.dravelin.dafu.ui.shoppingcar.SmoothCheckBox;
import com.dravelin.dafu.ui.shoppingcar.UpdateView;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.utils.ToastKit;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */

public class CartFragment extends RefreshBaseFragment implements UpdateView {


    /**
     * Host activity, captured once in activityCreated and used as the context for service calls,
     * the adapter, toasts and dialogs.
     */
    private Activity mActivity;
    /**
     * Last cart the server returned; null until the first fetch succeeds, which is why edit,
     * selectAll and settlement return early on null.
     */
    private Car car;
    private ExpandableListAdapter adapter;
    /**
     * True while the footer shows settlement and false while it shows delete; edit() reads this
     * flag and flips it.
     */
    boolean notInEditMode = true; //编辑模式
    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.header_cart_edit_tv)
    private TextView mHeaderCartEditTv;//编辑
    @ViewById(R.id.expandableListView)
    private ExpandableListView mExpandableListView;
    @ViewById(R.id.btn_del)
    private Button mBtnDel;//删除
    @ViewById(R.id.btn_Settlement)
    private Button mBtnSettlement;//结算
    @ViewById(R.id.cart_cb_SelectAll)
    private SmoothCheckBox mCartCbSelectAll;
    @ViewById(R.id.cart_tv_AllMoney)
    private TextView mCartTvAllMoney;// 总价
    private GlideHelper mGlideHelper;
    private SelectDialog mSelectDialog;
    private AbsListView.OnScrollListener mOnScrollListener;
    private ArrayList<String> mDataS;
    /**
     * Comma-joined ids of the items chosen for deletion. btnDelClick rebuilds it on each click,
     * and the confirm dialog's callback reads it later.
     */
    private String CarIds = "";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_cart, containerView, false);
        // The swipe layout field is inherited, and it is bound here so that the base class and the
        // scroll listener can toggle it.
        mSwipeRefreshLayout = rootView.findViewById(R.id.cart_swipe_refresh_layout);
        return rootView;
    }

    @Override
    public void activityCreated() {
        //注册订阅者
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        // The Glide helper uses the application context, so it does not hold the activity; the
        // adapter receives it for loading item images.
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        //初始化头部UI
        initHeader();
        //初始化视图
        initView();
        //初始化数据
        initData();
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        setRefresh(true);
        // The footer is zeroed before reloading. initData's request completes asynchronously, so
        // setRefresh(false) runs right after the request is issued.
        update(false, 0, 0.00);
        initData();
        initView();
        setRefresh(false);
    }

    public void initHeader() {
        mHeaderTitleTv.setText("购物车");
        mHeaderCartEditTv.setVisibility(View.VISIBLE);
        mHeaderBackIv.setVisibility(View.GONE);
    }

    public void initData() {
        // Fetches the whole cart. Errors are ignored, so the list keeps whatever it showed before.
        ShopCarService.me.car(mActivity)
                .execute(new HttpHeaderCallBack<Car>() {
                    @Override
                    public void onErrorResult(Exception e) {

                    }

                    @Override
                    public void onSuccessResult(Car entity) {
                        car = entity;
                        // Every success builds a fresh adapter on the new cart and registers this
                        // fragment as its UpdateView, so earlier on-screen selection is discarded.
                        adapter = new ExpandableListAdapter(mActivity, entity, mGlideHelper);
                        adapter.setChangedListener(CartFragment.this);
                        mExpandableListView.setAdapter(adapter);
                        //全部展开
                        for (int i = 0; i < car.getCarList().size(); i++) {
                            mExpandableListView.expandGroup(i);
                        }
                        // Forcing false lets edit() flip it back to true, so a freshly loaded cart
                        // appears in normal mode: manage label, delete hidden, settlement shown.
                        notInEditMode = false;
                        edit();
                    }
                });

    }

    /**
     * Runs on the main thread because it touches views; any CartEvent triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CartEvent event) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering twice if registration never happened or already ended.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化视图
     */
    public void initView() {
        mExpandableListView.setGroupIndicator(null);
        //屏蔽group点击事件
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so groups cannot be collapsed by tapping.
                return true;
            }
        });
        //实例话滑动事件
        mOnScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (visibleItemCount > 0) {
                    // The flat row index is converted into a packed group/child position; a child
                    // value of -1 means the row is a group header.
                    long pos = mExpandableListView.getExpandableListPosition(firstVisibleItem);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                    int childPosition = ExpandableListView.getPackedPositionChild(pos);
                    //we know that the first item is a group item so
                    //we will check if it is on the top (non-sticky)
                    if (groupPosition == 0 && childPosition == -1
                            && mExpandableListView.getChildAt(0).getTop() == 0) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                }
                mSwipeRefreshLayout.setEnabled(enable);
            }
        };
        //解决ExpandableListView和SwipeRefreshLayout共用滑动冲突的问题
        mExpandableListView.setOnScrollListener(mOnScrollListener);


    }

    @Override
    public void update(boolean checkedState, int count, double totalPrice) {
        // Adapter callback and reset path: it redraws the button count, the total and the
        // select-all box from the given values.
        mBtnSettlement.setText("结算" + "(" + count + ")");
        mCartTvAllMoney.setText("￥" + totalPrice);
        mCartCbSelectAll.setChecked(checkedState);
        if (car != null) {
            // Once the adapter reports nothing selected, the cart's stored totals are zeroed too,
            // so a later selectAll starts counting from zero.
            if (car.getAllcount() != 0 && count == 0) {
                car.setAllcount(0);
            }
            if (car.getAllmoney() != 0 && totalPrice == 0) {
                car.setAllmoney(0);
            }
        }
    }

    @OnClick(R.id.header_cart_edit_tv)
    private void headerCartEditTvClick(TextView view) {
        edit();

    }

    @OnClick(R.id.cart_cb_SelectAll)
    private void cartCbSelectAllClick(SmoothCheckBox view) {
        selectAll();
    }

    /**
     * 编辑
     */
    private void edit() {
        // Entering edit mode marks every item as editing, shows delete and hides settlement.
        // Leaving reverses all three. Until a cart has loaded there is nothing to edit.
        if (car == null) {
            return;
        }
        // Toggle: entering edit mode marks every item as editing, shows delete and hides
        // settlement; leaving reverses all three.
        if (notInEditMode) {
            notInEditMode = false;
            mHeaderCartEditTv.setText("完成");
            for (int i = 0; i < car.getCarList().size(); i++) {
                for (int j = 0; j < car.getCarList().get(i).getWorkList().size(); j++) {
                    car.getCarList().get(i).getWorkList().get(j).setIsedit(true);
                }
            }
            mBtnDel.setVisibility(View.VISIBLE);
            mBtnSettlement.setVisibility(View.GONE);
        } else {
            notInEditMode = true;
            mHeaderCartEditTv.setText("管理");
            for (int i = 0; i < car.getCarList().size(); i++) {
                for (int j = 0; j < car.getCarList().get(i).getWorkList().size(); j++) {
                    car.getCarList().get(i).getWorkList().get(j).setIsedit(false);
                }
            }
            mBtnDel.setVisibility(View.GONE);
            mBtnSettlement.setVisibility(View.VISIBLE);
        }

        // adapter is non-null here because it is assigned in the same callback that sets car.
        adapter.notifyDataSetChanged();

    }

    /**
     * 全选
     */
    private void selectAll() {
        if (car == null) {
            return;
        }
        // Totals start from the stored values so that selecting all only adds items that were not
        // yet selected. For example, with 1 item worth 20 already selected and two more at 10 and
        // 5, the result is count 3 and total 35.
        int allcount = car.getAllcount(); //总数
        double allmoney = car.getAllmoney();//总钱数
        // When the box reads unchecked, the click selects everything; otherwise it clears
        // everything.
        if (!mCartCbSelectAll.isChecked()) {//全选
            car.setAllSelect(true);
            for (int i = 0; i < car.getCarList().size(); i++) {
                car.getCarList().get(i).setIsselected(true);
                for (int j = 0; j < car.getCarList().get(i).getWorkList().size(); j++) {
                    if (!car.getCarList().get(i).getWorkList().get(j).isselected()) {//当前的这一个没选中
                        allcount++;//总数加一
                        allmoney = allmoney + car.getCarList().get(i).getWorkList().get(j).getPricing();//总钱数加上当前的这一项
                        car.getCarList().get(i).getWorkList().get(j).setIsselected(true);//当前的这一项置为选中
                    }
                }
            }
        } else {//取消全选
            car.setAllSelect(false);
            for (int i = 0; i < car.getCarList().size(); i++) {
                car.getCarList().get(i).setIsselected(false);
                for (int j = 0; j < car.getCarList().get(i).getWorkList().size(); j++) {
                    car.getCarList().get(i).getWorkList().get(j).setIsselected(false);
                }
                // The zeroing happens inside the group loop, so with an empty group list the
                // stored totals carry over unchanged.
                allcount = 0;
                allmoney = 0;
            }
        }

        // The model is written back before update() so that update's zero checks see the new
        // totals.
        car.setAllmoney(allmoney);
        car.setAllcount(allcount);
        update(car.isAllSelect(), allcount, allmoney);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除
     */
    @OnClick(R.id.btn_del)
    private void btnDelClick(Button view) {
        int delCount = 0; //总数
        // Reset on each click so that ids from an earlier, cancelled dialog are not sent again.
        CarIds = "";
        for (int n = 0; n < car.getCarList().size(); n++) {
            for (int i = 0; i < car.getCarList().get(n).getWorkList().size(); i++) {
                if (car.getCarList().get(n).getWorkList().get(i).isselected()) {
                    delCount++;
                    // Each selected item adds its id followed by a comma; ids 7 and 9 give "7,9,"
                    // and delCount 2.
                    CarIds += car.getCarList().get(n).getWorkList().get(i).getCarId() + ",";
                }
            }
        }
        // The confirm dialog lists a single entry, so position 0 is the only choice that deletes.
        // Every choice dismisses the dialog.
        mSelectDialog = new SelectDialog.Builder(mActivity)
                .setBoolTitle(true)//是否需要显示上标题
                .setTitleText("确认要删除这" + delCount + "种商品吗？")
                .setTitleTextColor(Color.parseColor("#9E9E9E"))//标题文字颜色
                .setItemTextColor(Color.parseColor("#FF433A"))//文本颜色
                .setCancelTextColor(Color.parseColor("#007AFE"))//取消按钮颜色
                .setItemTextSize(Float.parseFloat("18"))//文本大小
                .setOnItemListener(new SelectDialog.DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        if (position == 0) {

                            // Deletion is sent as the CarIds value built above, not recomputed at
                            // confirm time.
                            ShopCarService.me.delCar(mActivity, CarIds)
                                    .execute(new HttpHeaderCallBack<Common>() {
                                        @Override
                                        public void onErrorResult(Exception e) {

                                        }

                                        @Override
                                        public void onSuccessResult(Common common) {
                                            if (common.getCode() == 200) {
                                                //遍历移除
                                                for (int j = 0; j < car.getCarList().size(); j++) {
                                                    for (int x = 0; x < car.getCarList().get(j).getWorkList().size(); x++) {
                                                        if (car.getCarList().get(j).getWorkList().get(x).isselected()) {
                                                            car.getCarList().get(j).getWorkList().remove(x);
                                                            // The index steps back after each removal so that
                                                            // the element which slid into slot x is still
                                                            // checked.
                                                            x--;
                                                        }
                                                    }
                                                    if (car.getCarList().get(j).isselected()) {
                                                        car.getCarList().remove(j);
                                                        j--;
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                                ToastKit.showShort(mActivity, "删除成功！");
                                                // Nothing is selected after deletion, so the footer
                                                // and the cart's stored totals are reset to zero.
                                                update(false, 0, 0);
                                            } else {
                                                ToastKit.showShort(mActivity, "删除失败，请稍后再试！");
                                            }

                                        }
                                    });


                        }
                        // Runs for every dialog item, before the delete request finishes.
                        mSelectDialog.cancel();
                    }
                })
                .build();
        // Setting the data list after build() supplies the dialog's single confirm entry.
        mDataS = new ArrayList<>();
        mDataS.add("确认");
        mSelectDialog.setDataList(mDataS);
    }

    /**
     * 结算
     */
    @OnClick(R.id.btn_Settlement)
    private void btnSettlementClick(Button view) {
        if (car == null) {
            return;
        }
        //跳转到购买页面
        String workIds = "";
        // Selected work ids are joined with trailing commas, like the delete ids, and passed to
        // the purchase screen.
        for (int n = 0; n < car.getCarList().size(); n++) {
            for (int i = 0; i < car.getCarList().get(n).getWorkList().size(); i++) {
                if (car.getCarList().get(n).getWorkList().get(i).isselected()) {
                    workIds += car.getCarList().get(n).getWorkList().get(i).getWorkId() + ",";
                }
            }
        }
        // Nothing opens when no item is selected, since workIds stays empty.
        if (!StringUtils.isBlank(workIds)) {
            UIHelper.showBuy(mActivity, workIds);
        }
    }
}
