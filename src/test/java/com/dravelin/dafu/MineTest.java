/*
 * Tests the Mine tab and the screens it opens, driving the real UI under Robolectric against the
 * shared SERVER from AppTest. openMine logs in, switches to Mine and waits for the server's user.
 * openMineData and openSaveCenter build on it, so every test here starts logged in. Server-side
 * effects are read back through SERVER: SMS codes for phone and password changes, and paying an
 * order to move the counters. Logout is checked through App.USER_INFO and the login values saved
 * in SPUtils.
 */
package com.dravelin.dafu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.mine.ChangePhoneActivity;
import com.dravelin.dafu.mine.ChangePwdActivity;
import com.dravelin.dafu.mine.MineDataActivity;
import com.dravelin.dafu.mine.MineOrderActivity;
import com.dravelin.dafu.mine.SaveCenterActivity;
import com.dravelin.dafu.mine.WorkBuyBackActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.other.LoginActivity;
import com.dravelin.dafu.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens it opens: my data, the security centre, logout. */
public class MineTest extends AppTest {

    private static final String NEW_PHONE = "13900139000";
    /**
     * BADGES and COUNTERS are parallel: index i of one is the number badge of the counter at the
     * same index in the other, in unpaid, paid, sent, done order.
     */
    private static final int[] BADGES = {R.id.mine_daizhifuNum, R.id.mine_yizhifuNum, R.id.mine_daishouhuoNum, R.id.mine_yiwanchengNum};
    private static final int[] COUNTERS = {R.id.mine_daizhifu, R.id.mine_yizhifu, R.id.mine_daishouhuo, R.id.mine_yiwancheng};

    @Test
    public void mineShowsTheUserAndOpensItsScreens() throws Exception {
        MainActivity main = openMine();
        assertEquals("画友小林", text(main, R.id.mine_name));
        waitFor("the avatar", () -> head(main.findViewById(R.id.mine_head)) != null);
        // Seeded order counts per status, in BADGES order.
        String[] seeded = {"1", "1", "1", "2"};
        for (int i = 0; i < 4; i++) {
            assertEquals(seeded[i], text(main, BADGES[i]));
            click(main.findViewById(COUNTERS[i]));
            // Counter i opens My orders with status i + 1, so unpaid is 1 and done is 4.
            assertEquals(i + 1, opened(MineOrderActivity.class).getIntExtra("status", -1));
        }
        click(main.findViewById(R.id.mine_go_data));
        opened(MineDataActivity.class);
        click(main.findViewById(R.id.mine_go_save));
        opened(SaveCenterActivity.class);
        click(main.findViewById(R.id.mine_go_work));
        opened(WorkBuyBackActivity.class);

        // Paying the single seeded unpaid order moves it to paid: after the refresh the unpaid
        // badge hides, as it does for zero, and the paid badge goes from 1 to 2.
        SERVER.pay("2019030110000000001");
        refresh(main.findViewById(R.id.mine_swipe_refresh_layout));
        waitFor("the refreshed counters", () -> main.findViewById(R.id.mine_daizhifuNum).getVisibility() == View.GONE);
        assertEquals("2", text(main, R.id.mine_yizhifuNum));
    }

