// Stands in for the app's backend: the state behind /api/ (users, SMS codes, tokens, carts, orders,
// buy-backs, addresses, uploads) in memory, seeded from stubs/server/data, and one handler per path.
// JSON keys are the field names of the app's beans (com.dravelin.dafu.bean).
package com.dravelin.dafu.server;

import com.dravelin.dafu.utils.Des;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Serves the app's /api/ calls from memory: the constructor loads shop, regions and account seeds
 * from JSON files, fixes up passwords, order rows and buy-back numbers, makes a picture for each
 * image path, and then registers one lambda per path in routes. Each handler reads its fields
 * through Req, changes the shared lists and maps in place, and answers with a JsonObject built by
 * obj, mostly wrapped by ok, done or fail. The view methods make deep copies with derived fields,
 * so stored rows keep only raw data. The works map must be filled before orders are prepared,
 * because order totals and sold checks read it.
 */
class Backend {

    /**
     * Indexed by an order's Status. Index 0 is an unused slot; buy/buyWork sets 1, pay sets 2,
     * confirmReceipt needs 3 and sets 4. A Status outside 0..4 would throw in orderView, and also
     * in userView, whose counter array has five slots.
     */
    static final String[] ORDER_STATUS = {"", "待支付", "已支付", "待收货", "已完成"};
    /**
     * Indexed by a buy-back's Status (0..8). subBuyBack sets 1; confirmBuyBack accepts only 4 and
     * moves it to 5.
     */
    static final String[] BUYBACK_STATUS = {"", "待审批", "审批通过", "审批不通过", "待确认", "回购中", "同意回购", "拒绝回购", "已完成"};
    /**
     * Ten minutes (600000 ms), measured in codeOk from the moment a code is sent.
     */
    static final long CODE_LIFE_MS = 10 * 60 * 1000;

    /** A request: form, query and multipart text fields in p, uploaded files by field name. */
    static class Req {
        /**
         * Every text value a handler reads comes from here, so a form field and a query field with
         * the same name share one slot.
         */
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        /**
         * A missing key and the literal text "null" both give "", so handlers test isEmpty()
         * rather than null. Other values are trimmed, so " 13 " reads as "13".
         */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        /**
         * An empty or non-numeric value gives 0. Many handlers treat 0 as "any" (ClassId, TypeId,
         * Status) or as "new" (AddrId).
         */
        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Only "true" in any case, or "1", counts as true. A missing field is false.
         */
        boolean b(String k) {
            return s(k).equalsIgnoreCase("true") || s(k).equals("1");
        }
    }

    /**
     * One handler per API path. The constructor fills it, and handlers never change it.
     */
    final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>(); // path below /upload -> bytes
    /**
     * Keeps one entry per mobile and type, so a second send replaces the older code and restarts
     * its ten minutes.
     */
    final Map<String, String[]> codes = new HashMap<>(); // mobile#type -> {code, sent at millis}
    final Set<String> tokens = new HashSet<>();
    /**
     * A LinkedHashMap, so home/getWorks lists works in the order shop.json gives them.
     */
    final Map<Integer, JsonObject> works = new LinkedHashMap<>();
    /**
     * Rows are {CarId, UserId, WorkId}. car/addToCar keeps at most one row per user and work.
     */
    final List<JsonObject> carts = new ArrayList<>();
    final List<JsonObject> regions, users, addresses, orders, buybacks;
    final JsonObject shop;
    final String host, agreement;
    final Random random = new Random();
    /**
     * Shared by every kind of new row (carts, orders, buy-backs, addresses, users, upload names)
     * and bumped with ++nextId, so the first new id is 1001 and no two new rows share an id.
     */
    int nextId = 1000; // ids of rows made at run time; the seeds use smaller ones

    Backend(File dir, String host) throws IOException {
        this.host = host;
        // Works are loaded first because prepareOrder below prices each order from works.
        shop = read(new File(dir, "shop.json"));
        for (JsonObject w : list(shop, "works")) {
            works.put(gi(w, "WorkId"), w);
        }
        regions = list(read(new File(dir, "regions.json")), "regions");
        JsonObject account = read(new File(dir, "account.json"));
        users = list(account, "users");
        for (JsonObject u : users) {
            // Seed users hold a PlainPassword, and this replaces it with its Des.pwdEncrypt form.
            // user/login compares Password strings as they stand, so a seed user signs in only
            // when the request carries that encrypted value. Registered users keep whatever
            // Password they sent.
            u.addProperty("Password", Des.pwdEncrypt(gs(u, "PlainPassword")));
            u.remove("PlainPassword");
        }
        // Addresses must be loaded before orders, because prepareOrder snapshots each order's
        // address through address().
        addresses = list(account, "addresses");
        orders = list(account, "orders");
        for (JsonObject o : orders) {
            prepareOrder(o);
        }
        buybacks = list(account, "buybacks");
        for (JsonObject b : buybacks) {
            // Strips every non-digit from CreateTime, so a "yyyy-MM-dd HH:mm:ss" time gives 14
            // digits, then adds the id. subBuyBack builds new numbers the same way.
            b.addProperty("BuyBackNum", "HG" + gs(b, "CreateTime").replaceAll("\\D", "") + gi(b, "BuyBackId"));
        }
        agreement = new String(Files.readAllBytes(new File(dir, "pro.html").toPath()), StandardCharsets.UTF_8);
        // Runs after all seeds are parsed, so image paths in both the shop data and the account
        // data get bytes in files.
        seedImages(shop);
        seedImages(account);
        // Routes are registered last; the lambdas read the fields set above.
        shopRoutes();
        userRoutes();
        addressRoutes();
    }

    // ---- shop: token, home, works, cart, buy, pay, SMS, upload

