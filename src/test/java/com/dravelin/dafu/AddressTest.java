/*
 * Robolectric tests of the address screens, reached as a user would reach them. Each one logs in,
 * opens the first home work, goes to the buy screen and opens the address list from its same-city
 * page. The tests then select, delete, add or edit addresses and check the list rows and the buy
 * page's fields. openAddresses sets buyPage, which shown reads from. The tests expect two starting
 * addresses, with the first one as the default.
 */
package com.dravelin.dafu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.dravelin.dafu.address.ChooseRegionActivity;
import com.dravelin.dafu.address.EditAddressActivity;
import com.dravelin.dafu.address.SelectAddressActivity;
import com.dravelin.dafu.buy.BuyActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.works.WorksDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The address jobs, reached as the app reaches them: a home work, its buy button, then "choose address". */
public class AddressTest extends AppTest {

    /** The buy screen's same-city page, where the chosen address shows. */
    private View buyPage;

    @Test
    public void choosingAnAddressShowsItOnTheBuyScreen() {
        SelectAddressActivity select = openAddresses();
        RecyclerView list = select.findViewById(R.id.select_address_recycler_view);
        // Two addresses to begin with; only the first row shows the default mark.
        assertEquals(2, count(list));
        assertEquals("林小东", rowText(list, 0, R.id.item_address_name));
        assertEquals("广东省深圳市南山区科技园南路100号", rowText(list, 0, R.id.item_address_addr));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_address_default).getVisibility());
        assertEquals("北京市北京市朝阳区建国路8号", rowText(list, 1, R.id.item_address_addr));
        assertNotEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_address_default).getVisibility());

        click(row(list, 1).findViewById(R.id.item_address_content));
        // Tapping a row closes the list right away.
        assertTrue(select.isFinishing());
        // The buy page updates after the list closes, so the test waits for the new text.
        waitFor("the chosen address", () -> "北京市北京市朝阳区建国路8号".equals(shown(R.id.buy_address)));
        assertEquals("13800138000", shown(R.id.buy_phone));
    }

    @Test
    public void deletingRemovesTheRowAndClearsTheBuyScreenOnlyForTheShownAddress() {
        SelectAddressActivity select = openAddresses();
        RecyclerView list = select.findViewById(R.id.select_address_recycler_view);
        click(row(list, 1).findViewById(R.id.item_address_del));
        // Deleting the second address, which the buy page is not showing, leaves the page's
        // address unchanged.
        waitFor("one row left", () -> count(list) == 1);
        assertEquals("广东省深圳市南山区科技园南路100号", shown(R.id.buy_address));

        click(row(list, 0).findViewById(R.id.item_address_del));
        waitFor("no row left", () -> count(list) == 0);
        // Deleting the address that is shown blanks the name and address and reveals the
        // no-address prompt.
        assertEquals("", shown(R.id.buy_name));
        assertEquals("", shown(R.id.buy_address));
        assertEquals(View.VISIBLE, buyPage.findViewById(R.id.same_city_no_address).getVisibility());
        assertEquals("请您点击选择收货地址", shown(R.id.same_city_no_address));
    }

    @Test
    public void addingPicksTheRegionThroughThreeLevelsAndTheListShowsTheNewAddress() {
        SelectAddressActivity select = openAddresses();
        click(select.findViewById(R.id.select_address_add_ll));
        EditAddressActivity edit = startNext(EditAddressActivity.class);
        type(edit, R.id.edit_address_name, "王小明");
        type(edit, R.id.edit_address_phone, "13912345678");
        click(edit.findViewById(R.id.edit_address_area));
        // Each level has its own screen: 3 provinces, then 2 cities, then 2 districts, with the
        // chosen name checked on each.
        pickRegion(0, 3, "广东省");
        pickRegion(1, 2, "深圳市");
        pickRegion(0, 2, "福田区");
        // The area field joins the three levels with '-'.
        waitFor("the region", () -> "广东省-深圳市-福田区".equals(text(edit, R.id.edit_address_area)));
        type(edit, R.id.edit_address_addr, "深南大道1号");
        click(edit.findViewById(R.id.edit_address_isdef));
        click(edit.findViewById(R.id.edit_address_btn));
        waitForToast("添加成功!");
        assertTrue(edit.isFinishing());

        returnTo(select);
        RecyclerView list = select.findViewById(R.id.select_address_recycler_view);
        waitFor("the new address", () -> count(list) == 3);
        assertEquals("王小明", rowText(list, 2, R.id.item_address_name));
        assertEquals("13912345678", rowText(list, 2, R.id.item_address_phone));
        // In the list, the region and street are joined with no separator.
        assertEquals("广东省深圳市福田区深南大道1号", rowText(list, 2, R.id.item_address_addr));
        // Even with the switch clicked, the new row is expected to show no default mark.
        assertNotEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_address_default).getVisibility());
    }

    @Test
    public void editingLoadsTheAddressRefusesAnEmptyStreetAndSavesTheNewDefault() {
        SelectAddressActivity select = openAddresses();
        RecyclerView list = select.findViewById(R.id.select_address_recycler_view);
        click(row(list, 1).findViewById(R.id.select_address_edit_iv));
        EditAddressActivity edit = startNext(EditAddressActivity.class);
        // The edit screen loads the address asynchronously; the street field is the last thing
        // waited for.
        waitFor("the address", () -> "建国路8号".equals(text(edit, R.id.edit_address_addr)));
        assertEquals("林小东", text(edit, R.id.edit_address_name));
        assertEquals("北京市-北京市-朝阳区", text(edit, R.id.edit_address_area));
        Switch isDefault = edit.findViewById(R.id.edit_address_isdef);
        // The second address opens with the default switch off.
        assertFalse(isDefault.isChecked());

        type(edit, R.id.edit_address_addr, "");
        click(edit.findViewById(R.id.edit_address_btn));
        waitForToast("请输入详细地址！");
        // A refused save keeps the edit screen open.
        assertFalse(edit.isFinishing());

        type(edit, R.id.edit_address_addr, "建国路9号");
        click(isDefault);
        click(edit.findViewById(R.id.edit_address_btn));
        waitForToast("修改成功!");
        returnTo(select);
        // After the default is saved, the edited address moves to the first row.
        waitFor("the edited address first", () -> "北京市北京市朝阳区建国路9号".equals(rowText(list, 0, R.id.item_address_addr)));
        assertEquals(2, count(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_address_default).getVisibility());
        // Only one row keeps the default mark.
        assertNotEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_address_default).getVisibility());
    }

    @Test
    public void savingIsStoppedWithTheToastOfTheFirstMissingOrWrongField() {
        SelectAddressActivity select = openAddresses();
        click(select.findViewById(R.id.select_address_add_ll));
        EditAddressActivity edit = startNext(EditAddressActivity.class);
        View save = edit.findViewById(R.id.edit_address_btn);
        click(save);
        waitForToast("请输入联系人姓名！");
        type(edit, R.id.edit_address_name, "王小明");
        click(save);
        waitForToast("请输入联系方式！");
        // Ten digits are refused as a wrong format.
        type(edit, R.id.edit_address_phone, "1391234567");
        click(save);
        waitForToast("请输入正确的联系方式！");
        // Eleven digits with the second digit 2 are refused as well.
        type(edit, R.id.edit_address_phone, "12912345678");
        click(save);
        waitForToast("请输入正确的联系方式！");
        type(edit, R.id.edit_address_phone, "13912345678");
        type(edit, R.id.edit_address_addr, "深南大道1号");
        click(save);
        // With the name, phone and street all valid, the missing region is the last thing refused.
        waitForToast("请选择所在区域！");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aRefusedOrFailedSaveClosesTheWaitingDialogAndSaysSo() throws Exception {
        SelectAddressActivity select = openAddresses();
        RecyclerView list = select.findViewById(R.id.select_address_recycler_view);
        click(row(list, 1).findViewById(R.id.select_address_edit_iv));
        EditAddressActivity edit = startNext(EditAddressActivity.class);
        waitFor("the address", () -> "建国路8号".equals(text(edit, R.id.edit_address_addr)));
        // Removes AddrId 2 on the server first, so the save that follows is answered with 地址不存在.
        post("address/DelAddress", "AddrId=2");
        click(edit.findViewById(R.id.edit_address_btn));
        waitForToast("地址不存在");
        // The waiting dialog is closed after the server refuses the save.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The next save fails, and the test expects the failure toast with the dialog closed.
        SERVER.down("address/CUAddress", true);
        click(edit.findViewById(R.id.edit_address_btn));
        waitForToast("修改失败!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    /** Logs in at start, taps the first home work, buys it and opens the address list from the same-city page. */
    private SelectAddressActivity openAddresses() {
        MainActivity main = login();
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("home works", () -> count(works) > 0);
        click(row(works, 0));
        WorksDetailsActivity details = startNext(WorksDetailsActivity.class);
        click(details.findViewById(R.id.work_buy_ll));
        BuyActivity buy = startNext(BuyActivity.class);
        // The first tab page is the same-city page that holds the address fields.
        buyPage = tabs(buy)[0];
        // The default address appears asynchronously once the buy screen has loaded.
        waitFor("the default address", () -> "林小东".equals(shown(R.id.buy_name)));
        assertEquals("广东省深圳市南山区科技园南路100号", shown(R.id.buy_address));
        click(buyPage.findViewById(R.id.same_city_choose_address));
        SelectAddressActivity select = startNext(SelectAddressActivity.class);
        RecyclerView list = select.findViewById(R.id.select_address_recycler_view);
        waitFor("the addresses", () -> count(list) > 0);
        return select;
    }

    /** On the region screen the app opened: waits for its rows and taps one. */
    private void pickRegion(int position, int rows, String name) {
        ChooseRegionActivity region = startNext(ChooseRegionActivity.class);
        RecyclerView list = region.findViewById(R.id.choose_region_recycler_view);
        // Waits for the exact row count, so a level that is still loading is not tapped.
        waitFor("regions", () -> count(list) == rows);
        assertEquals(name, rowText(list, position, R.id.item_choose_region_tv));
        click(row(list, position));
    }

    private String shown(int id) {
        // Only valid after openAddresses has set buyPage.
        return text(buyPage, id);
    }
}
