/*
 * Tests My orders: its five tabs, paging, pull to refresh, an order's details, paying, confirming
 * receipt and deleting. openOrders logs in, opens Mine and taps a status counter once it shows the
 * expected count. list() switches the pager and returns that tab's RecyclerView. Orders are placed
 * directly through the server's buy endpoint when a test needs more than the seeded ones. The
 * results are then read back through the list rows, the details screen and SERVER.pay.
 */
package com.dravelin.dafu;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravelin.dafu.mine.MineOrderActivity;
import com.dravelin.dafu.mine.OrderDetailsActivity;
import com.dravelin.dafu.navigation.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the five tabs, an order's details, paying, confirming receipt and deleting. */
public class OrderTest extends AppTest {

    /**
     * Pager page indexes. Pages 1 to 4 line up with the status values the Mine counters pass, and
     * page 0 lists every order.
     */
    private static final int ALL = 0, UNPAID = 1, PAID = 2, SENT = 3, DONE = 4;

    @Test
    public void myOrdersOpenAtTheCountersTabAndListEachStatus() {
        MineOrderActivity orders = openOrders(R.id.mine_daizhifu, "1");
        assertEquals(UNPAID, ((ViewPager) orders.findViewById(R.id.order_view_pager)).getCurrentItem());
        RecyclerView unpaid = list(orders, UNPAID);
        waitFor("unpaid orders", () -> count(unpaid) == 1);
        assertEquals("2019030110000000001", text(scrollTo(unpaid, 0), R.id.item_mine_order_ordernum));
        assertEquals("待支付", text(scrollTo(unpaid, 0), R.id.item_mine_order_status));
        // An unpaid row's status is drawn in the colour resource named yifukuan.
        assertEquals(ContextCompat.getColor(orders, R.color.yifukuan),
                ((TextView) scrollTo(unpaid, 0).findViewById(R.id.item_mine_order_status)).getCurrentTextColor());
        assertEquals("￥950.00", text(scrollTo(unpaid, 0), R.id.item_mine_order_amount));
        assertEquals("1", text(scrollTo(unpaid, 0), R.id.item_mine_order_num));
        assertEquals("春山图", text(works(unpaid, 0).getChildAt(0), R.id.order_work_name));
        // Expected statuses per tab, indexed by the page constants. Five orders are seeded: one
        // each unpaid, paid and sent, and two done.
        String[][] shown = {{"待支付", "已支付", "待收货", "已完成", "已完成"}, {"待支付"}, {"已支付"}, {"待收货"}, {"已完成", "已完成"}};
        for (int tab : new int[]{ALL, PAID, SENT, DONE}) {
            RecyclerView list = list(orders, tab);
            // Each tab loads separately, so its row count is awaited before the statuses are read.
            waitFor("tab " + tab, () -> count(list) == shown[tab].length);
            for (int i = 0; i < shown[tab].length; i++) {
                assertEquals(shown[tab][i], text(scrollTo(list, i), R.id.item_mine_order_status));
            }
        }
    }

