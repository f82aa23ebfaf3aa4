/*
 * Shows one order's details, fetched by the id passed in the launching intent, and lets the user
 * pay for it, confirm receipt or delete it. createView reads the id and creates the WeChat API
 * object, and initView stores the activity and image helper that every later request and dialog
 * uses. initData then fills the status, address, artwork list and delivery section, and stores the
 * order number and payment type that the pay button reads. Alipay runs its blocking call on a
 * worker thread and posts the result map to mHandler on the main thread; WeChat sends a prepared
 * request through api. Confirming receipt reloads the order and posts an OrderEvent on EventBus.
 */
package com.dravelin.dafu.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.OrderDet;
import com.dravelin.dafu.bean.OrderInfo;
import com.dravelin.dafu.bean.WxOrderInfo;
import com.dravelin.dafu.event.OrderEvent;
import com.dravelin.dafu.service.AliPayService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.service.WxPayService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.dialog.AlertDialog;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.Kit;
import com.dravelin.dafu.utils.ToastKit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends SwipeBackActivity implements IWXAPIEventHandler {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @ViewById(R.id.order_details_ordernum)
    private TextView mOrderDetailsOrdernum;

    @ViewById(R.id.order_details_status_ico)
    private ImageView mOrderDetailsStatusIco;

    @ViewById(R.id.order_details_contacts)
    private TextView mOrderDetailsContacts;

    @ViewById(R.id.order_details_phone)
    private TextView mOrderDetailsPhone;

    @ViewById(R.id.order_details_status)
    private TextView mOrderDetailsStatus;

    @ViewById(R.id.order_details_address)
    private TextView mOrderDetailsAddress;

    @ViewById(R.id.order_details_time)
    private TextView mOrderDetailsTime;

    @ViewById(R.id.order_details_pay_type)
    private TextView mOrderDetailsPayType;

    @ViewById(R.id.order_details_type)
    private TextView mOrderDetailsType;

    @ViewById(R.id.order_details_is_send)
    private TextView mOrderDetailsIsSend;

    @ViewById(R.id.order_details_is_mount)
    private TextView mOrderDetailsIsMount;

    @ViewById(R.id.order_details_is_install)
    private TextView mOrderDetailsIsInstall;

    @ViewById(R.id.order_details_send_name)
    private TextView mOrderDetailsSendName;

    @ViewById(R.id.order_details_send_phone)
    private TextView mOrderDetailsSendPhone;

    @ViewById(R.id.order_details_install_name)
    private TextView mOrderDetailsInstallName;

    @ViewById(R.id.order_details_install_phone)
    private TextView mOrderDetailsInstallPhone;

    @ViewById(R.id.order_details_express_name)
    private TextView mOrderDetailsExpressName;

    @ViewById(R.id.order_details_express_num)
    private TextView mOrderDetailsExpressNum;

    @ViewById(R.id.order_details_pay)
    private Button mOrderDetailsPay;

    @ViewById(R.id.order_details_confirm_ll)
    private RelativeLayout mOrderDetailsConfirmLl;

    @ViewById(R.id.order_details_work)
    private RecyclerView mOrderDetailsWork;

    @ViewById(R.id.order_details_address_rl)
    private RelativeLayout mOrderDetailsAddressRl;

    @ViewById(R.id.order_details_samecity)
    private LinearLayout mOrderDetailsSamecity;

    @ViewById(R.id.order_details_express)
    private LinearLayout mOrderDetailsExpress;

    /**
     * Read from the "Id" intent extra and 0 when that extra is absent; the detail, confirm-receipt
     * and delete requests all send it.
     */
    private int OrderId;

    private GlideHelper mGlideHelper;

    private Activity mActivity;

    /**
     * Holds the artwork list from the latest detail response; the adapter constructor passes this
     * field's current value to the library before initData replaces it.
     */
    private List<OrderDet.DataBean.OrderWorkListBean> mOrderWorkList;

    /**
     * Stays empty until initData succeeds, so a pay click before the order loads sends an empty
     * order number.
     */
    private String OrderNum = "";

    /**
     * 1 selects Alipay; 0, before the order loads, or any other value selects WeChat.
     */
    private int PayType = 0;

    /**
     * 微信 API
     */
    private IWXAPI api;

    /**
     * 支付宝支付结果的消息标识
     */
    private final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is constructed on the main thread, so the payment result handled
     * here can show toasts and open screens even though payV2 produces it on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in payV2's worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    Log.e("payResult", "payResult=" + payResult.toString());
                    // 获取同步返回的结果信息
                    String jsonResult = payResult.getResult();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        PayResponse payResponse = new Gson().fromJson(jsonResult, PayResponse.class);
                        UIHelper.showPaySuccess(mActivity);

                    } else {
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void createView() {
        // This instance, keyed by App.AppID, is the one wxPay later uses to send the payment
        // request.
        api = WXAPIFactory.createWXAPI(this, App.AppID);
        setContentView(R.layout.activity_order_details);
        OrderId = getIntent().getIntExtra("Id", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
        mHeaderTitleTv.setText("我的订单");
    }

    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
    }

    @Override
    public void initData() {
        // Requires initView to have set mActivity and mGlideHelper, since both are used for the
        // request and in the callback.
        UserService.me.orderDet(mActivity, OrderId).execute(new HttpHeaderCallBack<OrderDet>() {
            @Override
            public void onErrorResult(Exception e) {
                ToastKit.showShort(mActivity, "服务器请求错误");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccessResult(OrderDet data) {
                OrderDet.DataBean mData = data.getData();
                mOrderDetailsOrdernum.setText(mData.getOrderNum());
                // Statuses 1 to 4 each pick their own icon; any other value leaves the icon from
                // the layout unchanged.
                switch (mData.getStatus()) {
                    case 1:
                        mGlideHelper.resDrawableToImageView(mOrderDetailsStatusIco, R.mipmap.orderimg5);
                        break;
                    case 2:
                        mGlideHelper.resDrawableToImageView(mOrderDetailsStatusIco, R.mipmap.orderimg6);
                        break;
                    case 3:
                        mGlideHelper.resDrawableToImageView(mOrderDetailsStatusIco, R.mipmap.orderimg7);
                        break;
                    case 4:
                        mGlideHelper.resDrawableToImageView(mOrderDetailsStatusIco, R.mipmap.orderimg8);
                        break;
                }
                // Without an address the whole address row is hidden, and the status text is then
                // never set either.
                if (mData.getAddr() != null) {
                    mOrderDetailsStatus.setText(mData.getStatusText());
                    mOrderDetailsContacts.setText(mData.getAddr().getName());
                    mOrderDetailsPhone.setText(mData.getAddr().getPhone());
                    // Hyphens are stripped from the region name before the street is appended, so
                    // a region "A-B-C" with street "D" shows as "ABCD".
                    mOrderDetailsAddress.setText(mData.getAddr().getFullName().replaceAll("-", "") + mData.getAddr().getAddr());
                } else {
                    mOrderDetailsAddressRl.setVisibility(View.GONE);
                }
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                        1, StaggeredGridLayoutManager.VERTICAL);
                mOrderDetailsWork.setLayoutManager(staggeredGridLayoutManager);
                // On the first load mOrderWorkList is still null here, so the adapter starts empty
                // and addData then appends the freshly received list.
                mOrderWorkBaseQuickAdapter mBaseQuickAdapter = new mOrderWorkBaseQuickAdapter();
                mOrderWorkList = mData.getOrderWorkList();
                mBaseQuickAdapter.addData(mOrderWorkList);
                mOrderDetailsWork.setAdapter(mBaseQuickAdapter);
                mOrderDetailsTime.setText(mData.getCreateTime());
                // The label follows the same rule as the pay button: 1 is Alipay, every other
                // value WeChat.
                mOrderDetailsPayType.setText(mData.getPayType() == 1 ? "支付宝" : "微信");
                mOrderDetailsType.setText(mData.getType() == 1 ? "同城上门" : "快递配送");
                mOrderDetailsIsSend.setText(mData.isIsSend() ? "是" : "否");
                mOrderDetailsIsInstall.setText(mData.isIsInstall() ? "是" : "否");
                mOrderDetailsIsMount.setText(mData.isIsMount() ? "是" : "否");
                // These only switch views on and never hide them; the adapter can hide the pay
                // button again when an item has been sold.
                if (mData.getStatus() == 1) {
                    mOrderDetailsPay.setVisibility(View.VISIBLE);
                } else if (mData.getStatus() == 3) {
                    mOrderDetailsConfirmLl.setVisibility(View.VISIBLE);
                }
                // These two values are what orderDetailsPayClick later sends to the chosen payment
                // route.
                OrderNum = mData.getOrderNum();
                PayType = mData.getPayType();
                // For same-city orders each delivery of type 1 fills the sender fields and any
                // other type fills the installer fields, so with several of one type the last
                // entry wins; express orders show only the first entry, and only when the list is
                // non-empty.
                if (mData.getDeliverys() != null) {
                    if (mData.getType() == 1) {
                        for (OrderDet.DataBean.DeliverysBean mDeliverysBean : mData.getDeliverys()) {
                            if (mDeliverysBean.getType() == 1) {
                                mOrderDetailsSendName.setText(mDeliverysBean.getName());
                                mOrderDetailsSendPhone.setText(mDeliverysBean.getContent());
                            } else {
                                mOrderDetailsInstallName.setText(mDeliverysBean.getName());
                                mOrderDetailsInstallPhone.setText(mDeliverysBean.getContent());
                            }
                        }
                        mOrderDetailsSamecity.setVisibility(View.VISIBLE);
                    } else {
                        if (mData.getDeliverys() != null && mData.getDeliverys().size() != 0) {
                            mOrderDetailsExpressName.setText(mData.getDeliverys().get(0).getName());
                            mOrderDetailsExpressNum.setText(mData.getDeliverys().get(0).getContent());
                            mOrderDetailsExpress.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        });
    }

    /**
     * 确认收货
     *
     * @param mButton 按钮
     */
    @OnClick(R.id.order_details_confirm)
    private void orderDetailsConfirmClick(Button mButton) {
        // Full-screen confirm dialog: close and cancel only dismiss it, while confirm sends the
        // receipt request and dismisses it once any response or error arrives.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, R.layout.dialog_confirm);
        mBuilder.fullHeight();
        mBuilder.fullWidth();
        final AlertDialog mDialog = mBuilder.show();
        mDialog.findViewById(R.id.dialog_cofirm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.dialog_cofirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.dialog_cofirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserService.me.confirmReceipt(mActivity, OrderId).execute(new HttpHeaderCallBack<Common>() {
                    @Override
                    public void onSuccessResult(Common data) {
                        // Only code 200 counts as success; any other code just closes the dialog
                        // and leaves the page unchanged.
                        if (data.getCode() == 200) {
                            mOrderDetailsConfirmLl.setVisibility(View.GONE);
                            // Clearing first matters because the reload's new adapter is built
                            // with this list before the fresh items are appended, so keeping the
                            // old items would show them twice.
                            mOrderWorkList.clear();
                            initData();
                            // Lets other screens subscribed to OrderEvent refresh their order
                            // lists.
                            EventBus.getDefault().post(new OrderEvent());
                        }
                        mDialog.dismiss();
                    }

                    @Override
                    public void onErrorResult(Exception e) {
                        mDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * 删除订单
     *
     * @param mTextView 按钮
     */
    @OnClick(R.id.order_details_del)
    private void orderDetailsDelClick(TextView mTextView) {
        // Shows a toast only for code 200; other codes and request errors give the user no
        // feedback.
        UserService.me.delOrder(mActivity, OrderId).execute(new HttpHeaderCallBack<Common>() {
            @Override
            public void onErrorResult(Exception e) {
            }

            @Override
            public void onSuccessResult(Common data) {
                if (data.getCode() == 200) {
                    ToastKit.showShort(mActivity, "删除成功！");
                }
            }
        });
    }

    /**
     * Binds each artwork of the order into one row of mOrderDetailsWork, built anew on every
     * detail load.
     */
    private class mOrderWorkBaseQuickAdapter extends BaseQuickAdapter<OrderDet.DataBean.OrderWorkListBean, BaseViewHolder> {

        public mOrderWorkBaseQuickAdapter() {
            super(R.layout.item_order_details_work, mOrderWorkList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDet.DataBean.OrderWorkListBean item) {

            bindWork(helper, item);
        }

        @SuppressLint("SetTextI18n")
        protected void bindWork(BaseViewHolder holder, OrderDet.DataBean.OrderWorkListBean item) {
            mGlideHelper.setRectangleImage(holder.getView(R.id.order_work_img), item.getPic());
            holder.setText(R.id.order_work_name, item.getName());
            holder.setText(R.id.order_work_auther, item.getAuther());
            holder.setText(R.id.order_work_no, item.getNo());
            holder.setText(R.id.order_work_specie, item.isIsMount() ? "已装裱" : "未装裱");
            // The price goes through Kit.me.doubleToString and gets a "￥" prefix.
            holder.setText(R.id.order_work_price, "￥" + Kit.me.doubleToString(item.getPricing()));
            // Only for unpaid orders (status 1): a sold item shows its sold mark and hides the
            // activity-wide pay button, so a single sold item blocks paying for the whole order.
            // For other statuses the mark keeps its layout visibility.
            if (item.getOrderStatus() == 1) {
                if (item.isIsSell()) {
                    mOrderDetailsPay.setVisibility(View.GONE);
                    holder.setVisible(R.id.order_work_sell_img, true);
                } else {
                    holder.setVisible(R.id.order_work_sell_img, false);
                }
            }

        }
    }

    /**
     * 支付订单
     */
    @OnClick(R.id.order_details_pay)
    private void orderDetailsPayClick(Button mButton) {
        // Dispatches on the payment type stored by initData.
        if (PayType == 1) {
            payV2(OrderNum);
        } else {
            wxPay(OrderNum);
        }
    }

    /**
     * 支付宝支付
     */
    public void payV2(String OrderNum) {
        // The server returns the ready-made order string that the Alipay SDK expects; a request
        // error is ignored without any message.
        AliPayService.me.OrderInfo(mActivity, OrderNum).execute(new HttpHeaderCallBack<OrderInfo>() {
            @Override
            public void onSuccessResult(OrderInfo data) {
                final String payInfo = data.getData();
                // PayTask.payV2 blocks until the user finishes in Alipay, so it must not run on
                // the main thread; the result goes back through mHandler.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Log.i("map", result.toString());
                        Message msg = new Message();
                        // SDK_PAY_FLAG routes the message to the payment-result case in mHandler.
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 在子线程中调起支付宝支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onErrorResult(Exception e) {

            }
        });
    }

    /**
     * 微信支付
     *
     * @param OrderNum 订单号
     */
    public void wxPay(String OrderNum) {
        // Registers App.AppID on a separate API instance; the request itself goes out through api,
        // created in createView.
        WXAPIFactory.createWXAPI(mActivity, null).registerApp(App.AppID);
        Toast.makeText(mActivity, "获取订单中...", Toast.LENGTH_SHORT).show();
        // The try block covers only building and starting the request; failures reported later
        // arrive in onErrorResult.
        try {
            WxPayService.me.getprepayid(mActivity, OrderNum).execute(new HttpHeaderCallBack<WxOrderInfo>() {
                @Override
                public void onSuccessResult(WxOrderInfo data) {
                    // Every field of the payment request is copied from the server's prepay
                    // response; only extData is a fixed string.
                    PayReq req = new PayReq();
                    req.appId = data.getAppid();
                    req.partnerId = data.getPartnerid();
                    req.prepayId = data.getPrepayid();
                    req.nonceStr = data.getNoncestr();
                    req.timeStamp = data.getTimestamp();
                    req.packageValue = data.getPackagestr();
                    req.sign = data.getSign();
                    req.extData = "app data";
                    Toast.makeText(mActivity, "正常调起支付", Toast.LENGTH_SHORT).show();
                    api.sendReq(req);
                }

                @Override
                public void onErrorResult(Exception e) {
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(mActivity, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // 从微信获取消息
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            // 微信展示消息
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int result;

        Toast.makeText(mActivity, "baseresp.getType = " + resp.getType(), Toast.LENGTH_SHORT).show();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
    }


    private void goToGetMsg() {
        Log.e("goToGetMsg", "");
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Expects show-message requests to carry a WXAppExtendObject; any other media type makes
        // this cast throw ClassCastException.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 拼接待输出的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        Log.e("goToShowMsg", msg.toString());
    }
}
