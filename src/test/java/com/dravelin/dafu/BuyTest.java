/*
 * Drives the cart, the buy screen and payment through Robolectric. It taps real views and waits on
 * the shared SERVER and on helpers inherited from AppTest. Most tests log in and reach a screen by
 * tapping through MainActivity. They then assert on view text, toasts, dialogs and the next
 * started activity. Cart contents come either from posts made before login or from the add-to-cart
 * button. Orders are checked afterwards in Mine's order list through assertOrderListed.
 * PaidPayTask replaces Alipay only in the test whose Config names it, so the other Alipay submits
 * here end in the failure toast.
 */
package com.dravelin.dafu;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.alipay.sdk.app.PayTask;
import com.dravelin.dafu.address.SelectAddressActivity;
import com.dravelin.dafu.buy.BuyActivity;
import com.dravelin.dafu.buy.PaySuccessActivity;
import com.dravelin.dafu.mine.MineOrderActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.other.LoginActivity;
import com.dravelin.dafu.ui.shoppingcar.SmoothCheckBox;
import com.dravelin.dafu.works.WorksDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (adding, ticking, totals, delete, settle), the order screen and paying for the order. */
public class BuyTest extends AppTest {

    /** Alipay answering paid, as its server notice would: the order is marked paid first. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Runs in place of the SDK's payV2 whenever a test's Config lists this shadow, so no
         * Alipay code or network is touched.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // The regex keeps only the out_trade_no value of the query-style order string, so
            // "a=1&out_trade_no=N1&b=2" gives "N1". The server then marks that order paid before
            // the app sees any answer, and a false result from pay fails the test right here.
            assertTrue(SERVER.pay(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1")));
            Map<String, String> result = new HashMap<>();
            // 9000 is the status this test expects the app to read as paid: the caller asserts the
            // success toast and PaySuccessActivity after it.
            result.put("resultStatus", "9000");
            result.put("result", "");
            return result;
        }
    }

    @Test
    public void addToCartToastsAndReloadsTheCart() {
        MainActivity main = login();
        click(main.findViewById(R.id.third_rb));
        ExpandableListView cart = main.findViewById(R.id.expandableListView);
        // The cart adapter is only checked once it exists, so the count below reads the first load
        // rather than an unset list.
        waitFor("the empty cart", () -> cart.getExpandableListAdapter() != null);
        assertEquals(0, cart.getExpandableListAdapter().getGroupCount());
        // openWork reads the home works list, so the home tab has to be showing again.
        click(main.findViewById(R.id.home_rb));
        WorksDetailsActivity details = openWork(main, 0);
        click(details.findViewById(R.id.works_add_to_car_ll));
        waitForToast("成功加入到购物车！");
        // The cart tab is not reopened here; the group count changing from 0 to 1 shows the add
        // itself triggered a reload.
        waitFor("the cart reloaded", () -> cart.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("春山图", text(child(cart, 0, 0), R.id.car_work_name));
        // Tapping add again on the same work must give the already-in-cart toast rather than the
        // success one.
        click(details.findViewById(R.id.works_add_to_car_ll));
        waitForToast("该作品已在购物车中");
    }

    @Test
    public void loggedOutAddToCartAndBuyOpenLogin() {
        // Started without login(), so both buttons must send the user to LoginActivity instead of
        // acting.
        WorksDetailsActivity details = openWork(start(MainActivity.class), 0);
        click(details.findViewById(R.id.works_add_to_car_ll));
        startNext(LoginActivity.class);
        click(details.findViewById(R.id.work_buy_ll));
        startNext(LoginActivity.class);
    }

    @Test
    public void cartTicksTotalsSettlesAndDeletes() throws Exception {
        // Seeds works 16, 19 and 14 for user 1 before login, so the cart's first load already
        // holds them. They land in two groups by the value shown in tv_Position: 16 and 19 in the
        // first, 14 in the second.
        for (int work : new int[]{16, 19, 14}) {
            post("car/addToCar", "UserId=1&WorkId=" + work);
        }
        MainActivity main = login();
        click(main.findViewById(R.id.third_rb));
        ExpandableListView cart = main.findViewById(R.id.expandableListView);
        waitFor("the cart", () -> cart.getExpandableListAdapter() != null
                && cart.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("东方画廊 西湖画廊", text(group(cart, 0), R.id.tv_Position) + " "
                + text(group(cart, 1), R.id.tv_Position));
        View first = child(cart, 0, 0);
        assertEquals("寒梅图 DF1016 版画-花鸟 ￥3200.00", text(first, R.id.car_work_name) + " " + text(first, R.id.car_work_no)
                + " " + text(first, R.id.car_work_type) + " " + text(first, R.id.car_work_price));
        // Nothing starts ticked: zero items and a zero total.
        assertFooter(main, "结算(0)", "￥0.0");

        // Ticking work 14 alone gives one item at 2900.
        click(child(cart, 1, 0).findViewById(R.id.cb_Item));
        assertFooter(main, "结算(1)", "￥2900.0");
        // Ticking the first group's box ticks both of its works, 3200 + 3650, so the total becomes
        // 2900 + 6850 = 9750 over 3 items, and select-all turns on as every item is now ticked.
        click(group(cart, 0).findViewById(R.id.cb_GroupItem));
        assertFooter(main, "结算(3)", "￥9750.0");
        assertTrue(((SmoothCheckBox) main.findViewById(R.id.cart_cb_SelectAll)).isChecked());
        // Select-all pressed while already on unticks everything.
        click(main.findViewById(R.id.cart_cb_SelectAll));
        assertFooter(main, "结算(0)", "￥0.0");
        click(main.findViewById(R.id.btn_Settlement));
        // Settling with nothing ticked starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        click(child(cart, 0, 0).findViewById(R.id.cb_Item));
        click(child(cart, 1, 0).findViewById(R.id.cb_Item));
        // Works 16 and 14: 3200 + 2900 = 6100.
        assertFooter(main, "结算(2)", "￥6100.0");
        click(main.findViewById(R.id.btn_Settlement));
        Intent buy = opened(BuyActivity.class);
        // The ids are joined in cart order with a trailing comma after each, so 16 then 14 gives
        // "16,14,".
        assertEquals("16,14,", buy.getStringExtra("WorkId"));

        // Edit mode swaps the settle button for delete and relabels the header; the second tap
        // below swaps them back.
        click(main.findViewById(R.id.header_cart_edit_tv));
        assertEquals("完成", text(main, R.id.header_cart_edit_tv));
        assertEquals(View.GONE, main.findViewById(R.id.btn_Settlement).getVisibility());
        click(main.findViewById(R.id.btn_del));
        // The delete confirmation is the latest dialog, so its text is searched in that window's
        // decor view.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(sheet, "确认要删除这2种商品吗？") != null);
        click(find(sheet, "确认"));
        waitForToast("删除成功！");
        // The product of group count and first-group child count is 1 only when a single group
        // with a single child is left, here work 19.
        assertEquals(1, cart.getExpandableListAdapter().getGroupCount() * cart.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("牡丹帖", text(child(cart, 0, 0), R.id.car_work_name));
        click(main.findViewById(R.id.header_cart_edit_tv));
        assertEquals("管理", text(main, R.id.header_cart_edit_tv));
        assertEquals(View.GONE, main.findViewById(R.id.btn_del).getVisibility());
    }

    @Test
    public void aCartThatFailedToLoadLetsEditSelectAllAndSettleDoNothing() {
        // Marks the server's car endpoints as failing, so the cart never gets an adapter.
        SERVER.down("car", true);
        MainActivity main = login();
        click(main.findViewById(R.id.third_rb));
        // Lets the failed load run to its end before the buttons are tried.
        settle();
        click(main.findViewById(R.id.header_cart_edit_tv));
        assertEquals("管理", text(main, R.id.header_cart_edit_tv));
        click(main.findViewById(R.id.cart_cb_SelectAll));
        click(main.findViewById(R.id.btn_Settlement));
        assertFooter(main, "结算(0)", "￥0.0");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aRecreatedBuyScreenStillLoadsAndOrdersItsWork() {
        click(openWork(login(), 1).findViewById(R.id.work_buy_ll));
        ActivityController<BuyActivity> buy = launchNext(BuyActivity.class);
        // Recreate destroys the screen and builds a new instance. Each tab of that new instance
        // must still load its preview from the launching intent, and submit must still place an
        // order.
        buy.recreate();
        for (View tab : tabs(buy.get())) {
            waitFor("the order preview", () -> "￥3350.00".equals(text(tab, R.id.buy_price)));
            assertEquals("松涧图", rowText(tab.findViewById(R.id.buy_recycler_view), 0, R.id.buy_work_name));
        }
        // Tab 1 holds the express views and tab 0 the same-city views. With no PaidPayTask shadow,
        // the Alipay submit ends in the failure toast.
        click(tabs(buy.get())[1].findViewById(R.id.express_sub));
        waitForToast("支付失败");
    }

    @Test
    public void buyShowsBothTabsTakesTheChosenAddressAndMakesAnUnpaidOrder() {
        MainActivity main = login();
        BuyActivity buy = buySecondHomeWork(main);
        for (View tab : tabs(buy)) {
            assertEquals("林小东 广东省深圳市南山区科技园南路100号 松涧图", text(tab, R.id.buy_name) + " "
                    + text(tab, R.id.buy_address) + " " + rowText(tab.findViewById(R.id.buy_recycler_view), 0, R.id.buy_work_name));
        }
        View city = tabs(buy)[0];
        click(city.findViewById(R.id.same_city_choose_address));
        SelectAddressActivity select = startNext(SelectAddressActivity.class);
        RecyclerView addresses = select.findViewById(R.id.select_address_recycler_view);
        // Two seeded addresses; row 1 is the one not shown by default.
        waitFor("addresses", () -> laidOutCount(addresses) == 2);
        click(row(addresses, 1).findViewById(R.id.item_address_content));
        // Picking a row finishes the picker and both tabs take the new address, not only the tab
        // that opened it.
        assertTrue(select.isFinishing());
        for (View tab : tabs(buy)) {
            waitFor("the chosen address", () -> "北京市北京市朝阳区建国路8号".equals(text(tab, R.id.buy_address)));
        }

        click(city.findViewById(R.id.same_city_choose_pay_type));
        Dialog payType = ShadowDialog.getLatestDialog();
        // A tap on a pay option updates the tab's label at once, before the dialog's confirm
        // button is pressed.
        click(payType.findViewById(R.id.weixin_pay));
        assertEquals("微信支付", text(city, R.id.same_city_pay_type));
        click(payType.findViewById(R.id.zhifubao_pay));
        // Choosing Alipay hides the WeChat tick, so only one option shows as chosen.
        assertEquals(View.GONE, payType.findViewById(R.id.weixin_select).getVisibility());
        click(payType.findViewById(R.id.choose_pay_type_sure));
        assertEquals("支付宝支付", text(city, R.id.same_city_pay_type));

        // The order is still created when Alipay fails. No success screen opens, and it shows up
        // on the unpaid page, index 1.
        click(city.findViewById(R.id.same_city_sub));
        waitForToast("支付失败");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertOrderListed(main, R.id.mine_daizhifu, 1);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAlipayShowsPaySuccessWhoseButtonsOpenPaidOrdersAndHome() {
        MainActivity main = login();
        BuyActivity buy = buySecondHomeWork(main);
        click(tabs(buy)[1].findViewById(R.id.express_sub));
        waitForToast("支付成功");
        PaySuccessActivity success = startNext(PaySuccessActivity.class);
        assertEquals("支付成功", text(success, R.id.header_title_tv));
        click(success.findViewById(R.id.pay_see_order));
        MineOrderActivity orders = startNext(MineOrderActivity.class);
        // The see-order button opens My orders on page 2, the paid page.
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.order_view_pager)).getCurrentItem());
        click(success.findViewById(R.id.pay_go_on));
        MainActivity home = startNext(MainActivity.class);
        assertTrue(success.isFinishing());
        // The order placed above is now on the paid page, because the shadow marked it paid on the
        // server.
        assertOrderListed(home, R.id.mine_yizhifu, 2);
    }

    @Test
    public void weChatPayGetsAPrepayIdAndHandsItToTheAbsentWeChat() {
        MainActivity main = login();
        BuyActivity buy = buySecondHomeWork(main);
        View express = tabs(buy)[1];
        click(express.findViewById(R.id.express_choose_pay_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.weixin_pay));
        assertEquals("微信支付", text(express, R.id.express_pay_type));
        // Clearing the log first means only the submit below can produce the matching WeChat SDK
        // line.
        ShadowLog.clear();
        click(express.findViewById(R.id.express_sub));
        // The WeChat app is not installed under Robolectric, so the SDK logs that sendReq failed.
        // That line is the proof the prepay request was handed over.
        waitFor("the request handed to WeChat", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        // Idling lets any pending toast or activity start be posted before the asserts below check
        // that there is none.
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertOrderListed(main, R.id.mine_daizhifu, 1);
    }

    @Test
    public void deletingTheChosenAddressClearsBothTabsAndSubmitAsksForOne() {
        BuyActivity buy = buySecondHomeWork(login());
        click(tabs(buy)[1].findViewById(R.id.express_choose_address));
        SelectAddressActivity select = startNext(SelectAddressActivity.class);
        RecyclerView addresses = select.findViewById(R.id.select_address_recycler_view);
        waitFor("addresses", () -> laidOutCount(addresses) == 2);
        // Row 0 is the address in use, so deleting it must clear the address in both tabs.
        click(row(addresses, 0).findViewById(R.id.item_address_del));
        View[] tabs = tabs(buy);
        waitFor("the address cleared", () -> "".equals(text(tabs[0], R.id.buy_address)));
        assertEquals(View.VISIBLE, tabs[0].findViewById(R.id.same_city_no_address).getVisibility());
        assertEquals(View.VISIBLE, tabs[1].findViewById(R.id.express_no_address).getVisibility());
        assertEquals("", text(tabs[1], R.id.buy_address));
        click(tabs[0].findViewById(R.id.same_city_sub));
        assertEquals("请先选择收货地址！", ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion can only pass on a toast from the express submit.
        ShadowToast.reset();
        click(tabs[1].findViewById(R.id.express_sub));
        assertEquals("请先选择收货地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoldWorkIsRefusedWithTheServersMessage() {
        login();
        // Starts the buy screen directly with WorkId "2", bypassing the details screen, for a work
        // the server treats as already sold.
        BuyActivity buy = start(BuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("WorkId", "2"));
        View city = tabs(buy)[0];
        waitFor("the order preview", () -> "￥1100.00".equals(text(city, R.id.buy_price)));
        click(city.findViewById(R.id.same_city_sub));
        // The refusal toast carries the server's message with the work's title, and no payment
        // screen follows.
        waitForToast("《渔翁图》已售出");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private WorksDetailsActivity openWork(MainActivity main, int row) {
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        // Waits until more rows are laid out than the index asked for, so row(works, row) exists.
        waitFor("home works", () -> laidOutCount(works) > row);
        click(row(works, row));
        WorksDetailsActivity details = startNext(WorksDetailsActivity.class);
        // The details name starts empty and fills when the work loads, so a non-empty name marks
        // the screen as ready.
        waitFor("details", () -> !text(details, R.id.works_details_name).isEmpty());
        return details;
    }

    /** Home's second work (松涧图, ￥3350) → its details → 立即购买. */
    private BuyActivity buySecondHomeWork(MainActivity main) {
        click(openWork(main, 1).findViewById(R.id.work_buy_ll));
        BuyActivity buy = startNext(BuyActivity.class);
        for (View tab : tabs(buy)) {
            // Both tabs load the preview separately, so each is waited on.
            waitFor("the order preview", () -> "￥3350.00".equals(text(tab, R.id.buy_price)));
        }
        return buy;
    }

