/*
 * Robolectric tests of the app's start: the two-page intro on first launch versus the timed
 * welcome once the "DaFu_Welcome" preference is set, the token fetched by the splash and by
 * MessageService, the offline toast, MainActivity's tabs where some send the user to
 * LoginActivity, auto-login from a saved login, and CacheUtil's lookup. Each test starts an
 * activity through the inherited helpers, then polls static fields of App (TOKEN, EXPIRES_IN,
 * USER_INFO) with waitFor until background work has set them.
 */
package com.dravelin.dafu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.other.LoginActivity;
import com.dravelin.dafu.service.MessageService;
import com.dravelin.dafu.ui.http.CacheData;
import com.dravelin.dafu.ui.http.CacheUtil;
import com.dravelin.dafu.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, token, MainActivity's tabs and auto-login. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheIntroAndItsLastPageEnters() {
        SplashActivity splash = start(SplashActivity.class);
        ViewPager pages = splash.findViewById(R.id.welcome_viewPager);
        View enter = splash.findViewById(R.id.welcome_btn);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // The intro has two pages, so index 1 below is its last page, where the enter button must
        // be visible.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // The page change is applied on the main looper before the button's visibility is read.
        idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(enter);
        MainActivity main = startNext(MainActivity.class);
        assertTrue(((RadioButton) main.findViewById(R.id.home_rb)).isChecked());
    }

    @Test
    public void laterLaunchShowsTheWelcomeThenMainAfterThreeSeconds() {
        // A stored value of 1 makes the splash show the welcome image instead of the intro pager.
        SPUtils.put(RuntimeEnvironment.getApplication(), "DaFu_Welcome", 1);
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.welcome_img).getVisibility());
        // Nothing is started before the delay; idling the looper three simulated seconds runs the
        // delayed start of MainActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        startNext(MainActivity.class);
    }

    @Test
    public void startFetchesTheApiToken() {
        start(SplashActivity.class);
        waitFor("the token", () -> !App.TOKEN.isEmpty());
        assertTrue(App.EXPIRES_IN > 0);
    }

    @Test
    public void mainStartsTheMessageServiceWhichFetchesTheToken() {
        start(MainActivity.class);
        settle();
        // The token is cleared only after the activity's own start has settled, so the later wait
        // passes only on the service's fetch, not on one left from the launch.
        App.TOKEN = "";
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service without running it, so the test builds it from
        // that intent and calls onStartCommand with flags 0 and start id 1.
        MessageService running = Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1).get();
        waitFor("the token", () -> !App.TOKEN.isEmpty());
        // from Android 8 a foreground notice needs a channel that exists, else the app crashes
        Notification notice = shadowOf(running).getLastForegroundNotification();
        NotificationManager notices = (NotificationManager) running.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notice.getChannelId());
        assertNotNull(notices.getNotificationChannel(notice.getChannelId()));
    }

    @Test
    public void withoutNetworkTheAppSaysSoAndKeepsNoThreadForIt() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        start(MainActivity.class);
        waitForToast("当前网络不可用!");
        // Every live thread's stack is scanned for a frame whose class name begins with
        // BaseService's name, which also catches nested classes such as BaseService$1; the wait
        // ends when no thread has one.
        waitFor("the offline notices' threads to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.dravelin.dafu.service.BaseService"))));
    }

    @Test
    public void homeShowsTheServersWorksAndGuardedTabsAskForLogin() {
        MainActivity main = start(MainActivity.class);
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("home works", () -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
        // Both of these tabs need a login: a tap must open LoginActivity and leave the home tab
        // checked.
        for (int tab : new int[]{R.id.third_rb, R.id.mine_rb}) {
            click(main.findViewById(tab));
            startNext(LoginActivity.class);
            assertTrue(((RadioButton) main.findViewById(R.id.home_rb)).isChecked());
        }
        click(main.findViewById(R.id.second_rb));
        assertTrue(((RadioButton) main.findViewById(R.id.second_rb)).isChecked());
        // Back on the second tab is consumed (true) without finishing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void savedLoginLogsInAtStartAndOpensMine() {
        saveLogin();
        MainActivity main = start(MainActivity.class);
        waitFor("auto-login", () -> App.USER_INFO != null);
        assertEquals(PHONE, App.USER_INFO.getData().getAccount());
        click(main.findViewById(R.id.mine_rb));
        assertTrue(((RadioButton) main.findViewById(R.id.mine_rb)).isChecked());
        // With a login held, the mine tab opens without starting LoginActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        waitFor("the user's nickname", () -> "画友小林".equals(text(main, R.id.mine_name)));
    }

    @Test
    public void requestCacheAnswersOnlyForAKeyItHolds() {
        CacheUtil cache = new CacheUtil();
        // A lookup on an empty cache comes before anything is stored; its result is not checked,
        // only that it returns normally.
        cache.getCacheDataByKey("http://host/api/a{}");
        cache.updateCacheDataByKey("http://host/api/a{}", new CacheData("http://host/api/a{}", "{\"data\":1}"));
        assertEquals("{\"data\":1}", cache.getCacheDataByKey("http://host/api/a{}"));
        // A key never stored gets null, not the stored entry.
        assertNull(cache.getCacheDataByKey("http://host/api/b{}"));
    }
}
