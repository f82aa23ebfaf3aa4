/*
 * Static navigation helpers that open each screen of the app from a given activity through
 * ToActivityUtil. Extras are passed as a key array plus a value array of the same length and
 * order, with int or String values depending on the screen. showHome is the only helper that also
 * finishes the calling activity. showLogin is the only one that first clears the in-memory user
 * and the saved login values before it opens the login screen.
 */
package com.dravelin.dafu.ui;

import android.app.Activity;

import com.dravelin.dafu.WebViewActivity;
import com.dravelin.dafu.address.ChooseRegionActivity;
import com.dravelin.dafu.address.EditAddressActivity;
import com.dravelin.dafu.address.SelectAddressActivity;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.buy.BuyActivity;
import com.dravelin.dafu.buy.PaySuccessActivity;
import com.dravelin.dafu.home.SearchActivity;
import com.dravelin.dafu.mine.ChangePhoneActivity;
import com.dravelin.dafu.mine.ChangePwdActivity;
import com.dravelin.dafu.mine.ChooseWorkActivity;
import com.dravelin.dafu.mine.ConfirmBuyBackActivity;
import com.dravelin.dafu.mine.MessageActivity;
import com.dravelin.dafu.mine.MessageDetailsActivity;
import com.dravelin.dafu.mine.MineDataActivity;
import com.dravelin.dafu.mine.MineOrderActivity;
import com.dravelin.dafu.mine.OrderDetailsActivity;
import com.dravelin.dafu.mine.SaveCenterActivity;
import com.dravelin.dafu.mine.SubBuyBackActivity;
import com.dravelin.dafu.mine.WorkBuyBackActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.other.BindActivity;
import com.dravelin.dafu.other.FindPasswordActivity;
import com.dravelin.dafu.other.LoginActivity;
import com.dravelin.dafu.other.RegisterActivity;
import com.dravelin.dafu.utils.SPUtils;
import com.dravelin.dafu.utils.ToActivityUtil;
import com.dravelin.dafu.works.WorksDetailsActivity;

/**
 * 各个界面的跳转工具类
 */
public class UIHelper {


    /**
     * WebView 界面
     */
    public static void showWebView(Activity activity, String url) {
        // The target screen reads the page address under the key "Url".
        ToActivityUtil.toNextActivity(activity, WebViewActivity.class, new String[]{"Url"}, new String[]{url});
    }

    /**
     * 首页
     */
    public static void showHome(Activity activity) {
        // Opens the main screen and then finishes the caller, so Back from home does not return to
        // the screen that called this.
        ToActivityUtil.toNextActivity(activity, MainActivity.class);
        activity.finish();
    }

    /**
     * 搜索界面
     */
    public static void showSearch(Activity activity, String key) {
        // The search text goes under "Key" and may be null or empty, in which case whatever
        // ToActivityUtil stores is passed on unchanged.
        ToActivityUtil.toNextActivity(activity, SearchActivity.class, new String[]{"Key"}, new String[]{key});
    }


    /**
     * 作品详情
     */
    public static void showWorksDetails(Activity activity, int workId) {
        // The work id is passed as an int here, while showBuy passes the same key as a String, so
        // each target must read the matching type.
        ToActivityUtil.toNextActivity(activity, WorksDetailsActivity.class,
                new String[]{"WorkId"}, new int[]{workId});
    }

    /**
     * 购买作品
     */
    public static void showBuy(Activity activity, String workId) {
        // Same "WorkId" key as showWorksDetails, but with a String value.
        ToActivityUtil.toNextActivity(activity, BuyActivity.class,
                new String[]{"WorkId"}, new String[]{workId});
    }


    /**
     * 支付成功
     */
    public static void showPaySuccess(Activity activity) {
        ToActivityUtil.toNextActivity(activity, PaySuccessActivity.class);
    }

    /**
     * 选择地址界面
     */
    public static void showSelectAddress(Activity activity) {
        ToActivityUtil.toNextActivity(activity, SelectAddressActivity.class);
    }

    /**
     * 编辑地址界面
     *
     * @param addressId 地址ID
     */
    public static void showEditAddress(Activity activity, int addressId) {
        // The address id is an int under "AddrId"; the edit screen decides what a given id, such
        // as zero, means.
        ToActivityUtil.toNextActivity(activity, EditAddressActivity.class,
                new String[]{"AddrId"}, new int[]{addressId});
    }

