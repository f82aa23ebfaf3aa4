package com.dravelin.dafu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.buy.BuyActivity;
import com.dravelin.dafu.buy.ExpressFragment;
import com.dravelin.dafu.buy.SameCityFragment;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.server.StubServer;
import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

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
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
        // singletons that would outlive the test: the event bus, and the image loader whose
        // loads in flight would wait for answers the last test's looper dropped
        forget(EventBus.class, "defaultInstance", null);
        forget(Glide.class, "glide", null);
        forget(RequestManagerRetriever.class, "applicationManager", RequestManagerRetriever.get());
    }

    private static void forget(Class<?> type, String field, Object owner) throws ReflectiveOperationException {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(owner, null);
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

    /** Starts a screen as Android does (created, started, resumed, visible), keeping its lifecycle at hand. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    /** Starts a screen as Android does (created, started, resumed, visible). */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The app's intent for the screen it last asked for, which must be this one. */
    protected Intent opened(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("opened " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        return next;
    }

    /** Starts the screen the app last asked for, with the app's own intent, keeping its lifecycle at hand. */
    protected <T extends Activity> ActivityController<T> launchNext(Class<T> expected) {
        return launch(expected, opened(expected));
    }

    /** Starts the screen the app last asked for, with the app's own intent. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        return launchNext(expected).get();
    }

    /** Back on a screen when the one above it closes. */
    protected void returnTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /** Stores a login as an earlier login does, so MainActivity logs in at start. */
    protected void saveLogin() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "DaFu_Login_Phone", PHONE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "DaFu_Login_Pwd", PASSWORD);
    }

    /** Starts MainActivity with a saved login and waits until it has logged in. */
    protected MainActivity login() {
        saveLogin();
        MainActivity main = start(MainActivity.class);
        waitFor("auto-login", () -> App.USER_INFO != null);
        return main;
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

    /** A text view's text, else null. */
    protected static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The first text view under root (itself included) that reads this text, else null. */
    protected static View find(View root, String text) {
        if (text.equals(text(root))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rows the list's adapter holds (0 before it has one). */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The rows a list holds once laid out (scrolled through, so it may ask for more pages). */
    protected static int laidOutCount(RecyclerView list) {
        if (list.getAdapter() != null) {
            row(list, 0);
        }
        return count(list);
    }

    /** Lays the whole list out, binding every row, and gives one row (null if it has none there). */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** Scrolls the list to this position and gives the row it shows there. */
    protected View scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** A pull on the refresh layout ends in its listener. */
    protected static void refresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page of a banner that is on screen. */
    protected static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page on screen");
    }

    /** The buy screen's two pages: same-city, then express. */
    protected static View[] tabs(BuyActivity buy) {
        View[] tabs = new View[2];
        for (Fragment f : buy.getSupportFragmentManager().getFragments()) {
            if (f instanceof SameCityFragment) {
                tabs[0] = f.getView();
            } else if (f instanceof ExpressFragment) {
                tabs[1] = f.getView();
            }
        }
        return tabs;
    }

    /** Posts a form to the stand-in server as a call from outside the app would (state the app left earlier), and gives its answer. */
    protected static String post(String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER.apiUrl() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (Scanner in = new Scanner(http.getInputStream(), StandardCharsets.UTF_8.name())) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The bitmap a head shows once Glide has loaded it (a circle over the loaded picture), else null. */
    protected static Bitmap head(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof RoundedBitmapDrawable ? ((RoundedBitmapDrawable) d).getBitmap() : null;
    }

    protected static boolean red(Bitmap b) {
        int c = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 240 && Color.green(c) < 30 && Color.blue(c) < 30;
    }
}