    @Test
    public void eachRowShowsAndOpensItsOwnOrderAfterScrolling() {
        RecyclerView all = list(openOrders(R.id.mine_daizhifu, "1"), ALL);
        waitFor("all orders", () -> count(all) == 5);
        String[] firstWork = {"春山图", "渔翁图", "荷塘帖", "茶具图", "锦鸡图"};
        // Work counts of the five seeded orders in list order; row i opens the order whose Id is i
        // + 1.
        int[] works = {1, 1, 1, 2, 8};
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < 5; k++) {
                // The first pass runs top to bottom and the second bottom to top. Rows reached
                // after scrolling may be recycled views, so the second pass shows each row is
                // rebound to its own order.
                int i = pass == 0 ? k : 4 - k;
                assertEquals(String.valueOf(works[i]), text(scrollTo(all, i), R.id.item_mine_order_num));
                assertEquals(works[i], works(all, i).getAdapter().getItemCount());
                assertEquals(firstWork[i], text(works(all, i).getChildAt(0), R.id.order_work_name));
                click(works(all, i).getChildAt(0));
                // Tapping a work inside a row opens that row's order details, carrying the order
                // Id.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(i + 1, next.getIntExtra("Id", 0));
            }
        }
    }

    @Test
    public void pagesLoadAsTheListScrollsAndAPullReloads() throws Exception {
        // Twelve unpaid orders: the seeded one plus eleven new ones. The first page shows ten.
        RecyclerView unpaid = unpaidFirstPage();
        scrollTo(unpaid, 9);
        // Reaching row 9, the last of the page, loads the next page, and 10 + 2 = 12.
        waitFor("the second page", () -> count(unpaid) == 12);
        // The seeded order is the last row, below the eleven newer ones.
        assertEquals("2019030110000000001", text(scrollTo(unpaid, 11), R.id.item_mine_order_ordernum));
        // Paying the top order leaves eleven unpaid, so the reloaded list is ten and then eleven
        // after the second page.
        assertTrue(SERVER.pay(text(scrollTo(unpaid, 0), R.id.item_mine_order_ordernum)));
        pull(unpaid);
        waitFor("the reloaded first page", () -> count(unpaid) == 10);
        scrollTo(unpaid, 9);
        waitFor("the reloaded second page", () -> count(unpaid) == 11);
    }

    @Test
    public void aPageThatFailedToLoadLoadsOnTheNextScroll() throws Exception {
        RecyclerView unpaid = unpaidFirstPage();
        // Fails only the order list endpoint, so the page request errors and the toast shows while
        // the rows already loaded stay.
        SERVER.down("user/userOrder", true);
        scrollTo(unpaid, 9);
        waitForToast("服务器请求错误");
        SERVER.down("user/userOrder", false);
        // Scrolling away and back to the end makes the failed page load again once the endpoint
        // answers.
        scrollTo(unpaid, 0);
        scrollTo(unpaid, 9);
        waitFor("the second page", () -> count(unpaid) == 12);
        assertEquals("2019030110000000001", text(scrollTo(unpaid, 11), R.id.item_mine_order_ordernum));
    }

    @Test
    public void detailsShowTheOrderItsDeliveryAndItsWorks() {
        // The single sent order, which is a same-city order: it shows delivery and installer
        // contacts and the confirm-receipt bar, but no pay button.
        OrderDetailsActivity details = openDetails(SENT, "1");
        assertEquals("2019021015000000003", text(details, R.id.order_details_ordernum));
        assertEquals("待收货", text(details, R.id.order_details_status));
        assertEquals("林小东", text(details, R.id.order_details_contacts));
        assertEquals("13800138000", text(details, R.id.order_details_phone));
        assertTrue(text(details, R.id.order_details_address).endsWith("科技园南路100号"));
        assertEquals("2019-02-10 15:00:00", text(details, R.id.order_details_time));
        assertEquals("支付宝", text(details, R.id.order_details_pay_type));
        assertEquals("同城上门", text(details, R.id.order_details_type));
        assertEquals("是", text(details, R.id.order_details_is_send));
        assertEquals("是", text(details, R.id.order_details_is_install));
        assertEquals("是", text(details, R.id.order_details_is_mount));
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_details_samecity).getVisibility());
        assertEquals("张师傅", text(details, R.id.order_details_send_name));
        assertEquals("13900000001", text(details, R.id.order_details_send_phone));
        assertEquals("李师傅", text(details, R.id.order_details_install_name));
        assertEquals("13900000002", text(details, R.id.order_details_install_phone));
        assertEquals(View.GONE, details.findViewById(R.id.order_details_pay).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_details_confirm_ll).getVisibility());
        RecyclerView works = details.findViewById(R.id.order_details_work);
        assertEquals(1, count(works));
        assertEquals("荷塘帖", text(works.getChildAt(0), R.id.order_work_name));
    }

    @Test
    public void anExpressOrderShowsItsCourierAndNoSameCityLines() {
        OrderDetailsActivity details = openDetails(DONE, "2");
        assertEquals("快递配送", text(details, R.id.order_details_type));
        assertEquals("否", text(details, R.id.order_details_is_send));
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_details_express).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.order_details_samecity).getVisibility());
        assertEquals("顺丰速运", text(details, R.id.order_details_express_name));
        assertEquals("SF1000000001", text(details, R.id.order_details_express_num));
        // A done order shows no confirm-receipt bar.
        assertEquals(View.GONE, details.findViewById(R.id.order_details_confirm_ll).getVisibility());
        assertEquals(2, count((RecyclerView) details.findViewById(R.id.order_details_work)));
    }

    @Test
    public void payingAnUnpaidOrderByAlipayFailsWhileAlipayAnswersUnpaid() {
        OrderDetailsActivity details = openDetails(UNPAID, "1");
        assertEquals("支付宝", text(details, R.id.order_details_pay_type));
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_details_pay).getVisibility());
        click(details.findViewById(R.id.order_details_pay));
        waitForToast("支付失败");
        // After the failed payment SERVER.pay still succeeds, which the test reads as the order
        // having stayed unpaid.
        assertTrue("still unpaid", SERVER.pay("2019030110000000001"));
    }

    @Test
    public void payingByWeChatAsksTheWeChatAppAndLeavesTheOrderUnpaid() throws IOException {
        // PayType 2 is shown as WeChat; with the seeded unpaid order, the unpaid counter now reads
        // 2.
        String orderNum = buy("14", 2);
        OrderDetailsActivity details = openDetails(UNPAID, "2");
        assertEquals(orderNum, text(details, R.id.order_details_ordernum));
        assertEquals("微信", text(details, R.id.order_details_pay_type));
        click(details.findViewById(R.id.order_details_pay));
        // The app shows this toast once the WeChat request is sent, yet the order stays unpaid
        // because nothing pays it.
        waitForToast("正常调起支付");
        assertTrue("still unpaid", SERVER.pay(orderNum));
    }

    @Test
    public void confirmingReceiptCompletesTheOrderAndReloadsTheLists() {
        MineOrderActivity orders = openOrders(R.id.mine_daishouhuo, "1");
        RecyclerView sent = list(orders, SENT);
        waitFor("the sent order", () -> count(sent) == 1);
        click(scrollTo(sent, 0));
        OrderDetailsActivity details = startNext(OrderDetailsActivity.class);
        waitFor("the details", () -> text(details, R.id.order_details_status).length() > 0);
        click(details.findViewById(R.id.order_details_confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_cofirm));
        // The status flips in place once the server confirms receipt, and the dialog and confirm
        // bar go away.
        waitFor("已完成", () -> "已完成".equals(text(details, R.id.order_details_status)));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, details.findViewById(R.id.order_details_confirm_ll).getVisibility());
        // Confirming reloads the list screen still open behind the details: sent loses the order
        // and done grows from 2 to 3, with this order first.
        waitFor("the reloaded sent tab", () -> count(sent) == 0);
        RecyclerView done = list(orders, DONE);
        waitFor("the reloaded done tab", () -> count(done) == 3);
        assertEquals("2019021015000000003", text(scrollTo(done, 0), R.id.item_mine_order_ordernum));
    }

    @Test
    public void deletingAnOrderDropsItFromTheLists() throws Exception {
        MineOrderActivity orders = openOrders(R.id.mine_yizhifu, "1");
        RecyclerView paid = list(orders, PAID);
        waitFor("the paid order", () -> count(paid) == 1);
        click(scrollTo(paid, 0));
        OrderDetailsActivity details = startNext(OrderDetailsActivity.class);
        waitFor("the details", () -> text(details, R.id.order_details_status).length() > 0);
        click(details.findViewById(R.id.order_details_del));
        waitForToast("删除成功！");
        // Deleting does not refresh the paid tab, so a pull reloads it and the deleted order is
        // gone.
        pull(paid);
        waitFor("the emptied paid tab", () -> count(paid) == 0);
    }

    /** Logs in as the app does, opens the Mine tab and taps an order counter once it shows this number. */
    private MineOrderActivity openOrders(int counter, String number) {
        MainActivity main = login();
        click(main.findViewById(R.id.mine_rb));
        waitFor("the counter", () -> number.equals(counterText(main, counter)));
        click(main.findViewById(counter));
        return startNext(MineOrderActivity.class);
    }

    private static String counterText(MainActivity main, int counter) {
        // Maps each counter to its badge; any counter other than the first three falls to the done
        // badge.
        int num = counter == R.id.mine_daizhifu ? R.id.mine_daizhifuNum : counter == R.id.mine_yizhifu ? R.id.mine_yizhifuNum
                : counter == R.id.mine_daishouhuo ? R.id.mine_daishouhuoNum : R.id.mine_yiwanchengNum;
        TextView view = main.findViewById(num);
        // A hidden badge reads as "", so a wait for a number keeps going until the badge shows it.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Places eleven more unpaid orders and opens the unpaid tab at its first page of ten. */
    private RecyclerView unpaidFirstPage() throws IOException {
        // Works 14 to 24, each in its own express order, give eleven new unpaid orders.
        for (int work = 14; work <= 24; work++) {
            buy(String.valueOf(work), 1);
        }
        RecyclerView unpaid = list(openOrders(R.id.mine_daizhifu, "12"), UNPAID);
        waitFor("the first page", () -> count(unpaid) == 10);
        return unpaid;
    }

    /** Opens the tab's counter, then the first order of that tab. */
    private OrderDetailsActivity openDetails(int tab, String number) {
        // Indexed by the page constants; index 0 holds no counter, so openDetails is only called
        // with UNPAID to DONE.
        int[] counters = {0, R.id.mine_daizhifu, R.id.mine_yizhifu, R.id.mine_daishouhuo, R.id.mine_yiwancheng};
        RecyclerView list = list(openOrders(counters[tab], number), tab);
        waitFor("the orders", () -> count(list) > 0);
        click(scrollTo(list, 0));
        OrderDetailsActivity details = startNext(OrderDetailsActivity.class);
        waitFor("the details", () -> text(details, R.id.order_details_ordernum).length() > 0);
        return details;
    }

    private RecyclerView list(MineOrderActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.order_view_pager)).setCurrentItem(tab);
        // Idling lets the pager create the page's fragment and view before it is looked up.
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // tab's fragment can be found by its position.
        Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_view_pager + ":" + tab);
        return page.getView().findViewById(R.id.recyclerViewList);
    }

    private RecyclerView works(RecyclerView list, int position) {
        return scrollTo(list, position).findViewById(R.id.mine_order_order_work);
    }

    /**
     * A pull on the list's refresh layout: its listener, as the layout calls it once the spinner settles (Robolectric
     * never ends the spinner's view animation, so a dragged pull stops short of that call).
     */
    private void pull(RecyclerView list) {
        // Advances the main looper two seconds first, so work already queued with a delay runs
        // before the refresh listener is called.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        refresh((SwipeRefreshLayout) list.getParent());
        idle();
    }

    /** Places an order for these works (comma separated) as the buy screens do: express, to the default address. */
    private static String buy(String workIds, int payType) throws IOException {
        // Type=2 is express and AddrId=1 the default address. The answer is JSON whose "data"
        // field is the new order number, returned so tests can match it.
        String answer = post("buy/buyWork", "UserId=1&Type=2&PayType=" + payType + "&AddrId=1&WorkId=" + workIds);
        return new com.google.gson.JsonParser().parse(answer).getAsJsonObject().get("data").getAsString();
    }
}