    /**
     * 选择省市区
     */
    public static void showChooseRegion(Activity activity, int parentCode, int type) {
        // Two int extras are given in the same order as their keys, so "ParentCode" gets
        // parentCode and "Type" gets type.
        ToActivityUtil.toNextActivity(activity, ChooseRegionActivity.class,
                new String[]{"ParentCode", "Type"},
                new int[]{parentCode, type});
    }

    /**
     * 我的资料
     */
    public static void showMineData(Activity activity) {
        ToActivityUtil.toNextActivity(activity, MineDataActivity.class);
    }

    /**
     * 消息界面
     */
    public static void showMessage(Activity activity) {
        ToActivityUtil.toNextActivity(activity, MessageActivity.class);
    }

    /**
     * 消息详情界面
     */
    public static void showMessageDetails(Activity activity, int id) {
        ToActivityUtil.toNextActivity(activity, MessageDetailsActivity.class, new String[]{"Id"}, new int[]{id});
    }

    /**
     * 收藏列表
     */
    public static void showSaveCenter(Activity activity) {
        ToActivityUtil.toNextActivity(activity, SaveCenterActivity.class);
    }

    /**
     * 更换手机号
     */
    public static void showChangePhone(Activity activity) {
        ToActivityUtil.toNextActivity(activity, ChangePhoneActivity.class);
    }

    /**
     * 更换登录密码
     */
    public static void showChangePwd(Activity activity) {
        ToActivityUtil.toNextActivity(activity, ChangePwdActivity.class);
    }

    /**
     * 回购作品
     */
    public static void showWorkBuyBack(Activity activity) {
        ToActivityUtil.toNextActivity(activity, WorkBuyBackActivity.class);
    }

    /**
     * 提交地址收货信息
     */
    public static void showSubBuyBack(Activity activity) {
        ToActivityUtil.toNextActivity(activity, SubBuyBackActivity.class);
    }

    /**
     * 选择回购作品
     */
    public static void showChooseWork(Activity activity) {
        ToActivityUtil.toNextActivity(activity, ChooseWorkActivity.class);
    }

    /**
     * 确认回购邮寄界面
     */
    public static void showConfirmBuyBack(Activity activity, int buyBackId) {
        // The buy-back record id is an int under "BuyBackId".
        ToActivityUtil.toNextActivity(activity, ConfirmBuyBackActivity.class,
                new String[]{"BuyBackId"}, new int[]{buyBackId});
    }

    /**
     * 我的订单
     */
    public static void showMineOrder(Activity activity, int status) {
        // This key is lower-case "status", unlike the capitalised keys used elsewhere, so the
        // order screen must read exactly that spelling.
        ToActivityUtil.toNextActivity(activity, MineOrderActivity.class,
                new String[]{"status"}, new int[]{status});
    }

    /**
     * 订单详情
     */
    public static void showOrderDetails(Activity activity, int id) {
        // Same "Id" key as showMessageDetails, read here by the order details screen.
        ToActivityUtil.toNextActivity(activity, OrderDetailsActivity.class, new String[]{"Id"}, new int[]{id});
    }

    /**
     * 登录界面
     */
    public static void showLogin(Activity activity) {
        // Clearing the cached user and the four saved login values before the login screen opens
        // keeps stale credentials from being reused; the calling activity is not finished.
        App.USER_INFO = null;
        SPUtils.remove(activity, App.LOGIN_PHONE_KEY);
        SPUtils.remove(activity, App.LOGIN_PWD_KEY);
        SPUtils.remove(activity, App.LOGIN_TYPE_KEY);
        SPUtils.remove(activity, App.LOGIN_OPENID_KEY);
        ToActivityUtil.toNextActivity(activity, LoginActivity.class);
    }

    /**
     * 注册界面
     */
    public static void showRegister(Activity activity) {
        ToActivityUtil.toNextActivity(activity, RegisterActivity.class);
    }

    /**
     * 绑定手机
     *
     * @param openId 其他登录 传openID
     */
    public static void showBind(Activity activity, String openId) {
        // The open id from a third-party login goes under "OpenId" so the bind screen can link it
        // to a phone number.
        ToActivityUtil.toNextActivity(activity, BindActivity.class,
                new String[]{"OpenId"}, new String[]{openId});
    }

    /**
     * 找回密码
     */
    public static void showFindPassword(Activity activity) {
        ToActivityUtil.toNextActivity(activity, FindPasswordActivity.class);
    }

}
