/*
 * Builds account and order requests. Each method maps its arguments to the server's field names
 * and returns an unexecuted HttpUtils from the shared POST helper, and every password passes
 * through Des.pwdEncrypt before it is sent. Methods that include UserId read it from App.USER_INFO
 * at call time, so that object must already hold user data. login also saves the raw credentials
 * in preferences before the request is built.
 */
package com.dravelin.dafu.service;

import android.app.Activity;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.utils.Des;
import com.dravelin.dafu.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class UserService extends BaseService {

    /**
     * Shared instance; holds no state.
     */
    public static UserService me = new UserService();

    public HttpUtils login(Activity activity, String phone, String password, String openId) {

        // Saved before the request is sent, so the values stay stored even if the login fails.
        SPUtils.put(activity, App.LOGIN_PHONE_KEY, phone);
        SPUtils.put(activity, App.LOGIN_PWD_KEY, password);
        // A null openId is stored as an empty string, but the request below still sends the null
        // as given.
        SPUtils.put(activity, App.LOGIN_OPENID_KEY, openId == null ? "" : openId);

        Map<String, Object> params = new HashMap<>();
        params.put("Account", phone);
        params.put("Password", Des.pwdEncrypt(password));
        params.put("OpenId", openId);
        return postHttpUtils(activity, "user/login", params);
    }

    /**
     * Checks a phone and its verification code alongside an OpenId; no password is sent.
     */
    public HttpUtils checkPhone(Activity activity, String account, String openId, String vCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("Account", account);
        params.put("OpenId", openId);
        params.put("VCode", vCode);
        return postHttpUtils(activity, "user/checkPhone", params);
    }

    /**
     * Plain registration. otherRegister below makes the same call plus OpenId, sent to a different
     * endpoint.
     */
    public HttpUtils reg(Activity activity, String account, String password, String vCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("Account", account);
        params.put("Password", Des.pwdEncrypt(password));
        params.put("VCode", vCode);
        return postHttpUtils(activity, "user/register", params);
    }

    public HttpUtils otherRegister(Activity activity, String account, String password, String vCode, String OpenId) {
        Map<String, Object> params = new HashMap<>();
        params.put("Account", account);
        params.put("Password", Des.pwdEncrypt(password));
        params.put("VCode", vCode);
        params.put("OpenId", OpenId);
        return postHttpUtils(activity, "user/otherRegister", params);
    }

    public HttpUtils user(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        return postHttpUtils(activity, "user", params);
    }


    /**
     * Status filters the list. Page and PageSize go through unchanged, with no check on range or
     * starting index.
     */
    public HttpUtils userOrder(Activity activity, int status, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("Status", status);
        params.put("Page", page);
        params.put("PageSize", pageSize);
        return postHttpUtils(activity, "user/userOrder", params);
    }

    /**
     * This and the order calls below identify the order only by OrderId; no UserId is attached.
     */
    public HttpUtils orderDet(Activity activity, int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        return postHttpUtils(activity, "user/orderDet", params);
    }

    public HttpUtils confirmReceipt(Activity activity, int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        return postHttpUtils(activity, "user/confirmReceipt", params);
    }


    public HttpUtils delOrder(Activity activity, int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        return postHttpUtils(activity, "user/delOrder", params);
    }

    /**
     * Uses the same paging fields as userOrder, for buy-back records.
     */
    public HttpUtils userBuyBack(Activity activity, int status, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("Status", status);
        params.put("Page", page);
        params.put("PageSize", pageSize);
        return postHttpUtils(activity, "user/userBuyBack", params);
    }

    /**
     * Paged like userOrder, but without a status filter.
     */
    public HttpUtils getUserWork(Activity activity, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("Page", page);
        params.put("PageSize", pageSize);
        return postHttpUtils(activity, "user/getUserWork", params);
    }

    /**
     * Both pictures are passed as strings, not files; this method uploads nothing itself.
     */
    public HttpUtils subBuyBack(Activity activity, int workId, int orderId, String certPic, String nowPic) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("WorkId", workId);
        params.put("OrderId", orderId);
        params.put("CertPic", certPic);
        params.put("NowPic", nowPic);
        return postHttpUtils(activity, "user/subBuyBack", params);
    }

    /**
     * This and getPlatformAddress send no parameters.
     */
    public HttpUtils getDeptAddress(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        return postHttpUtils(activity, "user/getDeptAddress", params);
    }

    public HttpUtils getPlatformAddress(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        return postHttpUtils(activity, "user/getPlatformAddress", params);
    }

    /**
     * Carries delivery details (Express, ExpressNum) and bank payout details together. All are
     * sent as given, nulls included, and the buy-back is identified by BuyBackId without a UserId.
     */
    public HttpUtils confirmBuyBack(Activity activity, int buyBackId, int type, int DeptId, String express, String expressNum, String name, String bankCardNum, String bank) {
        Map<String, Object> params = new HashMap<>();
        params.put("BuyBackId", buyBackId);
        params.put("Type", type);
        params.put("DeptId", DeptId);
        params.put("Express", express);
        params.put("ExpressNum", expressNum);
        params.put("Name", name);
        params.put("BankCardNum", bankCardNum);
        params.put("Bank", bank);
        return postHttpUtils(activity, "user/confirmBuyBack", params);
    }

    /**
     * Nickname and avatar updates each send the user id plus one field; Avatar is a string, not a
     * file.
     */
    public HttpUtils changeNickName(Activity activity, String nickName) {

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("NickName", nickName);
        return postHttpUtils(activity, "user/changeNickName", params);
    }

    public HttpUtils changeAvatar(Activity activity, String Avatar) {

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("Avatar", Avatar);
        return postHttpUtils(activity, "user/changeAvatar", params);
    }

    /**
     * Sends both the current phone with its code and the new phone with its code. The newPhone and
     * newVCode keys start in lower case, unlike the other keys.
     */
    public HttpUtils bindPhone(Activity activity, String phone, String vCode, String newPhone, String newVCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("Phone", phone);
        params.put("VCode", vCode);
        params.put("newPhone", newPhone);
        params.put("newVCode", newVCode);
        return postHttpUtils(activity, "user/bindPhone", params);
    }

    /**
     * Needs the user id as well as the phone and code. forgotPassword below sends the same fields
     * minus UserId to a different endpoint, so it does not read App.USER_INFO.
     */
    public HttpUtils changePwd(Activity activity, String phone, String password, String vCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("UserId", App.USER_INFO.getData().getUserId());
        params.put("Phone", phone);
        params.put("VCode", vCode);
        params.put("Password", Des.pwdEncrypt(password));
        return postHttpUtils(activity, "user/changePassword", params);
    }

    public HttpUtils forgotPassword(Activity activity, String phone, String password, String vCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("VCode", vCode);
        params.put("Password", Des.pwdEncrypt(password));
        return postHttpUtils(activity, "user/forgotPassword", params);
    }
}
