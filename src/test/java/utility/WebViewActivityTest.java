/*
 * Checks that the shop's info button launches WebViewActivity. The launched page must load the
 * shop rules path on the test server's URL, with JavaScript on, and close on its back button. The
 * server is started inside the test, so G.SERVER_URL is set before the shop is built; tearDown
 * stops it.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;
import velnezo.ShopActivityGP;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theShopsRulesOpenInTheWebPageScreen() throws Exception {
        server = AppTests.startServer();
        ShopActivityGP shop = Robolectric.buildActivity(ShopActivityGP.class).setup().get();
        shop.findViewById(R.id.btn_info).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();

        // Built from the intent the shop queued, so its extras reach the page as they would on a
        // device.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The expected address is the server URL plus app_rules/before_shop_google, so the page
        // follows G.SERVER_URL.
        assertEquals(server.url() + "app_rules/before_shop_google", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