    /** My orders, opened from Mine at the given status, lists the ￥3350 order. */
    private void assertOrderListed(MainActivity main, int entry, int page) {
        click(main.findViewById(R.id.mine_rb));
        click(main.findViewById(entry));
        MineOrderActivity orders = startNext(MineOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.order_view_pager);
        // entry decides the opening page: the unpaid counter opens page 1 and the paid counter
        // page 2.
        assertEquals(page, pager.getCurrentItem());
        // Fragments are matched by their "position" argument rather than by tag. get() fails the
        // test if no page with that position exists.
        RecyclerView rows = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("position") == page).findFirst().get()
                .getView().findViewById(R.id.recyclerViewList);
        // Passes as soon as any laid-out row shows the 3350 amount, whatever its position.
        waitFor("the order listed", () -> {
            for (int i = 0; i < laidOutCount(rows); i++) {
                if ("￥3350.00".equals(rowText(rows, i, R.id.item_mine_order_amount))) {
                    return true;
                }
            }
            return false;
        });
    }

    private void assertFooter(MainActivity main, String settle, String money) {
        assertEquals(settle, text(main, R.id.btn_Settlement));
        assertEquals(money, text(main, R.id.cart_tv_AllMoney));
    }

    /** A row as the list's adapter makes it (showing the cart's current ticks). */
    private static View group(ExpandableListView list, int group) {
        // Builds a fresh view from the adapter with no view to reuse, so the view reflects the
        // cart's current ticks even if the list has not laid itself out again.
        return list.getExpandableListAdapter().getGroupView(group, true, null, list);
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }
}
