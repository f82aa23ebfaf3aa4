/*
 * Shows the checkout screen for the works in one purchase and sends the order with a chosen
 * payment method. activityCreated reads WorkId, sets up the WeChat API and list adapter, then
 * initData loads the buyer's address, the works, the total and the department ids. Address changes
 * arrive as AddressEvent posts, and the chosen method is kept in PayType. On submit, the server's
 * order data goes either to payV2, which runs the Alipay SDK on a worker thread and reports back
 * through mHandler, or to wxPay, which sends a WeChat PayReq.
 */
package com.dravelin.dafu.buy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.dravelin.dafu.R;
import com.dravelin.dafu.alipay.PayResponse;
import com.dravelin.dafu.alipay.PayResult;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.app.BaseFragment;
import com.dravelin.dafu.bean.Address;
import com.dravelin.dafu.bean.Buy;
import com.dravelin.dafu.bean.OrderInfo;
import com.dravelin.dafu.bean.WxOrderInfo;
import com.dravelin.dafu.event.AddressEvent;
import com.dravelin.dafu.service.AddressService;
import com.dravelin.dafu.service.AliPayService;
import com.dravelin.dafu.service.BuyService;
import com.dravelin.dafu.service.WxPayService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.dialog.AlertDialog;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.utils.Kit;
import com.dravelin.dafu.utils.ToastKit;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressFragment extends BaseFragment {

    /**
     * Set in activityCreated and used as the context for every service call, toast and dialog
     * here, so nothing below works before that method runs.
     */
    private Activity mActivity;
    /**
     * Read from the arguments newInstance sets, and sent with both the initial load and the order
     * request.
     */
    private String WorkId = "";
    /**
     * Built by initData as every work's DeptId followed by a comma, so depts 3 and 5 give "3,5,",
     * and sent as-is with the order.
     */
    private String DeptId = "";
    /**
     * Zero means no delivery address is chosen: expressSubClick then refuses to order, and Event
     * resets it to zero when the current address is removed.
     */
    private int AddrId = 0;
    /**
     * 1 selects the Alipay path and 2 the WeChat path, both in the dialog and in the order
     * callback; it starts at 1.
     */
    private int PayType=1;


    @ViewById(R.id.buy_name)
    private TextView mBuyName;
    @ViewById(R.id.buy_phone)
    private TextView mBuyPhone;
    @ViewById(R.id.buy_address)
    private TextView mBuyAddress;
    @ViewById(R.id.buy_price)
    private TextView mBuyPrice;

    @ViewById(R.id.express_no_address)
    private TextView mExpressNoAddress;
    @ViewById(R.id.express_pay_type)
    private TextView mExpressPayType;

    @ViewById(R.id.buy_recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Built over mList, so items it adds land in that same list.
     */
    private mBaseQuickAdapter adapter;
    private GlideHelper mGlideHelper;
    private List<Buy.DataBean.WorkListBean> mList;

    /**
     * Raw total from the load response, sent to the server as String.valueOf, so 120.5 becomes
     * "120.5".
     */
    private double Amount;

    /**
     * Position and WorkId go into the arguments bundle, so a recreated fragment keeps them.
     */
    public static ExpressFragment newInstance(int position, String WorkId) {
        ExpressFragment f = new ExpressFragment();
        Bundle b = new Bundle();
        b.putInt("position",position);
        b.putString("WorkId",WorkId);
        f.setArguments(b);
        return f;
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_express, container, false);
    }

    @Override
    public void activityCreated() {
        // Registered before any loading so address events are not missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        mActivity=getActivity();
        WorkId=getArguments().getString("WorkId");
        // wxPay uses api later, so it must be created and registered with App.AppID before any
        // payment starts.
        api = WXAPIFactory.createWXAPI(mActivity,App.AppID);
        api.registerApp(App.AppID);
        mGlideHelper=new GlideHelper(mActivity.getApplicationContext());
        mList=new ArrayList<Buy.DataBean.WorkListBean>();
        initView();
        initData();
    }

    public void initView() {
        //设置瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter takes mList as its backing list, so mList must be created before initView
        // runs.
        adapter=new mBaseQuickAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    public void initData() {
        // One request fills the address, price, work list, DeptId and Amount; the UI stays empty
        // until it returns.
        BuyService.me.buy(mActivity, WorkId).execute(new HttpHeaderCallBack<Buy>() {
            @Override
            public void onSuccessResult(Buy buy) {
                Buy.DataBean.AddressBean addressBean = buy.getData().getAddress();
                if (addressBean != null) {
                    AddrId = addressBean.getAddrId();
                    mBuyName.setText(addressBean.getName());
                    mBuyPhone.setText(addressBean.getPhone());
                    // Every "-" is removed from the full name before the street address is
                    // appended, so "A-B-C" plus "12 Road" shows "ABC12 Road".
                    mBuyAddress.setText(addressBean.getFullName().replaceAll("-","") + addressBean.getAddr());
                } else {
                    // Without an address AddrId stays 0, so submitting only shows a toast until
                    // one is chosen.
                    mExpressNoAddress.setVisibility(View.VISIBLE);
                }
                mBuyPrice.setText("￥" + Kit.me.doubleToString(buy.getData().getAmount()));
                // The adapter shares mList, so clearing it first leaves addData to append this
                // response's works to an empty list.
                mList.clear();
                adapter.addData(buy.getData().getWorkList());
                for (Buy.DataBean.WorkListBean work : buy.getData().getWorkList()) {
                    DeptId += work.getDeptId() + ",";
                }
                Amount=buy.getData().getAmount();
            }

            // A failed load leaves every field at its default, so AddrId stays 0 and no order can
            // be sent.
            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }

    @OnClick(R.id.express_choose_pay_type)
    private void expressChoosePayTypeClick(RelativeLayout layout){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_choose_pay_type);
        builder.fullHeight();
        builder.fullWidth();
        // The dialog fills the screen width and is pinned to the bottom edge.
        builder.gravity(true, Gravity.BOTTOM);
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        // Marks whichever method PayType already holds when the dialog opens.
        if (PayType==1){
            dialog.findViewById(R.id.zhifubao_select).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.weixin_select).setVisibility(View.GONE);
        }else {
            dialog.findViewById(R.id.weixin_select).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.zhifubao_select).setVisibility(View.GONE);
        }
        // Tapping a method applies it at once, so the confirm button only has to close the dialog.
        dialog.findViewById(R.id.choose_pay_type_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.zhifubao_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType=1;
                dialog.findViewById(R.id.zhifubao_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.weixin_select).setVisibility(View.GONE);
                mExpressPayType.setText("支付宝支付");
            }
        });
        dialog.findViewById(R.id.weixin_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType=2;
                dialog.findViewById(R.id.weixin_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.zhifubao_select).setVisibility(View.GONE);
                mExpressPayType.setText("微信支付");
            }
        });
    }

    @OnClick(R.id.express_sub)
    private void expressSubClick(Button button) {
        // Blocks ordering until initData or Event has set a real address id.
        if (AddrId == 0) {
            ToastKit.showShort(mActivity, "请先选择收货地址！");
        } else {
            // Only a code of 200 goes on to payment, and the order's data string is passed
            // unchanged to the path PayType names; any other code shows the server's message.
            BuyService.me.buyWork(mActivity, WorkId, DeptId, 2, String.valueOf(Amount), false, false, false, PayType, AddrId).execute(new HttpHeaderCallBack<OrderInfo>() {
                @Override
                public void onSuccessResult(OrderInfo orderInfo) {
                    if(orderInfo.getCode()==200){
                        if(PayType==1){
                            payV2(orderInfo.getData());
                        }else {
                            wxPay(orderInfo.getData());
                        }
                    }else{
                        ToastKit.showShort(mActivity,orderInfo.getMsg());
                    }
                }
                @Override
                public void onErrorResult(Exception e) {
                    Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.express_choose_address)
    private void expressChooseAddressClick(LinearLayout layout) {
        // The choice comes back later as an AddressEvent handled by Event, not as a return value.
        UIHelper.showSelectAddress(mActivity);
    }

    /**
     * Type 1 means an address was picked, so its details are fetched by id; any other type is
     * treated as a removal and clears the form only if it names the current address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final AddressEvent event) {
        if(event.getType()==1){
            AddressService.me.getAddressById(mActivity, event.getAddrId()).execute(new HttpHeaderCallBack<Address>() {
                @Override
                public void onSuccessResult(final Address address) {
                    // Views are updated on the UI thread whatever thread the callback runs on.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the no-address prompt and stores the new id, so
                            // expressSubClick can proceed.
                            mExpressNoAddress.setVisibility(View.GONE);
                            AddrId=address.getData().getAddrId();
                            mBuyName.setText(address.getData().getName());
                            mBuyPhone.setText(address.getData().getPhone());
                            mBuyAddress.setText(address.getData().getFullName().replaceAll("-","")+address.getData().getAddr());
                        }
                    });
                }

                @Override
                public void onErrorResult(Exception e) {

                }
            });
        }else {
            int AddressId = event.getAddrId();
            // With AddrId 7, an event for 7 clears the form and resets AddrId to 0, while an event
            // for 8 is ignored.
            if (AddrId == AddressId) {
                AddrId = 0;
                mBuyName.setText("");
                mBuyPhone.setText("");
                mBuyAddress.setText("");
                mExpressNoAddress.setText("请您点击选择收货地址");
                mExpressNoAddress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tags the message payV2 sends, so handleMessage knows msg.obj holds the SDK's result map.
     */
    private final int SDK_PAY_FLAG=1;
    /**
     * Created on the main thread with the fragment, so handleMessage shows toasts and opens the
     * success screen there after the worker thread posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){@SuppressWarnings("unused")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj is the map payV2 got back from PayTask.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                Log.e("payResult","payResult="+payResult.toString());
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    Gson gson=new Gson();
                    PayResponse response1= gson.fromJson(resultInfo,PayResponse.class);
                    UIHelper.showPaySuccess(mActivity);

                } else {
                    // Any status other than 9000, including a cancelled payment, ends here.
                    Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    };
    };

    private IWXAPI api;

    /**
     * First asks the server to turn the order data into an Alipay order string, then runs PayTask
     * on a new thread so the blocking SDK call stays off the main thread.
     */
    public void payV2(String data){
        AliPayService.me.OrderInfo(mActivity, data).execute(new HttpHeaderCallBack<OrderInfo>() {
            @Override
            public void onSuccessResult(OrderInfo orderInfo) {
                final String orderInfo1 = orderInfo.getData();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        Map<String, String> result = alipay.payV2(orderInfo1, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // Hands the result to mHandler instead of touching views from the worker
                        // thread.
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onErrorResult(Exception e) {
                Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gets prepay details for the order from the server and copies them field by field into a
     * PayReq that api sends to the WeChat app.
     */
    public void wxPay(String data){
        try {
            WxPayService.me.getprepayid(mActivity, data).execute(new HttpHeaderCallBack<WxOrderInfo>() {
                @Override
                public void onSuccessResult(WxOrderInfo orderInfo) {
                    PayReq req = new PayReq();
                    req.appId			= orderInfo.getAppid();
                    req.partnerId		= orderInfo.getPartnerid();
                    req.prepayId		= orderInfo.getPrepayid();
                    req.nonceStr		= orderInfo.getNoncestr();
                    req.timeStamp		= orderInfo.getTimestamp();
                    req.packageValue	= orderInfo.getPackagestr();
                    req.sign			= orderInfo.getSign();
                    req.extData			= "app data";
                    // Needs api from activityCreated.
                    api.sendReq(req);
                }

                @Override
                public void onErrorResult(Exception e) {
                    Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch(Exception e) {
            Toast.makeText(mActivity, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering twice if the fragment was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Binds each WorkListBean in mList to an item_buy_work row.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<Buy.DataBean.WorkListBean, BaseViewHolder>{
        public mBaseQuickAdapter() {
            super(R.layout.item_buy_work, ExpressFragment.this.mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, Buy.DataBean.WorkListBean item) {
            bindWorkItem(helper,item);
        }

        protected void bindWorkItem(final BaseViewHolder helper, final Buy.DataBean.WorkListBean item) {
            ImageView workImg=helper.getView(R.id.buy_work_img);
            mGlideHelper.setRectangleImage(workImg,item.getPic());
            helper.setText(R.id.buy_work_name, item.getName());
            helper.setText(R.id.buy_work_auther, item.getAuther());
            helper.setText(R.id.buy_work_no, item.getNo());
            // Price gets the same "￥" prefix and formatting as the total.
            helper.setText(R.id.buy_work_price, "￥"+Kit.me.doubleToString(item.getPricing()));
            // Shows whether the work is mounted, from isIsMount.
            helper.setText(R.id.buy_work_specie_name, item.isIsMount()?"已装裱":"未装裱");
        }
    }
}