    @Test
    public void myDataChangesTheNickname() {
        MineDataActivity data = openMineData();
        assertEquals("画友小林", text(data, R.id.mine_data_nickname));
        click(data.findViewById(R.id.mine_data_change_nickname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_change_nickname)).setText("新昵称");
        click(dialog.findViewById(R.id.dialog_change_btn));
        waitForToast("修改成功");
        assertEquals("新昵称", text(data, R.id.mine_data_nickname));
        // A successful change also closes the nickname dialog.
        assertEquals(false, dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myDataTakesAPhotoUploadsItAndShowsItAsTheHead() {
        // The camera option is only usable with both permissions granted. NATIVE graphics mode
        // makes bitmap pixels real, so red() can read the head's colour.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineDataActivity data = openMineData();
        ImageView head = data.findViewById(R.id.mine_data_head);
        waitFor("the seeded head", () -> head(head) != null);
        // The seeded head is not red, so the red check at the end can only pass on the new photo.
        assertFalse(red(head(head)));
        click(data.findViewById(R.id.mine_data_change_avatar));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A 40×40 red bitmap stands in the "data" extra that the camera's result intent carries.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Pausing before the result and resuming after it follows the lifecycle of a return from
        // the camera.
        getInstrumentation().callActivityOnPause(data);
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        getInstrumentation().callActivityOnResume(data);
        waitFor("the photo as the head", () -> red(head(head)));
    }

    @Test
    public void securityCentreChangesThePhone() {
        SaveCenterActivity save = openSaveCenter();
        assertEquals(PHONE, text(save, R.id.save_center_account));
        click(save.findViewById(R.id.save_center_go_phone));
        ChangePhoneActivity change = startNext(ChangePhoneActivity.class);
        // The old number is shown masked, keeping the first three and last four digits.
        assertEquals("138****8000", text(change, R.id.change_phone_old));
        click(change.findViewById(R.id.change_phone_old_send_vcode));
        type(change, R.id.change_phone_new, NEW_PHONE);
        click(change.findViewById(R.id.change_phone_new_send_vcode));
        // Both codes are read from the server once it has sent them. The second arguments, 4 and
        // 5, differ between the old and new phone requests.
        waitFor("both codes", () -> SERVER.smsCode(PHONE, 4) != null && SERVER.smsCode(NEW_PHONE, 5) != null);
        type(change, R.id.change_phone_old_vcode, SERVER.smsCode(PHONE, 4));
        type(change, R.id.change_phone_new_vcode, SERVER.smsCode(NEW_PHONE, 5));
        click(change.findViewById(R.id.change_phone_btn));
        waitForToast("修改成功！");
        waitFor("the new account", () -> NEW_PHONE.equals(App.USER_INFO.getData().getAccount()));
        // Resuming the security centre makes it show the account again, which now holds the new
        // number.
        getInstrumentation().callActivityOnResume(save); // back from ChangePhone
        assertEquals(NEW_PHONE, text(save, R.id.save_center_account));
    }

    @Test
    public void securityCentreChangesThePassword() {
        SaveCenterActivity save = openSaveCenter();
        click(save.findViewById(R.id.save_center_go_password_tv));
        ChangePwdActivity change = startNext(ChangePwdActivity.class);
        click(change.findViewById(R.id.change_pwd_send_vcode));
        waitFor("the code", () -> SERVER.smsCode(PHONE, 3) != null);
        type(change, R.id.change_pwd_vcode, SERVER.smsCode(PHONE, 3));
        type(change, R.id.change_pwd_new, "newpass");
        // The confirmation differs from the new password by one character, so the mismatch toast
        // comes before any request.
        type(change, R.id.change_pwd_new_confirm, "newpas");
        click(change.findViewById(R.id.change_pwd_btn));
        waitForToast("两次输入的密码不一致!");
        type(change, R.id.change_pwd_new_confirm, "newpass");
        click(change.findViewById(R.id.change_pwd_btn));
        waitForToast("修改成功！");

        // Clearing the in-memory user and logging in again with "newpass" proves the server stored
        // the new password.
        App.USER_INFO = null;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, "newpass");
        click(login.findViewById(R.id.login_do));
        waitForToast("登录成功");
    }

    @Test
    public void logoutClearsTheSavedLoginAndOpensLogin() {
        MainActivity main = openMine();
        click(main.findViewById(R.id.mine_login_out));
        startNext(LoginActivity.class);
        assertNull(App.USER_INFO);
        // Logout leaves both saved login values empty.
        assertEquals("", SPUtils.get(main, "DaFu_Login_Phone", ""));
        assertEquals("", SPUtils.get(main, "DaFu_Login_Pwd", ""));
        // Coming back from login while still logged out leaves Main on its home tab.
        returnTo(main); // Back from LoginActivity, still logged out
        assertTrue(((RadioButton) main.findViewById(R.id.home_rb)).isChecked());
    }

    /** Logged in at start (saved login), then the Mine tab once it shows the server's user. */
    private MainActivity openMine() {
        MainActivity main = login();
        click(main.findViewById(R.id.mine_rb));
        waitFor("the user", () -> !text(main, R.id.mine_name).isEmpty());
        // Lets the rest of Mine's loading finish before a test starts tapping.
        settle();
        return main;
    }

    private MineDataActivity openMineData() {
        MainActivity main = openMine();
        click(main.findViewById(R.id.mine_go_data));
        return startNext(MineDataActivity.class);
    }

    private SaveCenterActivity openSaveCenter() {
        MainActivity main = openMine();
        click(main.findViewById(R.id.mine_go_save));
        return startNext(SaveCenterActivity.class);
    }
}
