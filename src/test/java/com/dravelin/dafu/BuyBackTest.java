/*
 * Drives the work buy-back screens as a logged-in user against SERVER, checking the status tabs,
 * paging and reloading, the apply form with its work chooser and photo uploads, both ways of
 * confirming a buy-back, and the reason dialog. Most tests reach WorkBuyBackActivity through
 * login, the mine tab and its buy-back entry, then wait on a tab's list by fragment class and
 * exact row count, because answers arrive on other threads. Screens the app opens are started from
 * the app's own intent with launchNext. The chooser's and the camera's results are handed back by
 * hand with receiveResult, between pausing and restarting the form. Some tests post forms to
 * SERVER directly to change what it holds before or during a test.
 */
package com.dravelin.dafu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravelin.dafu.mine.BuyBack.AllFragment;
import com.dravelin.dafu.mine.BuyBack.DaiQueRenFragment;
import com.dravelin.dafu.mine.BuyBack.DaiShenHeFragment;
import com.dravelin.dafu.mine.BuyBack.HuiGuoZhongFragment;
import com.dravelin.dafu.mine.ChooseWorkActivity;
import com.dravelin.dafu.mine.ConfirmBuyBackActivity;
import com.dravelin.dafu.mine.SubBuyBackActivity;
import com.dravelin.dafu.mine.WorkBuyBackActivity;
import com.dravelin.dafu.navigation.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work buy-back: the status tabs, applying for a buy-back, confirming one, and seeing why. */
public class BuyBackTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void allTabShowsEachRowWithItsOwnStatusPriceAndButtons() {
        WorkBuyBackActivity buyBack = openBuyBack();
        // list waits until AllFragment's adapter holds exactly 8 rows; any other count fails once
        // waitFor's 15 seconds run out.
        RecyclerView all = list(buyBack, AllFragment.class, 8);
        // One holder bound to every row in turn, as the list recycles its rows while scrolling.
        RecyclerView.Adapter adapter = all.getAdapter();
        // The holder is made once, from row 0's view type, so every row must share that type for
        // the binds below to fit. Reusing the holder shows whether each bind resets the views it
        // shows or hides.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(all, adapter.getItemViewType(0));
        // Each entry holds order number, status text, work name, author, time, then the price
        // text, or null where the price block must be hidden; entry i is for status i + 1.
        String[][] rows = {
                {"DF1006", "待审批", "锦鸡图", "周明轩", "2019-03-02 10:00:00", "待核定"},
                {"DF1007", "审批通过", "瓶花帖", "林远山", "2019-03-01 10:00:00", "待核定"},
                {"DF1008", "审批不通过", "秋水图", "陈墨", "2019-02-28 10:00:00", null},
                {"DF1009", "待确认", "荷塘图", "王素心", "2019-02-27 10:00:00", "￥1800.00"},
                {"DF1010", "回购中", "茶具图", "赵清风", "2019-02-26 10:00:00", "￥1900.00"},
                {"DF1011", "同意回购", "松涧帖", "李晓云", "2019-02-25 10:00:00", "￥2000.00"},
                {"DF1012", "拒绝回购", "牧童图", "周明轩", "2019-02-24 10:00:00", null},
                {"DF1013", "已完成", "瓶花图", "林远山", "2019-02-23 10:00:00", "￥2200.00"}};
        // icons[i] is the resource that status i + 1's icon must have been created from.
        int[] icons = {R.mipmap.orderimg11, R.mipmap.orderimg10, R.mipmap.orderimg13, R.mipmap.hg3,
                R.mipmap.orderimg12, R.mipmap.hg2, R.mipmap.hg1, R.mipmap.orderimg14};
        int[] ids = {R.id.item_work_buy_back_no, R.id.item_work_buy_back_status, R.id.item_work_buy_back_name,
                R.id.item_work_buy_back_auther, R.id.item_work_buy_back_time};
        // Binding from the last row back to the first puts each row over one with a higher status.
        // For example, status 3 (no price, reason shown) lands right after status 4 (price and
        // confirm shown), so a view left visible would fail.
        for (int i = 7; i >= 0; i--) {
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // At i = 3 the status is 4, the only one whose confirm button shows; the reason button
            // shows from status 3 up.
            int status = i + 1;
            for (int k = 0; k < ids.length; k++) {
                assertEquals(rows[i][k], text(row, ids[k]));
            }
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.item_work_buy_back_status_ico))
                    .getDrawable()).getCreatedFromResId());
            // Rows with a null price, statuses 3 and 7, must hide the whole price block, not just
            // leave it empty.
            assertEquals("price on " + status, rows[i][5] != null, shown(row, R.id.item_buy_back_price_ll));
            if (rows[i][5] != null) {
                assertEquals(rows[i][5], text(row, R.id.item_work_buy_back_price));
            }
            assertEquals("confirm on " + status, status == 4, shown(row, R.id.show_confirm));
            assertEquals("reason on " + status, status >= 3, shown(row, R.id.show_reason));
        }
        // A tab lists only its own status.
        click(tab(buyBack, "待确认"));
        // After the tab click, DaiQueRenFragment's list must hold only the single status 4 row.
        RecyclerView toConfirm = list(buyBack, DaiQueRenFragment.class, 1);
        assertEquals("荷塘图", text(scrollTo(toConfirm, 0), R.id.item_work_buy_back_name));
    }

    @Test
    public void allTabLoadsTheNextPageAtTheEndAndStopsAfterTheLast() throws Exception {
        // firstOfTwoPages leaves 11 buy-backs on SERVER, and the first page stops at 10.
        RecyclerView all = firstOfTwoPages();
        assertEquals("only the first page before the end is reached", 10, count(all));
        // Reaching row 9, the last of the first page, is what asks for the next page.
        scrollTo(all, 9);
        waitFor("the second page", () -> count(all) == 11);
        assertEquals("DF1013", text(scrollTo(all, 10), R.id.item_work_buy_back_no));
        assertEquals("已完成", text(scrollTo(all, 10), R.id.item_work_buy_back_status));
        // The second page was the last: at the end again the app falls quiet (settle would time out on
        // requests for pages past it) and the list keeps its 11 rows.
        all.scrollToPosition(0);
        // Leaving the end and coming back reaches it a second time. settle then needs two quiet
        // passes in a row with nothing running or queued.
        scrollTo(all, 10);
        settle();
        assertEquals(11, count(all));
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgainAtTheEndWithNoneSkipped() throws Exception {
        RecyclerView all = firstOfTwoPages();
        // While down, this path fails, so the second page's request ends in the network-error
        // toast.
        SERVER.down("user/userBuyBack", true);
        scrollTo(all, 9);
        waitForToast("网络错误，请稍后再试!");
        // settle lets the failed request and its answer finish before the path comes back up, so
        // only the scrolls below ask again.
        settle();
        SERVER.down("user/userBuyBack", false);
        // Leaving the end and returning must ask for the second page again. Reaching 11 rows with
        // DF1013 at position 10 shows the failed page was not skipped.
        scrollTo(all, 0);
        scrollTo(all, 9);
        waitFor("the second page", () -> count(all) == 11);
        assertEquals("DF1013", text(scrollTo(all, 10), R.id.item_work_buy_back_no));
    }

    /** The All tab showing the first of two pages: the three works left in finished orders are put up too, 11 in all. */
    private RecyclerView firstOfTwoPages() throws Exception {
        // Order 3 is confirmed as received first. Then one buy-back each is applied for works 3, 4
        // and 5, and every answer must carry code 200.
        assertTrue(post("user/confirmReceipt", "OrderId=3").contains("\"code\":200"));
        for (String work : new String[]{"OrderId=3&WorkId=3", "OrderId=4&WorkId=4", "OrderId=4&WorkId=5"}) {
            assertTrue(post("user/subBuyBack", "UserId=1&" + work + "&CertPic=c.png&NowPic=n.png").contains("\"code\":200"));
        }
        // 8 seeded plus 3 posted makes 11, but only the first page's 10 arrive here.
        RecyclerView all = list(openBuyBack(), AllFragment.class, 10);
        // No request may still be running when the caller starts scrolling.
        settle();
        return all;
    }

    @Test
    public void closingTheBuyBackScreenLetsGoOfItsPager() {
        // The controller is kept so the test can drive the lifecycle itself.
        ActivityController<WorkBuyBackActivity> screen = buyBackScreen();
        // mViewPager is static, so it must be set while the screen lives and null once destroy has
        // run.
        assertNotNull(WorkBuyBackActivity.mViewPager);
        screen.pause().stop().destroy();
        assertNull(WorkBuyBackActivity.mViewPager);
    }

    @Test
    public void pullReloadsTheTabWithWhatTheServerHoldsNow() throws Exception {
        WorkBuyBackActivity buyBack = openBuyBack();
        RecyclerView all = list(buyBack, AllFragment.class, 8);
        // The post below confirms buy-back 4 outside the app; row 3 must turn from 待确认 to 回购中
        // after a pull.
        assertEquals("待确认", text(scrollTo(all, 3), R.id.item_work_buy_back_status));
        // Confirmed meanwhile on another device.
        assertTrue(post("user/confirmBuyBack", "UserId=1&BuyBackId=4&Type=1&DeptId=1&Express=&ExpressNum="
                + "&Name=%E6%9E%97&BankCardNum=6225&Bank=%E6%8B%9B%E5%95%86").contains("\"code\":200"));
        // pull calls requestDataRefresh on the fragment directly instead of going through a swipe.
        pull(buyBack, AllFragment.class);
        // The count staying at 8 shows the reload replaced the rows rather than adding to them.
        waitFor("the new status", () -> all.getAdapter().getItemCount() == 8
                && "回购中".equals(text(scrollTo(all, 3), R.id.item_work_buy_back_status)));
    }

    @Test
    public void applyChoosesAWorkUploadsBothPhotosAndListsItAsAwaitingReview() {
        WorkBuyBackActivity buyBack = openBuyBack();
        // The 待审批 tab's single row is the baseline; after submitting it must hold 2.
        list(buyBack, DaiShenHeFragment.class, 1);
        // The apply button first shows a notice, and only its positive button opens
        // SubBuyBackActivity.
        click(buyBack.findViewById(R.id.work_buy_back_go_sub));
        android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("请务必上传真实清晰的回购作品现状图"));
        click(notice.getButton(Dialog.BUTTON_POSITIVE));
        ActivityController<SubBuyBackActivity> sub = launchNext(SubBuyBackActivity.class);
        Activity form = sub.get();
        // Submitting an empty form stops at the first missing field, the work.
        click(form.findViewById(R.id.sub_buy_back));
        waitForToast("请选择需回购作品!");

        click(form.findViewById(R.id.sub_buy_back_choose_work_rl));
        // The form is paused and stopped as it would be under the chooser. peekNextStartedActivity
        // leaves the intent queued for launchNext and keeps a copy, because receiveResult needs
        // that intent to find the request it answers.
        sub.pause().stop();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ActivityController<ChooseWorkActivity> choose = launchNext(ChooseWorkActivity.class);
        RecyclerView works = choose.get().findViewById(R.id.choose_work_recycler_view);
        // This account has two works to choose from.
        waitFor("my works", () -> works.getAdapter().getItemCount() == 2);
        View dancer = scrollTo(works, 1);
        assertEquals("舞者图", text(dancer, R.id.user_work_name));
        // Tapping a work finishes the chooser; its result code and intent are then passed to the
        // form before the form restarts.
        click(dancer);
        assertTrue(choose.get().isFinishing());
        choose.pause().stop().destroy();
        shadowOf(form).receiveResult(asked, shadowOf(choose.get()).getResultCode(), shadowOf(choose.get()).getResultIntent());
        sub.restart().resume();
        // The chosen work's name, author and number fill the form.
        assertEquals("舞者图", text(form, R.id.sub_buy_back_work));
        assertEquals("李晓云", text(form, R.id.sub_buy_back_auther));
        assertEquals("DF1005", text(form, R.id.sub_buy_back_no));
        click(form.findViewById(R.id.sub_buy_back));
        waitForToast("请选择收藏证书图!");

        // Both permissions are granted before a picture is picked, so shoot finds the capture
        // intent as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView cert = photo(sub, R.id.sub_buy_back_select_cert, R.id.sub_buy_back_cert);
        // The form checks the certificate picture first, then the current-state picture.
        click(form.findViewById(R.id.sub_buy_back));
        waitForToast("请选择作品现状图!");
        ImageView now = photo(sub, R.id.sub_buy_back_select_now, R.id.sub_buy_back_now);
        assertEquals(View.VISIBLE, cert.getVisibility());
        assertEquals(View.VISIBLE, now.getVisibility());

        // Success finishes the form, and the 待审批 list grows to 2 with the new work first, priced
        // 待核定.
        click(form.findViewById(R.id.sub_buy_back));
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());
        RecyclerView awaiting = list(buyBack, DaiShenHeFragment.class, 2);
        assertEquals("舞者图", text(scrollTo(awaiting, 0), R.id.item_work_buy_back_name));
        assertEquals("待核定", text(scrollTo(awaiting, 0), R.id.item_work_buy_back_price));
    }

    @Test
    public void confirmSendsTheWorkToAGalleryWithBankDetailsAndShowsItUnderBuyingBack() {
        WorkBuyBackActivity buyBack = openBuyBack();
        ConfirmBuyBackActivity confirm = openConfirm(buyBack);
        // SendBackFragment lists three galleries, and sending before picking one is refused.
        RecyclerView galleries = list(confirm, com.dravelin.dafu.mine.confirm.SendBackFragment.class, 3);
        click(confirm.findViewById(R.id.send_back_btn));
        waitForToast("请先选择画廊！");
        View west = scrollTo(galleries, 1);
        assertEquals("西湖画廊", text(west, R.id.send_back_dept_name));
        click(west);
        // The mark moves with the pick: row 1 must show it and row 0 must not.
        waitFor("the mark", () -> shown(scrollTo(galleries, 1), R.id.sand_back_select) && !shown(scrollTo(galleries, 0), R.id.sand_back_select));
        click(confirm.findViewById(R.id.send_back_btn));
        // An empty name is refused with a toast; the second call fills the latest dialog again,
        // now with a name.
        bank("", "6225880000000002", "招商银行");
        waitForToast("请输入姓名!");
        bank("林小东", "6225880000000002", "招商银行");
        waitForToast("确认回购成功！");
        assertTrue(confirm.isFinishing());
        assertBuyingBack(buyBack);
    }

    @Test
    public void confirmMailsTheWorkWithCourierAndTrackingNumber() {
        WorkBuyBackActivity buyBack = openBuyBack();
        ConfirmBuyBackActivity confirm = openConfirm(buyBack);
        // The mail tab loads the platform's address from SERVER, so the test waits for it.
        click(tab(confirm, "邮寄到公司"));
        waitFor("the platform address", () -> "回购部".equals(text(confirm, R.id.mail_back_name)));
        assertEquals("广东省深圳市南山区科技园南路1号", text(confirm, R.id.mail_back_address));
        assertEquals("0755-26660000", text(confirm, R.id.mail_back_phone));
        assertEquals("518057", text(confirm, R.id.mail_back_post_codes));
        // The mail button opens the bank dialog even with no courier typed; the courier is checked
        // only once the dialog is sent.
        click(confirm.findViewById(R.id.mail_back_btn));
        bank("林小东", "6225880000000002", "招商银行");
        waitForToast("请输入快递公司!");
        type(confirm, R.id.mail_back_express, "顺丰速运");
        type(confirm, R.id.mail_back_express_num, "SF1234567890");
        click(confirm.findViewById(R.id.mail_back_btn));
        // Null leaves each field as the dialog shows it, and the confirm must still succeed.
        bank(null, null, null);
        waitForToast("确认回购成功！");
        assertTrue(confirm.isFinishing());
        assertBuyingBack(buyBack);
    }

    @Test
    public void closingTheBankDialogStopsWaitingAndARecreatedScreenConfirmsThisBuyBack() {
        // recreate rebuilds the confirm screen from its controller; the rebuilt screen must still
        // confirm the same buy-back.
        ConfirmBuyBackActivity confirm = confirmScreen(openBuyBack()).recreate().get();
        click(scrollTo(list(confirm, com.dravelin.dafu.mine.confirm.SendBackFragment.class, 3), 1));
        click(confirm.findViewById(R.id.send_back_btn));
        // Closing the bank dialog must also take down any ProgressDialog it left showing.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bank_close));
        assertFalse("still waiting", waiting());
        click(confirm.findViewById(R.id.send_back_btn));
        bank("林小东", "6225880000000002", "招商银行");
        waitForToast("确认回购成功！");
    }

    @Test
    public void aRecreatedScreenMailsThisBuyBack() {
        ConfirmBuyBackActivity confirm = confirmScreen(openBuyBack()).recreate().get();
        click(tab(confirm, "邮寄到公司"));
        type(confirm, R.id.mail_back_express, "顺丰速运");
        type(confirm, R.id.mail_back_express_num, "SF1234567890");
        click(confirm.findViewById(R.id.mail_back_btn));
        bank("林小东", "6225880000000002", "招商银行");
        waitForToast("确认回购成功！");
    }

    @Test
    public void reasonShowsTheRemarkWhenRefusedAtReviewElseTheReason() {
        WorkBuyBackActivity buyBack = openBuyBack();
        RecyclerView all = list(buyBack, AllFragment.class, 8);
        // Each pair is an All-tab position and the text its reason dialog must show: position 2 is
        // status 3, refused at review, and position 6 is status 7, refused buy-back.
        String[][] cases = {{"2", "证书照片不清晰，请重新提交"}, {"6", "画面有明显破损"}};
        for (String[] c : cases) {
            click(scrollTo(all, Integer.parseInt(c[0])).findViewById(R.id.show_reason));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[1], text(dialog.getWindow().getDecorView(), R.id.dialog_reason));
            click(dialog.findViewById(R.id.dialog_show_reason_close));
            assertTrue(!dialog.isShowing());
        }
    }

    /** The 待确认 tab's confirm button. */
    private ConfirmBuyBackActivity openConfirm(WorkBuyBackActivity buyBack) {
        return confirmScreen(buyBack).get();
    }

    private ActivityController<ConfirmBuyBackActivity> confirmScreen(WorkBuyBackActivity buyBack) {
        click(tab(buyBack, "待确认"));
        RecyclerView toConfirm = list(buyBack, DaiQueRenFragment.class, 1);
        // Confirm is tapped on the only row of the 待确认 tab.
        click(scrollTo(toConfirm, 0).findViewById(R.id.show_confirm));
        return launchNext(ConfirmBuyBackActivity.class);
    }

    /** Fills the bank dialog (null keeps what it shows) and sends it. */
    private void bank(String name, String card, String bank) {
        // The latest dialog is the bank dialog opened by the caller's last click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] values = {name, card, bank};
        int[] ids = {R.id.dialog_name, R.id.dialog_bank_card_num, R.id.dialog_bank};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
            }
        }
        click(dialog.findViewById(R.id.dialog_bank_btn));
    }

    /** The list moved to 回购中, which now holds the confirmed work; none is left to confirm. */
    private void assertBuyingBack(WorkBuyBackActivity buyBack) {
        ViewPager pager = buyBack.findViewById(R.id.work_buy_back_view_pager);
        // Item 5 is where the pager must stand after a confirm.
        assertEquals(5, pager.getCurrentItem());
        // 回购中 already held the seeded status 5 row, so it now holds 2, with the confirmed work
        // first.
        RecyclerView buying = list(buyBack, HuiGuoZhongFragment.class, 2);
        assertEquals("荷塘图", text(scrollTo(buying, 0), R.id.item_work_buy_back_name));
        assertEquals("回购中", text(scrollTo(buying, 0), R.id.item_work_buy_back_status));
        // Waiting for 0 rows shows the 待确认 tab was emptied.
        list(buyBack, DaiQueRenFragment.class, 0);
    }

    @Test
    public void aFailedPhotoUploadSaysSoAndStopsWaiting() {
        // The form is started directly after login, without the buy-back screen above it.
        login();
        ActivityController<SubBuyBackActivity> sub = launch(SubBuyBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubBuyBackActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With uploads failing, picking the certificate must end in the failure toast.
        SERVER.down("comm/upload", true);
        shoot(sub, R.id.sub_buy_back_select_cert);
        waitForToast("上传失败！");
        assertFalse(waiting());
        // The certificate preview stays GONE when its upload failed.
        assertEquals(View.GONE, sub.get().findViewById(R.id.sub_buy_back_cert).getVisibility());
    }

    /** Picks a photo with the camera for one of the form's two pictures; the preview shows the upload. */
    private ImageView photo(ActivityController<SubBuyBackActivity> sub, int select, int preview) {
        shoot(sub, select);
        ImageView view = sub.get().findViewById(preview);
        // A ColorDrawable does not count, so the wait lasts until some other drawable fills the
        // preview.
        waitFor("the uploaded preview", () -> view.getVisibility() == View.VISIBLE && view.getDrawable() != null
                && !(view.getDrawable() instanceof android.graphics.drawable.ColorDrawable));
        return view;
    }

    /** Takes a photo with the camera for one of the form's two pictures, back on the form. */
    private void shoot(ActivityController<SubBuyBackActivity> sub, int select) {
        Activity form = sub.get();
        click(form.findViewById(select));
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The camera option is found by its text among the chooser dialog's views.
        click(find(chooser.getWindow().getDecorView(), "拍照"));
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form is paused and stopped as it would be under the camera, then restarted once the
        // result is in.
        sub.pause().stop();
        // The capture action returns a small picture in its data extra, so a 40 by 30 bitmap is
        // sent that way.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, shot);
        sub.restart().resume();
    }

    /** A waiting indicator is on screen. */
    private static boolean waiting() {
        // isShowing is checked too, so only a dialog still on screen counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private boolean shown(View row, int id) {
        // The id must exist in the row; a missing view makes this throw.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ---- helpers

    /** Mine tab → 作品回购, as a logged-in user. */
    private WorkBuyBackActivity openBuyBack() {
        return buyBackScreen().get();
    }

    private ActivityController<WorkBuyBackActivity> buyBackScreen() {
        MainActivity main = login();
        // The mine tab must be selected before its buy-back entry can be clicked.
        click(main.findViewById(R.id.mine_rb));
        click(main.findViewById(R.id.mine_go_work));
        return launchNext(WorkBuyBackActivity.class);
    }

    private void pull(FragmentActivity activity, Class<? extends Fragment> type) {
        // Every fragment of the type is refreshed, and each is cast to RefreshBaseFragment.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ((com.dravelin.dafu.app.RefreshBaseFragment) f).requestDataRefresh();
            }
        }
        idle();
    }

    /** The list of a tab once it holds the given number of rows. */
    private RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int rows) {
        // A one-element array lets the lambda hand the found list back out.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(type.getSimpleName() + " with " + rows + " rows", () -> {
            // The lookup is redone on every pass, since a fragment's view can be created or
            // replaced while waiting; the last matching fragment wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.recyclerViewList);
                }
            }
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == rows;
        });
        return found[0];
    }

    /** The tab (or other text view) under root that reads this text. */
    private View tab(Activity activity, String label) {
        // The whole decor view is searched depth first, so the first text view that reads the
        // label anywhere on screen is returned.
        View found = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no " + label, found);
        return found;
    }
}
