package com.dravelin.dafu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.server.StubServer;
import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against the stand-in server (started once, seeded anew before each test):
 * starts screens as the app opens them, clicks, and waits on the main looper until the server's answer shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The stand-in server's seeded account. */
    protected static final String PHONE = "13800138000", PASSWORD = "123456";
    protected static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("dafu.api.url", SERVER.apiUrl());
        System.setProperty("dafu.img.url", SERVER.imgUrl());
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        SERVER.reset();
        App.USER_INFO = null;
        App.TOKEN = "";
        App.TOKEN_SAVE_TIME = "";
        App.EXPIRES_IN = 0;
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 9;
        Bimp.num = 0;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            // an answer still on its way must not reach the next test's screens
            HttpUtils.with(controllers.get(i).get()).cancelRequest(controllers.get(i).get());
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    /** Starts a screen as Android does (created, started, resumed, visible). */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the screen the app last asked for, with the app's own intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("opened " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, next);
    }

    /** Stores a login as an earlier login does, so MainActivity logs in at start. */
    protected void saveLogin() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "DaFu_Login_Phone", PHONE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "DaFu_Login_Pwd", PASSWORD);
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (the server answers on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app has no request on its way and their answers have run. */
    protected void settle() {
        okhttp3.Dispatcher requests;
        try {
            Field client = com.dravelin.dafu.ui.http.OkHttpEngine.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            requests = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int quiet = 0; quiet < 2; ) {
            waitFor("the app's requests", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
            quiet = requests.runningCallsCount() + requests.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** A user's tap: later than the last one (the app drops fast double clicks), then the main looper runs. */
    protected void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
