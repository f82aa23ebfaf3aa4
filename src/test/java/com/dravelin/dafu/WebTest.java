/*
 * Tests that WebViewActivity loads the expected URL when opened from the home banner and from the
 * register screen's agreement link, reading the loaded URL from Robolectric's WebView shadow. The
 * agreement test also fetches that URL over the network to check that the page holds the agreement
 * title, then taps the header's back arrow to close the screen.
 */
package com.dravelin.dafu;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.other.LoginActivity;
import com.dravelin.dafu.other.RegisterActivity;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, as the home banner and the register agreement open it. */
public class WebTest extends AppTest {

    @Test
    public void bannerTapLoadsItsLink() {
        MainActivity main = start(MainActivity.class);
        ViewPager banner = main.findViewById(R.id.home_banner_view).findViewById(R.id.banner_vp);
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        // The banner cycles three pictures, so the current item maps to one of b1 to b3: item 4
        // gives 4 % 3 + 1 = 2, that is b2.png.
        int shown = banner.getCurrentItem() % 3 + 1;
        click(page(banner));
        WebViewActivity web = startNext(WebViewActivity.class);
        assertEquals(SERVER.imgUrl() + "/banners/b" + shown + ".png",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void registerAgreementLoadsTheServersAgreementPage() throws IOException {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_go_reg));
        RegisterActivity register = startNext(RegisterActivity.class);
        click(register.findViewById(R.id.register_protocol_tv));
        WebViewActivity web = startNext(WebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(SERVER.apiUrl() + "comm/pro", url);
        // The delimiter "\\A" matches only at the start of input, so the Scanner's single token is
        // the whole page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("用户协议"));
        }
        click(web.findViewById(R.id.header_back_iv));
        // Tapping the header's back arrow finishes the web screen.
        assertTrue(web.isFinishing());
    }
}
