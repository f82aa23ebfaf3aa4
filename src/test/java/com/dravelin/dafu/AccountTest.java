/*
 * Robolectric tests of the account screens, each starting from MainActivity's Mine tab. They type
 * into fields, click, wait for toasts and then check App.USER_INFO and whether a screen is
 * finishing. The phone codes are read from SERVER. App.USER_INFO is static, so one test clears it
 * by hand before logging in again.
 */
package com.dravelin.dafu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.other.BindActivity;
import com.dravelin.dafu.other.FindPasswordActivity;
import com.dravelin.dafu.other.LoginActivity;
import com.dravelin.dafu.other.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, find password and WeChat login with binding, from MainActivity's guarded tab. */
public class AccountTest extends AppTest {

    /**
     * A number the server treats as unregistered: binding it asks for a password, and registering
     * it succeeds.
     */
    private static final String NEW_PHONE = "13900139000";

    @Test
    public void loginWithPasswordLogsInAndCloses() {
        LoginActivity login = openLogin();
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, PASSWORD);
        click(login.findViewById(R.id.login_do));
        waitForToast("登录成功");
        // The existing account logs in as user 1.
        assertEquals(1, App.USER_INFO.getData().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksEmptyFieldsLocallyAndToastsTheServersRefusal() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_do));
        waitForToast("请输入手机!");
        type(login, R.id.login_account, PHONE);
        click(login.findViewById(R.id.login_do));
        waitForToast("请输入密码!");
        type(login, R.id.login_password, "654321");
        click(login.findViewById(R.id.login_do));
        waitForToast("账号或密码错误");
        // A refused login stores no user and leaves the screen open.
        assertNull(App.USER_INFO);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithAnSmsCodeLogsInAndOpensHome() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_go_reg));
        RegisterActivity register = startNext(RegisterActivity.class);
        click(register.findViewById(R.id.register_protocol_tv));
        // The protocol link opens a web page whose Url extra ends with the protocol path.
        assertTrue(opened(WebViewActivity.class).getStringExtra("Url").endsWith("/api/comm/pro"));

        type(register, R.id.register_phone, NEW_PHONE);
        Button send = register.findViewById(R.id.register_code_send);
        click(send);
        // The button is disabled asynchronously after the send, so the test waits for it.
        waitFor("the code button to count down", () -> !send.isEnabled());
        assertTrue(send.getText().toString().matches("\\d+秒后重新获取"));
        // Moving Robolectric's clock 60 seconds and idling lets the countdown finish and restore
        // the original label.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        idle();
        assertTrue(send.isEnabled());
        assertEquals("获取短信验证码", send.getText().toString());
        type(register, R.id.register_code, SERVER.smsCode(NEW_PHONE, 1));
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_confirm_password, "abc123");
        click(register.findViewById(R.id.register_do));
        // With every field filled, registration is still refused until the protocol box is ticked.
        waitForToast("请先阅读并同意《用户协议》!");
        click(register.findViewById(R.id.register_protocol_cb));
        click(register.findViewById(R.id.register_do));
        waitForToast("注册成功");
        assertEquals(NEW_PHONE, App.USER_INFO.getData().getAccount());
        startNext(MainActivity.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void findPasswordWithAnSmsCodeThenLoginWithTheNewPassword() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_go_forget));
        FindPasswordActivity find = startNext(FindPasswordActivity.class);
        type(find, R.id.find_pwd_phone, PHONE);
        click(find.findViewById(R.id.find_pwd_send_vcode));
        waitFor("the code", () -> SERVER.smsCode(PHONE, 2) != null);
        type(find, R.id.find_pwd_vcode, SERVER.smsCode(PHONE, 2));
        type(find, R.id.find_pwd_new, "newpass");
        type(find, R.id.find_pwd_new_confirm, "newpass");
        click(find.findViewById(R.id.find_pwd_btn));
        // The find-password screen sits above the same login screen, which the test then uses
        // again.
        waitForToast("找回成功！");

        // The new password is accepted right after the reset.
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, "newpass");
        click(login.findViewById(R.id.login_do));
        waitForToast("登录成功");
        assertEquals(PHONE, App.USER_INFO.getData().getAccount());
    }

    @Test
    public void weChatLoginBindsARegisteredPhone() {
        BindActivity bind = weChatToBind();
        type(bind, R.id.bind_phone, PHONE);
        click(bind.findViewById(R.id.bind_code_send));
        waitFor("the code", () -> SERVER.smsCode(PHONE, 6) != null);
        type(bind, R.id.bind_code, SERVER.smsCode(PHONE, 6));
        click(bind.findViewById(R.id.bind_do));
        waitForToast("绑定成功");
        // Binding a registered phone logs in as that phone's user 1.
        assertEquals(1, App.USER_INFO.getData().getUserId());
        startNext(MainActivity.class);

        // Clears the static login so the second WeChat login starts logged out.
        App.USER_INFO = null;
        LoginActivity again = start(LoginActivity.class);
        click(again.findViewById(R.id.login_wx));
        // After the bind, a WeChat login goes straight in, with no bind step.
        waitForToast("登录成功");
        assertEquals(1, App.USER_INFO.getData().getUserId());
        assertTrue(again.isFinishing());
    }

    @Test
    public void weChatLoginWithAnUnregisteredPhoneAsksForAPasswordAndRegisters() {
        BindActivity bind = weChatToBind();
        type(bind, R.id.bind_phone, NEW_PHONE);
        click(bind.findViewById(R.id.bind_code_send));
        waitFor("the code", () -> SERVER.smsCode(NEW_PHONE, 6) != null);
        type(bind, R.id.bind_code, SERVER.smsCode(NEW_PHONE, 6));
        // The password fields stay hidden until the server reports the phone as unregistered.
        assertEquals(View.GONE, bind.findViewById(R.id.bind_no_reg).getVisibility());
        click(bind.findViewById(R.id.bind_do));
        waitForToast("该手机号未注册，请设置密码");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_no_reg).getVisibility());
        type(bind, R.id.bind_password, "wx1234");
        type(bind, R.id.bind_confirm_password, "wx1234");
        // Registering through the bind screen also needs the protocol box.
        click(bind.findViewById(R.id.bind_protocol_cb));
        click(bind.findViewById(R.id.bind_do));
        waitForToast("注册成功");
        assertEquals(NEW_PHONE, App.USER_INFO.getData().getAccount());
        startNext(MainActivity.class);
    }

    /** MainActivity's Mine tab without a login opens LoginActivity. */
    private LoginActivity openLogin() {
        // Starts logged out, so the Mine tab leads to LoginActivity.
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.mine_rb));
        return startNext(LoginActivity.class);
    }

    private BindActivity weChatToBind() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_wx));
        waitForToast("请先绑定手机号");
        // peekNextStartedActivity does not remove the intent, so the screen can still be started
        // next.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The bind screen is opened with a non-empty OpenId extra.
        assertFalse(next.getStringExtra("OpenId").isEmpty());
        return startNext(BindActivity.class);
    }
}