    void shopRoutes() {
        // Any non-empty appid and secret get a fresh token valid for 7200 seconds. The answer is a
        // bare object, not the ok envelope.
        routes.put("token/auth", r -> {
            if (r.s("appid").isEmpty() || r.s("secret").isEmpty()) {
                return fail(500, "缺少appid或secret");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return obj("access_token", token, "expires_in", 7200);
        });
        // Banner links that start with "/" get the host in front; see banners.
        routes.put("home", r -> ok(obj("bannerList", banners(), "classList", shop.get("classList"),
                "typeList", shop.get("typeList"))));
        // Unlike home, this answer is not wrapped in the ok envelope.
        routes.put("home/getWorkClasses", r -> obj("classList", shop.get("classList"), "typeList", shop.get("typeList")));
        routes.put("home/getKeyWord", r -> {
            JsonArray a = new JsonArray();
            // Each keyword string becomes a {Value: keyword} object.
            for (JsonElement k : shop.getAsJsonArray("keywords")) {
                a.add(obj("Value", k));
            }
            return ok(a);
        });
        routes.put("home/getWorks", r -> {
            // ClassId or TypeId of 0, including a missing field, matches every work.
            int cls = r.i("ClassId"), type = r.i("TypeId");
            String key = r.s("Key");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject w : works.values()) {
                JsonObject v = workView(w);
                // Built from the view so the class and type names can be searched too. An empty
                // Key matches every work, because contains("") is true.
                String text = gs(v, "Name") + "|" + gs(v, "Auther") + "|" + gs(v, "No") + "|" + gs(v, "ClassName") + "|" + gs(v, "TypeName");
                if ((cls == 0 || gi(w, "ClassId") == cls) && (type == 0 || gi(w, "TypeId") == type) && text.contains(key)) {
                    found.add(v);
                }
            }
            // Paging is done after filtering; see page for the defaults.
            return ok(page(found, r.i("Page"), r.i("PageSize")));
        });
        routes.put("home/getWorkById", r -> {
            JsonObject w = works.get(r.i("WorkId"));
            if (w == null) {
                return fail(500, "作品不存在");
            }
            JsonObject v = workView(w);
            JsonArray imgs = new JsonArray();
            for (JsonElement loc : w.getAsJsonArray("imgs")) {
                // ImgId is WorkId*100 plus the 1-based position. imgs.size() is read before add,
                // so work 12's third image gets 1203.
                imgs.add(obj("ImgId", gi(w, "WorkId") * 100 + imgs.size() + 1, "WorkId", gi(w, "WorkId"), "Loc", loc));
            }
            v.add("workImgs", imgs);
            return ok(v);
        });
        routes.put("car", r -> {
            int uid = r.i("UserId");
            // Groups cart rows by the work's DeptId, in the order each gallery first appears.
            Map<Integer, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject c : carts) {
                if (gi(c, "UserId") != uid) {
                    continue;
                }
                // Cart rows only hold WorkIds that addToCar found in works, so the lookup finds a
                // row.
                JsonObject item = workView(works.get(gi(c, "WorkId")));
                item.add("CarId", c.get("CarId"));
                item.addProperty("UserId", uid);
                item.addProperty("isselected", false);
                item.addProperty("isedit", false);
                int dept = gi(item, "DeptId");
                if (!groups.containsKey(dept)) {
                    groups.put(dept, obj("isselected", false, "DeptId", dept, "DeptName", item.get("DeptName"), "workList", new JsonArray()));
                }
                groups.get(dept).getAsJsonArray("workList").add(item);
            }
            // The totals are always 0 and every flag false; nothing is selected in this answer.
            return obj("isAllSelect", false, "allmoney", 0, "allcount", 0, "carList", array(groups.values()));
        });
        routes.put("car/addToCar", r -> {
            int uid = r.i("UserId"), wid = r.i("WorkId");
            // Checks run in this order, and the first one that fails decides the message: user,
            // work exists, work not sold, not already in this user's cart.
            if (user(uid) == null) {
                return fail(500, "用户不存在");
            }
            if (!works.containsKey(wid)) {
                return fail(500, "作品不存在");
            }
            if (sold(wid)) {
                return fail(500, "该作品已售出");
            }
            if (first(carts, c -> gi(c, "UserId") == uid && gi(c, "WorkId") == wid) != null) {
                return fail(500, "该作品已在购物车中");
            }
            carts.add(obj("CarId", ++nextId, "UserId", uid, "WorkId", wid));
            return done("加入购物车成功");
        });
        routes.put("car/delCar", r -> {
            // csv drops non-numeric parts, so "x,y" counts as no selection.
            Set<Integer> ids = csv(r.s("CarIds"));
            if (ids.isEmpty()) {
                return fail(500, "请选择要删除的作品");
            }
            // Succeeds if at least one row was removed, so a mix of known and unknown CarIds still
            // reports success.
            return carts.removeIf(c -> ids.contains(gi(c, "CarId"))) ? done("删除成功") : fail(500, "购物车中没有这些作品");
        });
        routes.put("buy", r -> {
            // Duplicate ids collapse in the set, so "5,5" lists and prices work 5 once.
            Set<Integer> ids = csv(r.s("WorkId"));
            JsonArray list = new JsonArray();
            double amount = 0;
            for (int id : ids) {
                if (!works.containsKey(id)) {
                    return fail(500, "作品不存在");
                }
                list.add(workView(works.get(id)));
                amount += gd(works.get(id), "Pricing");
            }
            // Checked after the loop; an empty set skips the loop, so this still runs before any
            // output is built.
            if (ids.isEmpty()) {
                return fail(500, "请选择作品");
            }
            // Takes the user's first live default address. With none, "address" is JSON null.
            JsonObject addr = first(addresses, a -> gi(a, "UserId") == r.i("UserId") && !gb(a, "IsDel") && gb(a, "IsDefault"));
            return ok(obj("address", addr == null ? null : addrView(addr), "amount", num(amount), "workList", list));
        });
        routes.put("buy/buyWork", r -> {
            // Missing fields read as 0, which fails the Type/PayType check below.
            int uid = r.i("UserId"), type = r.i("Type"), payType = r.i("PayType");
            Set<Integer> ids = csv(r.s("WorkId"));
            if (user(uid) == null) {
                return fail(500, "用户不存在");
            }
            if (ids.isEmpty()) {
                return fail(500, "请选择作品");
            }
            for (int id : ids) {
                if (!works.containsKey(id)) {
                    return fail(500, "作品不存在");
                }
                // sold counts only paid orders (Status 2 or more), so an unpaid order does not
                // hold a work. Two users can both order it, and pay rejects whoever pays second.
                if (sold(id)) {
                    return fail(500, "《" + gs(works.get(id), "Name") + "》已售出");
                }
            }
            JsonObject addr = address(r.i("AddrId"));
            if (addr == null || gi(addr, "UserId") != uid) {
                return fail(500, "请先选择收货地址！");
            }
            // Type and PayType must each be 1 or 2.
            if ((type != 1 && type != 2) || (payType != 1 && payType != 2)) {
                return fail(500, "请选择配送和支付方式");
            }
            // The IsSend, IsInstall and IsMount extras are kept only for Type 1, and are false
            // otherwise. "works" starts as a plain id array, which prepareOrder turns into {OWId,
            // WorkId} rows.
            JsonObject o = obj("OrderId", ++nextId, "UserId", uid, "Status", 1, "Type", type, "PayType", payType,
                    "IsSend", type == 1 && r.b("IsSend"), "IsInstall", type == 1 && r.b("IsInstall"),
                    "IsMount", type == 1 && r.b("IsMount"), "AddrId", gi(addr, "AddrId"), "CreateTime", now(),
                    "works", array(ids));
            prepareOrder(o);
            orders.add(o);
            // Clears only this user's cart rows for the ordered works; other users' carts keep
            // them.
            carts.removeIf(c -> gi(c, "UserId") == uid && ids.contains(gi(c, "WorkId")));
            // The data is the OrderNum that prepareOrder made, which the pay routes below look up.
            return obj("code", 200, "msg", "下单成功", "data", o.get("OrderNum"));
        });
        routes.put("alipay/OrderInfo", r -> {
            // Only a live order with Status 1 is found, so a paid or deleted order gets the 500
            // answer.
            JsonObject o = unpaid(r.s("OrderNum"));
            if (o == null) {
                return obj("code", 500, "msg", "订单不存在或已支付", "data", "");
            }
            String content = "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + gs(o, "OrderNum")
                    + "&total_amount=" + o.get("Amount") + "&subject=" + gs(o, "OrderNum") + "&timestamp=" + now().replace(' ', '+');
            // The sign is the hex of Java's String.hashCode of the content, so the same content
            // always gets the same sign.
            return obj("code", 200, "msg", "成功", "data", content + "&sign=" + Integer.toHexString(content.hashCode()));
        });
        routes.put("wxpay/getprepayid", r -> {
            JsonObject o = unpaid(r.s("OrderNum"));
            if (o == null) {
                return obj("code", 500, "msg", "订单不存在或已支付");
            }
            JsonObject pay = obj("appid", "stand-in-appid", "partnerid", "stand-in-partner", "prepayid", "wx" + gs(o, "OrderNum"),
                    "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packagestr", "Sign=WXPay");
            // Hashes the object before "sign" is added, then uses upper-case hex.
            pay.addProperty("sign", Integer.toHexString(pay.toString().hashCode()).toUpperCase());
            return pay;
        });
        routes.put("comm/sendSMSCode", r -> {
            String mobile = r.s("Mobile");
            int type = r.i("Type");
            // Mobile must be 11 digits starting with 1, and Type must be 1 to 6. Both failures
            // share one message.
            if (!mobile.matches("1\\d{10}") || type < 1 || type > 6) {
                return fail(500, "手机号格式不正确");
            }
            // Token must be Des.pwdEncrypt of the mobile's last six digits (substring 5..11); for
            // a number ending 654321 that is pwdEncrypt("654321").
            if (!r.s("Token").equals(Des.pwdEncrypt(mobile.substring(5, 11)))) {
                return fail(500, "非法请求");
            }
            boolean known = userBy("Account", mobile) != null;
            // Types 1 and 5 are for numbers that must not be registered yet (register, the new
            // number in bindPhone). Types 2, 3 and 4 need a registered number (forgotPassword,
            // changePassword, the old number in bindPhone). Type 6 passes either way, as
            // checkPhone needs.
            if (known && (type == 1 || type == 5)) {
                return fail(500, "该手机号已注册");
            }
            if (!known && (type == 2 || type == 3 || type == 4)) {
                return fail(500, "该手机号未注册");
            }
            // Zero-padded to six digits, so 4521 becomes "004521".
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
            // No SMS is sent; the code only reaches the console and smsCode.
            System.out.println("SMS " + mobile + " type " + type + ": " + code);
            return done("验证码已发送");
        });
        routes.put("comm/upload", r -> {
            if (r.files.isEmpty()) {
                return fail(500, "没有上传文件");
            }
            // Prefers the "imgs" field, otherwise takes the first file in arrival order (files is
            // a LinkedHashMap).
            String field = r.files.containsKey("imgs") ? "imgs" : r.files.keySet().iterator().next();
            String dir = r.s("path").replaceAll("[^A-Za-z0-9_-]", "");
            // Folder and name lose every character outside the allowed sets, so path "a/b" and
            // file "my pic.png" with nextId 1005 give "/ab/1006_mypic.png". An empty folder falls
            // back to "files".
            String path = "/" + (dir.isEmpty() ? "files" : dir) + "/" + (++nextId) + "_"
                    + r.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "");
            files.put(path, r.files.get(field));
            return obj("code", 200, "msg", "上传成功", "data", path);
        });
    }

    // ---- user: account, orders, buy-backs

    void userRoutes() {
        routes.put("user/login", r -> {
            // A non-empty Account always takes the password path, even if OpenId is also sent.
            String account = r.s("Account"), openId = r.s("OpenId");
            if (account.isEmpty()) {
                if (openId.isEmpty()) {
                    return fail(500, "请输入手机号");
                }
                JsonObject u = userBy("OpenId", openId);
                // Code 201, not 500, tells an unknown WeChat openid apart from other failures.
                return u == null ? fail(201, "请先绑定手机号") : ok("登录成功", userView(u));
            }
            JsonObject u = userBy("Account", account);
            // Compares stored and sent Password strings as they stand; see the note on seed
            // passwords.
            if (u == null || !gs(u, "Password").equals(r.s("Password"))) {
                return fail(500, "账号或密码错误");
            }
            return ok("登录成功", userView(u));
        });
        // Plain registration uses type 1 codes, and WeChat registration type 6, the same type
        // checkPhone uses.
        routes.put("user/register", r -> register(r, 1, ""));
        routes.put("user/otherRegister", r -> r.s("OpenId").isEmpty() ? fail(500, "缺少微信授权") : register(r, 6, r.s("OpenId")));
        routes.put("user/checkPhone", r -> {
            String account = r.s("Account");
            // A type 6 code is checked before the number is looked up.
            if (!codeOk(account, 6, r.s("VCode"))) {
                return fail(500, "验证码错误或已过期");
            }
            JsonObject u = userBy("Account", account);
            if (u == null) {
                // The code is not removed on this path, so the same code is still good for
                // user/otherRegister within its life.
                return fail(502, "该手机号未注册，请设置密码");
            }
            if (r.s("OpenId").isEmpty()) {
                return fail(500, "缺少微信授权");
            }
            codes.remove(account + "#6");
            // Replaces any OpenId the user had, so one account holds one openid.
            u.addProperty("OpenId", r.s("OpenId"));
            return ok("绑定成功", userView(u));
        });
        routes.put("user", r -> {
            JsonObject u = user(r.i("UserId"));
            return u == null ? fail(500, "用户不存在") : ok(userView(u));
        });
        routes.put("user/changeNickName", r -> {
            JsonObject u = user(r.i("UserId"));
            // A missing user gets the same message as a missing nickname.
            if (u == null || r.s("NickName").isEmpty()) {
                return fail(500, "请输入昵称");
            }
            u.addProperty("NickName", r.s("NickName"));
            return done("修改成功");
        });
        routes.put("user/changeAvatar", r -> {
            JsonObject u = user(r.i("UserId"));
            if (u == null || r.s("Avatar").isEmpty()) {
                return obj("code", 500, "msg", "修改失败", "data", false);
            }
            u.addProperty("Avatar", r.s("Avatar"));
            return done("修改成功");
        });
        routes.put("user/bindPhone", r -> {
            JsonObject u = user(r.i("UserId"));
            String phone = r.s("Phone"), newPhone = r.s("newPhone");
            // The old number must be the user's Account and carry a live type 4 code. The new
            // number must be unused and carry a live type 5 code.
            if (u == null || !gs(u, "Account").equals(phone) || !codeOk(phone, 4, r.s("VCode"))) {
                return fail(500, "原手机号验证码错误");
            }
            if (userBy("Account", newPhone) != null) {
                return fail(500, "新手机号已被使用");
            }
            if (!codeOk(newPhone, 5, r.s("newVCode"))) {
                return fail(500, "新手机号验证码错误");
            }
            // Both codes are removed only after every check has passed, so a failed attempt can be
            // retried with the same codes.
            codes.remove(phone + "#4");
            codes.remove(newPhone + "#5");
            // Only Account changes. Orders, carts and addresses key on UserId and stay with the
            // user.
            u.addProperty("Account", newPhone);
            return done("绑定成功");
        });
        routes.put("user/changePassword", r -> {
            JsonObject u = user(r.i("UserId"));
            // Phone must equal the user's Account, and the code is type 3.
            return u == null || !gs(u, "Account").equals(r.s("Phone")) ? fail(500, "手机号不正确") : setPassword(u, r, 3);
        });
        routes.put("user/forgotPassword", r -> {
            JsonObject u = userBy("Account", r.s("Phone"));
            // The user is found by Phone alone, and the code is type 2.
            return u == null ? fail(500, "该手机号未注册") : setPassword(u, r, 2);
        });
        routes.put("user/userOrder", r -> {
            List<JsonElement> found = new ArrayList<>();
            // newestFirst orders by CreateTime text, which sorts by time because the format is
            // fixed-width.
            for (JsonObject o : newestFirst(orders)) {
                // Status 0 lists every status. Deleted orders are hidden here, though orderDet
                // still shows them.
                if (gi(o, "UserId") == r.i("UserId") && !gb(o, "IsDel") && (r.i("Status") == 0 || gi(o, "Status") == r.i("Status"))) {
                    found.add(orderView(o));
                }
            }
            return ok(page(found, r.i("Page"), r.i("PageSize")));
        });
        routes.put("user/orderDet", r -> {
            JsonObject o = first(orders, x -> gi(x, "OrderId") == r.i("OrderId")); // a deleted order still has its details
            return o == null ? fail(500, "订单不存在") : ok(orderView(o));
        });
        routes.put("user/confirmReceipt", r -> {
            JsonObject o = order(r.i("OrderId"));
            // Only Status 3 can move to 4.
            if (o == null || gi(o, "Status") != 3) {
                return fail(500, "该订单不能确认收货");
            }
            o.addProperty("Status", 4);
            return done("确认收货成功");
        });
        routes.put("user/delOrder", r -> {
            // order() skips deleted rows, so deleting the same order twice fails the second time.
            JsonObject o = order(r.i("OrderId"));
            if (o == null) {
                return fail(500, "订单不存在");
            }
            // A soft delete: the row stays. sold still counts it if it was paid, and orderDet
            // still returns it.
            o.addProperty("IsDel", true);
            o.addProperty("DelTime", now());
            return done("删除成功");
        });
        routes.put("user/userBuyBack", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject b : newestFirst(buybacks)) {
                if (gi(b, "UserId") == r.i("UserId") && (r.i("Status") == 0 || gi(b, "Status") == r.i("Status"))) {
                    // A copy, so the work fields added below are not stored on the buy-back row.
                    JsonObject v = b.deepCopy();
                    JsonObject w = works.get(gi(b, "WorkId"));
                    v.addProperty("StatusText", BUYBACK_STATUS[gi(b, "Status")]);
                    v.add("WorkName", w.get("Name"));
                    for (String k : Arrays.asList("Auther", "SpecieName", "Pic", "No")) {
                        v.add(k, w.get(k));
                    }
                    found.add(v);
                }
            }
            return ok(page(found, r.i("Page"), r.i("PageSize")));
        });
        routes.put("user/getUserWork", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject o : newestFirst(orders)) {
                // Only non-deleted orders of this user with Status 4 count.
                if (gi(o, "UserId") != r.i("UserId") || gb(o, "IsDel") || gi(o, "Status") != 4) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("works")) {
                    int wid = gi(e.getAsJsonObject(), "WorkId");
                    // Lists a work only while its order has no buy-back for it yet, so once
                    // subBuyBack accepts it the work leaves this list.
                    if (buyback(gi(o, "OrderId"), wid) == null) {
                        JsonObject w = works.get(wid);
                        found.add(obj("WorkId", wid, "OrderId", o.get("OrderId"), "Name", w.get("Name"),
                                "Auther", w.get("Auther"), "No", w.get("No"), "Pic", w.get("Pic")));
                    }
                }
            }
            return ok(page(found, r.i("Page"), r.i("PageSize")));
        });
        routes.put("user/subBuyBack", r -> {
            int uid = r.i("UserId"), oid = r.i("OrderId"), wid = r.i("WorkId");
            JsonObject o = order(oid);
            // The order must be live, the user's own, completed (Status 4) and contain the work.
            if (o == null || gi(o, "UserId") != uid || gi(o, "Status") != 4 || !hasWork(o, wid)) {
                return fail(500, "只能回购已完成订单中的作品");
            }
            // Allows one buy-back per order and work, whatever that buy-back's status.
            if (buyback(oid, wid) != null) {
                return fail(500, "该作品已申请回购");
            }
            if (r.s("CertPic").isEmpty() || r.s("NowPic").isEmpty()) {
                return fail(500, "请上传证书照片和作品现状图");
            }
            int id = ++nextId;
            String time = now();
            buybacks.add(obj("BuyBackId", id, "BuyBackNum", "HG" + time.replaceAll("\\D", "") + id, "UserId", uid,
                    "OrderId", oid, "WorkId", wid, "Status", 1, "CertPic", r.s("CertPic"), "NowPic", r.s("NowPic"), "CreateTime", time));
            return done("提交成功");
        });
        // Both answers are the shop.json sections as they stand.
        routes.put("user/getDeptAddress", r -> ok(shop.get("depts")));
        routes.put("user/getPlatformAddress", r -> ok(shop.get("platform")));
        routes.put("user/confirmBuyBack", r -> {
            JsonObject b = first(buybacks, x -> gi(x, "BuyBackId") == r.i("BuyBackId"));
            int type = r.i("Type");
            // Only a buy-back with Status 4 can be confirmed; it moves to 5.
            if (b == null || gi(b, "Status") != 4) {
                return fail(500, "该回购当前不能确认");
            }
            // Type 1 needs an existing DeptId. Type 2 needs Express and ExpressNum. Any other Type
            // fails, with the courier message. For example, Type 3 makes type != 2 true and fails.
            if (type == 1 ? dept(r.i("DeptId")) == null : type != 2 || r.s("Express").isEmpty() || r.s("ExpressNum").isEmpty()) {
                return fail(500, type == 1 ? "请选择画廊" : "请填写快递公司和快递单号");
            }
            // The payee's name, card number and bank are needed for both types.
            if (r.s("Name").isEmpty() || r.s("BankCardNum").isEmpty() || r.s("Bank").isEmpty()) {
                return fail(500, "请填写收款信息");
            }
            b.addProperty("Status", 5);
            b.addProperty("Type", type);
            // Type 2 stores 0, since no gallery is involved.
            b.addProperty("DepartmentId", type == 1 ? r.i("DeptId") : 0);
            // All five fields are stored for both types; for Type 1 the courier fields stay as
            // sent, usually "".
            for (String k : Arrays.asList("Express", "ExpressNum", "Name", "BankCardNum", "Bank")) {
                b.addProperty(k, r.s(k));
            }
            return done("确认回购成功");
        });
    }

    /**
     * Serves both registration routes. type names the code type (1 or 6), and openId is stored on
     * the new user ("" for plain registration).
     */
    JsonElement register(Req r, int type, String openId) {
        String account = r.s("Account");
        // The code is checked before the duplicate check, and removed only when the user is
        // actually created.
        if (!codeOk(account, type, r.s("VCode"))) {
            return fail(500, "验证码错误或已过期");
        }
        if (userBy("Account", account) != null) {
            return fail(500, "该手机号已注册");
        }
        if (r.s("Password").isEmpty()) {
            return fail(500, "请输入密码");
        }
        codes.remove(account + "#" + type);
        // NickName starts as the phone number, and Password is stored as sent.
        JsonObject u = obj("UserId", ++nextId, "Account", account, "Password", r.s("Password"), "NickName", account,
                "Avatar", "", "OpenId", openId, "CreateTime", now());
        users.add(u);
        return ok("注册成功", userView(u));
    }

    /**
     * Serves forgotPassword (type 2) and changePassword (type 3); the code is always looked up
     * under the account's phone.
     */
    JsonElement setPassword(JsonObject u, Req r, int type) {
        String phone = gs(u, "Account");
        if (!codeOk(phone, type, r.s("VCode"))) {
            return fail(500, "验证码错误或已过期");
        }
        if (r.s("Password").isEmpty()) {
            return fail(500, "请输入密码");
        }
        codes.remove(phone + "#" + type);
        u.addProperty("Password", r.s("Password"));
        return done(type == 2 ? "找回成功" : "修改成功");
    }

    // ---- addresses and regions

    void addressRoutes() {
        routes.put("address/getUserAddress", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : addresses) {
                if (gi(a, "UserId") == r.i("UserId") && !gb(a, "IsDel")) {
                    mine.add(addrView(a));
                }
            }
            // The key is !IsDefault, and false sorts before true, so the default comes first.
            // List.sort is stable, so the rest keep the order they were added in.
            mine.sort(Comparator.comparing(a -> !gb(a, "IsDefault")));
            return ok(array(mine));
        });
        routes.put("address/getAddressById", r -> {
            // A deleted address counts as missing. The lookup does not check which user owns it.
            JsonObject a = address(r.i("AddrId"));
            return a == null ? fail(500, "地址不存在") : ok(addrView(a));
        });
        routes.put("address/GetListByParentCode", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : regions) {
                // ParentCode 0, including a missing field, lists the regions that have no parent.
                if (gi(g, "ParentCode") == r.i("ParentCode")) {
                    a.add(obj("Code", g.get("Code"), "Name", g.get("Name")));
                }
            }
            return ok(a);
        });
        routes.put("address/GetRegionByCode", r -> {
            JsonArray a = new JsonArray();
            // Walks from the region up through its parents until region(0) gives null. An area
            // returns area, city and province, each with its dash-joined full name. An unknown
            // code gives an empty list and the 500 answer.
            for (JsonObject g = region(r.i("Code")); g != null; g = region(gi(g, "ParentCode"))) {
                a.add(obj("Code", g.get("Code"), "FullName", fullName(gi(g, "Code"))));
            }
            return a.size() == 0 ? fail(500, "地区不存在") : ok(a);
        });
        routes.put("address/CUAddress", r -> {
            int uid = r.i("UserId"), id = r.i("AddrId");
            JsonObject area = region(r.i("Area")), city = region(r.i("City"));
            if (user(uid) == null || r.s("Name").isEmpty() || r.s("Phone").isEmpty() || r.s("Addr").isEmpty()) {
                return fail(500, "请填写完整的收货信息");
            }
            // The three codes must form one chain: Area's parent is City, City's parent is
            // Province, and Province exists.
            if (area == null || city == null || gi(area, "ParentCode") != gi(city, "Code")
                    || gi(city, "ParentCode") != r.i("Province") || region(r.i("Province")) == null) {
                return fail(500, "请选择所在地区");
            }
            // AddrId 0 makes a new row; any other id must be a live address of this user. The row
            // is added to the list only after that check.
            JsonObject a = id == 0 ? obj("AddrId", ++nextId, "UserId", uid, "IsDel", false, "CreateDate", now()) : address(id);
            if (a == null || gi(a, "UserId") != uid) {
                return fail(500, "地址不存在");
            }
            if (id == 0) {
                addresses.add(a);
            }
            for (String k : Arrays.asList("Name", "Phone", "Addr")) {
                a.addProperty(k, r.s(k));
            }
            for (String k : Arrays.asList("Province", "City", "Area")) {
                a.addProperty(k, r.i(k));
            }
            // The address becomes default if asked, or if the user has no other live address, so a
            // user's first address is always the default.
            boolean isDefault = r.b("IsDefault") || first(addresses, x -> x != a && gi(x, "UserId") == uid && !gb(x, "IsDel")) == null;
            if (isDefault) {
                // Clears the flag on every row of the user, this one included, before this row's
                // flag is set. If this row is not default, all of the user's rows lose the flag,
                // so saving the current default without IsDefault leaves the user with no default.
                for (JsonObject x : addresses) {
                    if (gi(x, "UserId") == uid) {
                        x.addProperty("IsDefault", false);
                    }
                }
            }
            a.addProperty("IsDefault", isDefault);
            return done(id == 0 ? "添加成功" : "修改成功");
        });
        routes.put("address/DelAddress", r -> {
            JsonObject a = address(r.i("AddrId"));
            if (a == null) {
                return fail(500, "地址不存在");
            }
            // A soft delete. It leaves IsDefault as it is, and orders keep the address snapshot
            // prepareOrder took.
            a.addProperty("IsDel", true);
            return done("删除成功");
        });
    }

    // ---- state the tests reach through StubServer

    String smsCode(String mobile, int type) {
        // Returns the stored code even after it has expired. It is null once the code has been
        // used, or if none was sent.
        String[] c = codes.get(mobile + "#" + type);
        return c == null ? null : c[0];
    }

    /**
     * Only a live, unpaid order can be paid. If any of its works is already in a paid order, it
     * stays unpaid. This order's own Status is 1, so sold does not count it against itself.
     */
    boolean pay(String orderNum) {
        JsonObject o = unpaid(orderNum);
        if (o == null) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray("works")) {
            if (sold(gi(e.getAsJsonObject(), "WorkId"))) {
                return false;
            }
        }
        o.addProperty("Status", 2);
        o.addProperty("PayTime", now());
        // The same trade numbers prepareOrder gives seeded paid orders.
        o.addProperty("OutTradeNo", gs(o, "OrderNum"));
        o.addProperty("TradeNo", "T" + gs(o, "OrderNum"));
        return true;
    }

    // ---- derived views

    JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        String[] counters = {"DaizhifuNum", "YizhifuNum", "DaishouhuoNum", "YiwanchengNum"};
        int[] n = new int[5];
        for (JsonObject o : orders) {
            if (gi(o, "UserId") == gi(u, "UserId") && !gb(o, "IsDel")) {
                // n is indexed by Status, and counters[i] reports Status i+1. Two unpaid orders
                // and one completed order give DaizhifuNum 2 and YiwanchengNum 1.
                n[gi(o, "Status")]++;
            }
        }
        for (int i = 0; i < 4; i++) {
            v.addProperty(counters[i], n[i + 1]);
        }
        v.addProperty("IsDel", false);
        return v;
    }

    JsonObject workView(JsonObject w) {
        JsonObject v = w.deepCopy();
        // Image paths are left out of lists; home/getWorkById adds them back as workImgs.
        v.remove("imgs");
        // Every work's DeptId must match a dept in shop.json, because dept() gives null otherwise.
        v.add("DeptName", dept(gi(w, "DeptId")).get("DeptName"));
        v.addProperty("ClassName", dictName("classList", gi(w, "ClassId")));
        v.addProperty("TypeName", dictName("typeList", gi(w, "TypeId")));
        // Read from the orders each time, so it changes as soon as an order is paid.
        v.addProperty("IsSell", sold(gi(w, "WorkId")));
        return v;
    }

    JsonObject addrView(JsonObject a) {
        JsonObject v = a.deepCopy();
        // FullName comes from the Area code alone, joined with "-" (see fullName).
        v.addProperty("FullName", fullName(gi(a, "Area")));
        v.addProperty("IsDel", gb(a, "IsDel"));
        return v;
    }

    JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        int status = gi(o, "Status");
        JsonArray list = new JsonArray();
        // Each row is the work's current view plus order fields. Place repeats the gallery name.
        for (JsonElement e : o.getAsJsonArray("works")) {
            JsonObject ow = e.getAsJsonObject();
            JsonObject w = workView(works.get(gi(ow, "WorkId")));
            w.add("OWId", ow.get("OWId"));
            w.add("OrderId", o.get("OrderId"));
            w.addProperty("OrderStatus", status);
            w.addProperty("IsBuyBack", buyback(gi(o, "OrderId"), gi(w, "WorkId")) != null);
            w.add("Place", w.get("DeptName"));
            list.add(w);
        }
        v.remove("works");
        v.add("orderWorkList", list);
        v.addProperty("Count", list.size());
        v.addProperty("StatusText", ORDER_STATUS[status]);
        // 0 until the order is paid (Status 2 or more), then the order's Amount.
        v.add("PayAmount", status >= 2 ? o.get("Amount") : new JsonPrimitive(0));
        // Uses the snapshot prepareOrder stored, so later edits or deletes of the address leave
        // the order as it was.
        JsonObject addr = o.getAsJsonObject("addr");
        v.add("Contacts", addr.get("Name"));
        v.add("Phone", addr.get("Phone"));
        // The dashes are dropped from the full name and the street is added after it.
        v.addProperty("Address", gs(addr, "FullName").replace("-", "") + gs(addr, "Addr"));
        return v;
    }

    /** Fills an order made from seeds or buy/buyWork: works as {OWId, WorkId}, amount, number, address snapshot. */
    void prepareOrder(JsonObject o) {
        int id = gi(o, "OrderId");
        JsonArray ws = new JsonArray();
        double amount = 0;
        for (JsonElement e : o.getAsJsonArray("works")) {
            // OWId is OrderId*100 plus the 1-based position, so order 1001 with two works gets
            // 100101 and 100102. Each entry must be a plain WorkId found in works.
            ws.add(obj("OWId", id * 100 + ws.size() + 1, "WorkId", e.getAsInt()));
            amount += gd(works.get(e.getAsInt()), "Pricing");
        }
        o.add("works", ws);
        // See num: a total of 300.0 is stored as 300.
        o.addProperty("Amount", num(amount));
        // The digits of CreateTime, then the id padded to five digits, so id 1001 ends in "01001".
        o.addProperty("OrderNum", gs(o, "CreateTime").replaceAll("\\D", "") + String.format("%05d", id));
        // The AddrId must name a live address at this moment, or address() gives null and addrView
        // throws.
        o.add("addr", addrView(address(gi(o, "AddrId"))));
        JsonArray deliverys = o.has("deliverys") ? o.getAsJsonArray("deliverys") : new JsonArray();
        for (int i = 0; i < deliverys.size(); i++) {
            // Delivery Id is OrderId*10 plus the 1-based position, and each delivery is tied to
            // the order.
            deliverys.get(i).getAsJsonObject().addProperty("Id", id * 10 + i + 1);
            deliverys.get(i).getAsJsonObject().addProperty("OrderId", id);
        }
        o.add("deliverys", deliverys);
        o.addProperty("IsDel", gb(o, "IsDel"));
        // Seeded orders that are already paid get trade numbers unless the seed gives a TradeNo.
        if (gi(o, "Status") >= 2 && !o.has("TradeNo")) {
            o.addProperty("OutTradeNo", gs(o, "OrderNum"));
            o.addProperty("TradeNo", "T" + gs(o, "OrderNum"));
        }
    }

    JsonArray banners() {
        JsonArray a = new JsonArray();
        for (JsonObject b : list(shop, "bannerList")) {
            JsonObject v = b.deepCopy();
            // Only links starting with "/" get the host; other links pass as they are.
            if (gs(b, "Link").startsWith("/")) {
                v.addProperty("Link", host + gs(b, "Link"));
            }
            a.add(v);
        }
        return a;
    }

    static JsonObject page(List<JsonElement> all, int page, int size) {
        // A size of 0 or less becomes 10, and a page below 1 becomes 1.
        size = size <= 0 ? 10 : size;
        page = Math.max(page, 1);
        // Rounds up: 23 rows with size 10 give 3 pages, and page 3 holds rows 20 to 22. A page
        // past the end gets an empty list with lastPage true. No rows give 0 pages, and page 1 is
        // then both first and last.
        int pages = (all.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
            list.add(all.get(i));
        }
        return obj("totalRow", all.size(), "pageNumber", page, "pageSize", size, "totalPage", pages,
                "firstPage", page == 1, "lastPage", page >= pages, "list", list);
    }

    // ---- lookups

    boolean sold(int workId) {
        for (JsonObject o : orders) {
            // Deleted orders count as well, so deleting a paid order does not put its works back
            // on sale.
            if (gi(o, "Status") >= 2 && hasWork(o, workId)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasWork(JsonObject order, int workId) {
        for (JsonElement e : order.getAsJsonArray("works")) {
            if (gi(e.getAsJsonObject(), "WorkId") == workId) {
                return true;
            }
        }
        return false;
    }

    JsonObject user(int id) {
        // Matches the UserId's text form, because gs turns the number into a string such as
        // "1001".
        return userBy("UserId", String.valueOf(id));
    }

    JsonObject userBy(String key, String value) {
        // An empty value never matches. Without this, an empty OpenId would find the registered
        // users whose OpenId is "".
        return value.isEmpty() ? null : first(users, u -> gs(u, key).equals(value));
    }

    JsonObject order(int id) {
        // Skips deleted orders; orderDet searches orders directly instead.
        return first(orders, o -> gi(o, "OrderId") == id && !gb(o, "IsDel"));
    }

    JsonObject unpaid(String orderNum) {
        return first(orders, o -> gs(o, "OrderNum").equals(orderNum) && gi(o, "Status") == 1 && !gb(o, "IsDel"));
    }

    JsonObject buyback(int orderId, int workId) {
        return first(buybacks, b -> gi(b, "OrderId") == orderId && gi(b, "WorkId") == workId);
    }

    JsonObject address(int id) {
        return first(addresses, a -> gi(a, "AddrId") == id && !gb(a, "IsDel"));
    }

    JsonObject dept(int id) {
        return first(list(shop, "depts"), d -> gi(d, "DeptId") == id);
    }

    JsonObject region(int code) {
        // Code 0 gives null. This ends the parent walks in GetRegionByCode and fullName, and
        // rejects missing region fields in CUAddress.
        return code == 0 ? null : first(regions, g -> gi(g, "Code") == code);
    }

    String fullName(int code) {
        JsonObject g = region(code);
        // Prepends each parent's full name with "-", so an area under a city under a top-level
        // province gives "Province-City-Area". An unknown code gives "".
        return g == null ? "" : (gi(g, "ParentCode") == 0 ? "" : fullName(gi(g, "ParentCode")) + "-") + gs(g, "Name");
    }

    String dictName(String list, int id) {
        JsonObject d = first(list(shop, list), x -> gi(x, "DictionaryId") == id);
        return d == null ? "" : gs(d, "Name");
    }

    boolean codeOk(String mobile, int type, String code) {
        String[] c = codes.get(mobile + "#" + type);
        // The code must match and be under CODE_LIFE_MS old. It is not removed here; callers
        // remove it only once their request succeeds.
        return c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_LIFE_MS;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        // Sorts a copy, so the stored lists keep their order; CreateTime text is compared in
        // descending order.
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> gs(b, "CreateTime").compareTo(gs(a, "CreateTime")));
        return sorted;
    }

    static <T> T first(Collection<T> rows, Predicate<T> test) {
        for (T t : rows) {
            if (test.test(t)) {
                return t;
            }
        }
        // null when no row passes, and also for an empty collection.
        return null;
    }

    // ---- JSON helpers

    static JsonObject ok(Object data) {
        return ok("成功", data);
    }

    static JsonObject ok(String msg, Object data) {
        // The common envelope: code, msg, state and data.
        return obj("code", 200, "msg", msg, "state", "success", "data", data);
    }

    /** A success that a Common bean reads: data true. */
    static JsonObject done(String msg) {
        return ok(msg, true);
    }

    static JsonObject fail(int code, String msg) {
        // data is always JSON null on failure.
        return obj("code", code, "msg", msg, "state", "fail", "data", null);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Keys and values alternate. A null value is stored as JSON null, so the key still
        // appears; any type not matched below is stored as its toString text.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonArray array(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            // Non-JSON items pass through obj so they are converted the same way, e.g. an Integer
            // becomes a JSON number.
            a.add(x instanceof JsonElement ? (JsonElement) x : obj("v", x).get("v"));
        }
        return a;
    }

    /** A whole amount as an integer (OrderDet reads Amount as int), any other as a double. */
    static Number num(double d) {
        // 300.0 becomes the long 300, while 299.5 stays a double.
        return d == Math.rint(d) ? (Number) (long) d : (Number) d;
    }

    static int gi(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // A missing or null field reads as 0; a value that is not a number makes getAsInt throw.
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double gd(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean gb(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // Missing or null reads as false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static String gs(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // Missing or null reads as "", so string tests never meet null.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Set<Integer> csv(String s) {
        Set<Integer> ids = new LinkedHashSet<>();
        // Parts that are not plain digits are skipped, and repeats dropped in first-seen order:
        // "3, x,3,7" gives {3, 7}, and "" gives an empty set.
        for (String t : s.split(",")) {
            if (t.trim().matches("\\d+")) {
                ids.add(Integer.parseInt(t.trim()));
            }
        }
        return ids;
    }

    static String now() {
        // Local time in a fixed-width format, so comparing the text gives time order, as
        // newestFirst relies on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject read(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> rows = new ArrayList<>();
        // Each element must be an object, or getAsJsonObject throws.
        for (JsonElement e : o.getAsJsonArray(key)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** Every image path the seeds name ("/….png", not a link) gets a small solid-colour PNG. */
    void seedImages(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                seedImages(m.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                seedImages(x);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches("/[\\w/]+\\.png") && !e.getAsString().startsWith("/upload/")) {
            files.put(e.getAsString(), Png.solid(e.getAsString()));
        }
    }
}
