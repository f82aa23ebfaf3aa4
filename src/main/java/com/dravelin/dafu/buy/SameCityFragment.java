/*
 * A checkout screen for buying works. On start it loads the order summary for one WorkId and shows
 * the default delivery address, the total price and the list of works, and it builds a
 * comma-joined DeptId string. The user picks Alipay or WeChat Pay and an address; address changes
 * arrive as AddressEvent through EventBus. Submitting sends buyWork with the checkbox options, and
 * the returned order data then goes to payV2 or wxPay according to PayType. AddrId, DeptId, Amount
 * and PayType are set by dialogs and callbacks and are read when the order is submitted.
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
import android.widget.CheckBox;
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

public class SameCityFragment extends BaseFragment {

    @ViewById(R.id.buy_recycler_view)
    private RecyclerView mRecyclerView;

    /**
     * Built in initView over mList, which therefore has to exist first; initData clears mList and
     * adds each loaded work through this adapter.
     */
    private mBaseQuickAdapter adapter;
    private GlideHelper mGlideHelper;
    private Activity mActivity;
    private List<Buy.DataBean.WorkListBean> mList;

    /**
     * Comma-terminated list of every work's DeptId, built in initData. For works with DeptId 3 and
     * 7 it becomes "3,7,". It starts empty, so the first entry has no leading comma.
     */
    private String DeptId = "";
    private String WorkId;
    /**
     * A value of 0 means no address is selected. sameCitySubClick refuses to submit while it is 0,
     * and a deletion event for the selected address resets it to 0.
     */
    private int AddrId = 0;
    /**
     * The raw total from the buy response; buyWork receives it as a string, while the price label
     * shows it formatted by Kit.
     */
    private double Amount;

    @ViewById(R.id.same_city_no_address)
    private TextView mSameCityNoAddress;
    @ViewById(R.id.buy_name)
    private TextView mBuyName;
    @ViewById(R.id.buy_phone)
    private TextView mBuyPhone;
    @ViewById(R.id.buy_address)
    private TextView mBuyAddress;
    @ViewById(R.id.buy_price)
    private TextView mBuyPrice;
    @ViewById(R.id.same_city_issend)
    private CheckBox mSameCityIssend;
    @ViewById(R.id.same_city_isinstall)
    private CheckBox mSameCityIsinstall;
    @ViewById(R.id.same_city_ismount)
    private CheckBox mSameCityIsmount;
    /**
     * Shows the name of the chosen payment method; only the row handlers in the pay-type dialog
     * change it.
     */
    @ViewById(R.id.same_city_pay_type)
    private TextView mSameCityPayType;
    private int PayType = 1;//默认是支付宝支付，（微信支付为2）


    /**
     * Position and WorkId go into the arguments, so a recreated fragment keeps them. initData reads
     * WorkId.
     */
    public static SameCityFragment newInstance(int position, String WorkId) {
        SameCityFragment fragment = new SameCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("WorkId", WorkId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_same_city, container, false);
    }

    /**
     * The order matters here. EventBus is registered first so address events are caught, and
     * mActivity is set before anything uses it. The IWXAPI is created before wxPay can run. mList
     * is created before initView, because the adapter's constructor passes mList to the adapter.
     */
    @Override
    public void activityCreated() {
        //注册事件
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        // The fragment needs to be built by newInstance; without arguments, getArguments() returns
        // null and this line throws.
        WorkId = getArguments().getString("WorkId");

        api = WXAPIFactory.createWXAPI(mActivity, App.AppID);

        // 将该app注册到微信
        api.registerApp(App.AppID);

        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mList = new ArrayList<>();

        initView();
        initData();
    }

    public void initView() {
        // A staggered grid with one column, which works as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new mBaseQuickAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    public void initData() {

        BuyService.me.buy(mActivity, WorkId).execute(new HttpHeaderCallBack<Buy>() {
            @Override
            public void onSuccessResult(final Buy result) {

                // A null address means there is no default. The prompt is shown and AddrId stays
                // 0, so submitting is blocked until an address is chosen.
                final Buy.DataBean.AddressBean address = result.getData().getAddress();

                if (address != null) {
                    AddrId = address.getAddrId();
                    mBuyName.setText(address.getName());
                    mBuyPhone.setText(address.getPhone());
                    // The "-" separators are removed from the full region name and the street is
                    // appended, so "X-Y-Z" plus "No.1" displays as "XYZNo.1".
                    mBuyAddress.setText(address.getFullName().replaceAll("-", "") + address.getAddr());
                } else {
                    mSameCityNoAddress.setVisibility(View.VISIBLE);
                }

                mBuyPrice.setText("￥" + Kit.me.doubleToString(result.getData().getAmount()));

                // Clearing first keeps a reload from showing the works twice.
                mList.clear();
                adapter.addData(result.getData().getWorkList());

                // Each work adds its DeptId and a comma. DeptId is not reset here, so it keeps
                // what earlier loads added.
                for (Buy.DataBean.WorkListBean work : result.getData().getWorkList()) {
                    DeptId += work.getDeptId() + ",";
                }
                Amount = result.getData().getAmount();
            }

            // Failures are ignored, so the address, price and list stay empty and Amount stays 0.
            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }


    @OnClick(R.id.same_city_choose_pay_type)
    private void sameCityChoosePayTypeClick(RelativeLayout v) {
        // The pay-type sheet is inflated from its own layout and anchored to the bottom at full
        // width.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_choose_pay_type);

        builder.fullHeight();
        builder.fullWidth();
        //设置显示的位置
        builder.gravity(true, Gravity.BOTTOM);

        final AlertDialog dialog = builder.show();

        //默认支付宝支付
        if (PayType == 1) {
            dialog.findViewById(R.id.zhifubao_select).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.weixin_select).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.weixin_select).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.zhifubao_select).setVisibility(View.GONE);
        }

        // Confirm only closes the sheet, because tapping a row already stored the choice.
        dialog.findViewById(R.id.choose_pay_type_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.zhifubao_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayType changes as soon as a row is tapped, so closing the sheet any other way
                // still keeps the last tapped method.
                PayType = 1;
                dialog.findViewById(R.id.zhifubao_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.weixin_select).setVisibility(View.GONE);
                mSameCityPayType.setText("支付宝支付");
            }
        });
        dialog.findViewById(R.id.weixin_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = 2;
                dialog.findViewById(R.id.weixin_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.zhifubao_select).setVisibility(View.GONE);
                mSameCityPayType.setText("微信支付");
            }
        });
    }

    @OnClick(R.id.same_city_choose_address)
    private void sameCityChooseAddressClick(LinearLayout v) {
        // The chosen address does not come back as a return value; it arrives later as an
        // AddressEvent handled by Event.
        UIHelper.showSelectAddress(mActivity);
    }

    // type 1: address selected; otherwise: address deleted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final AddressEvent event) {

        // The event carries only an address id, so a selection fetches the full address before the
        // fields are filled.
        if (event.getType() == 1) {
            AddressService.me.getAddressById(mActivity, event.getAddrId()).execute(new HttpHeaderCallBack<Address>() {
                @Override
                public void onSuccessResult(final Address address) {
                    // The view updates are posted to the UI thread, whatever thread the HTTP
                    // callback runs on.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This hides the no-address prompt that initData or an earlier
                            // deletion may have shown.
                            mSameCityNoAddress.setVisibility(View.GONE);
                            AddrId = address.getData().getAddrId();
                            mBuyName.setText(address.getData().getName());
                            mBuyPhone.setText(address.getData().getPhone());
                            mBuyAddress.setText(address.getData().getFullName().replaceAll("-", "") + address.getData().getAddr());
                        }
                    });


                }

                @Override
                public void onErrorResult(Exception e) {

                }
            });
        } else {
            // Any other type is treated as a deletion. Only the selected address clears the form:
            // with AddrId 5, a deletion event for 7 changes nothing.
            int addrId = event.getAddrId();
            if (AddrId == addrId) {

                AddrId = 0;
                mBuyName.setText("");
                mBuyPhone.setText("");
                mBuyAddress.setText("");
                // The prompt gets explicit text here; initData only makes the layout's text
                // visible.
                mSameCityNoAddress.setText("请您点击选择收货地址");
                mSameCityNoAddress.setVisibility(View.VISIBLE);

            }
        }
    }


    @OnClick(R.id.same_city_sub)
    private void sameCitySubClick(Button v) {

        if (AddrId == 0) {
            ToastKit.showShort(mActivity, "请先选择收货地址！");
            return;
        }

        // The delivery, installation and mounting options are read at submit time, not stored
        // earlier.
        boolean IsSend = mSameCityIssend.isChecked();
        boolean IsInstall = mSameCityIsinstall.isChecked();
        boolean IsMount = mSameCityIsmount.isChecked();

        // PayType is checked when the response arrives, not when the request is sent. The string
        // from result.getData() goes to payV2 for 1 and to wxPay for any other value.
        BuyService.me.buyWork(mActivity, WorkId, DeptId, 1, String.valueOf(Amount), IsSend, IsInstall, IsMount, PayType, AddrId).execute(new HttpHeaderCallBack<OrderInfo>() {
            @Override
            public void onSuccessResult(OrderInfo result) {
                // Only code 200 goes on to payment; any other code shows the server's message.
                if (result.getCode() == 200) {
                    if (PayType == 1) {
                        payV2(result.getData());
                    } else {
                        wxPay(result.getData());
                    }
                } else {
                    ToastKit.showShort(mActivity, result.getMsg());
                }
            }

            @Override
            public void onErrorResult(Exception e) {
                Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //-------------------------------------------------支付宝支付-----------------------------------------------------------

    private final int SDK_PAY_FLAG = 1;

    /**
     * Payment takes two steps. First the order data is exchanged with AliPayService for a signed
     * order string. Then PayTask.payV2 runs on a new thread, because it blocks until the user
     * finishes in the Alipay flow.
     */
    public void payV2(String orderUrl) {

        AliPayService.me.OrderInfo(mActivity, orderUrl).execute(new HttpHeaderCallBack<OrderInfo>() {
            @Override
            public void onSuccessResult(OrderInfo result) {
                final String orderInfo = result.getData();   // 订单信息

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The result map is not handled on the worker thread; it is passed to
                        // mHandler tagged with SDK_PAY_FLAG.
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in payV2's worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    Log.e("payResult", "payResult=" + payResult.toString());
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();

                        PayResponse response = new Gson().fromJson(resultInfo, PayResponse.class);

                        // On success the pay-success screen opens. Any other status only shows a
                        // toast and leaves the user on this checkout screen.
                        UIHelper.showPaySuccess(mActivity);

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };


    //****************************************************微信支付**************************************************************************

    private IWXAPI api;

    public void wxPay(String outTradeNo) {
        //调用微信支付授权预下单接口
        try {
            // The prepay call returns the signed fields that WeChat Pay needs. They are copied
            // into a PayReq and sent through the api registered in activityCreated.
            WxPayService.me.getprepayid(mActivity, outTradeNo).execute(new HttpHeaderCallBack<WxOrderInfo>() {
                @Override
                public void onSuccessResult(WxOrderInfo result) {
                    PayReq request = new PayReq();
                    request.appId = result.getAppid();
                    request.partnerId = result.getPartnerid();
                    request.prepayId = result.getPrepayid();
                    request.nonceStr = result.getNoncestr();
                    request.timeStamp = result.getTimestamp();
                    request.packageValue = result.getPackagestr();
                    request.sign = result.getSign();
                    request.extData = "app data"; // optional
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    api.sendReq(request);
                }

                @Override
                public void onErrorResult(Exception e) {
                    Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // This catches only exceptions thrown while the request is built or started; network
            // and server failures go to onErrorResult.
            Toast.makeText(mActivity, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each work into an item_buy_work row; the rows come from mList, which initData fills.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<Buy.DataBean.WorkListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_buy_work, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, Buy.DataBean.WorkListBean item) {

            bindWorkItem(helper, item);
        }

        protected void bindWorkItem(BaseViewHolder helper, Buy.DataBean.WorkListBean bean) {
            mGlideHelper.setRectangleImage(helper.getView(R.id.buy_work_img), bean.getPic());
            helper.setText(R.id.buy_work_name, bean.getName());
            helper.setText(R.id.buy_work_auther, bean.getAuther());
            helper.setText(R.id.buy_work_no, bean.getNo());
            helper.setText(R.id.buy_work_price, "￥" + Kit.me.doubleToString(bean.getPricing()));
            // The label comes from the work's IsMount flag, not from the mounting checkbox on this
            // screen.
            helper.setText(R.id.buy_work_specie_name, bean.isIsMount() ? "已装裱" : "未装裱");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check means unregister runs only for a subscriber that is registered, for example
        // when activityCreated never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
