/*
 * Tests the shop screen against the test server. setUp stores a user, starts the server and builds
 * the shop. pay taps a row and builds the PaymentActivity it started with request code 1200.
 * completeOnThePage calls the page's JavaScript bridge as the web page would, and returnToShop
 * delivers the page's result back to the shop. owns reads the shop's stored state for one item and
 * compares it with that item's level color. The tests cover server prices, a cancelled payment, a
 * single purchase, history restored after the splash registers a pending purchase, and the full
 * item.
 */
package velnezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.PaymentActivity;
import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;
import utility.G;
import utility.SplashActivity;

/** The shop: its prices from the server, and a purchase through the payment page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityGPTest {

    /**
     * Maps an item index to its button; indices 0 to 6 match skuCodes and levelColors, with 6 the
     * idiom row.
     */
    private static final int[] ROWS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_idiom};
    private StandInServer server;
    private ShopActivityGP shop;

    @Before
    public void openTheShop() throws Exception {
        // Gives every media source a 1000 ms duration so the shadow player can prepare any sound
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Matches the user part of the pending-purchase string in the history test.
        G.context.getSharedPreferences("ajsdklaksldk", 0).edit().putString("wersdfvxvvvxsad", "someone@example.com").commit();
        // Started before the shop, so G.SERVER_URL points here when the shop asks for prices.
        server = AppTests.startServer();
        shop = Robolectric.buildActivity(ShopActivityGP.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps an item and returns the payment page it starts. */
    private PaymentActivity pay(int item) {
        // Two seconds of main-looper time let the shop's startup work finish before a row is
        // tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shop.findViewById(ROWS[item]).performClick();
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult later finds this request by the intent's component, so the shop gets 1200
        // back with the result.
        assertEquals(1200, started.requestCode);
        return Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
    }

    /** Hands the payment page's result back to the shop, as Android does. */
    private void returnToShop(PaymentActivity payment) {
        ShadowActivity page = shadowOf(payment);
        // The code and data are whatever the page set, RESULT_OK or RESULT_CANCELED.
        shadowOf(shop).receiveResult(new Intent(shop, PaymentActivity.class), page.getResultCode(), page.getResultIntent());
    }

    private static void completeOnThePage(PaymentActivity payment) {
        WebView web = payment.findViewById(R.id.webview);
        PaymentActivity.PaymentJsBridge bridge =
                (PaymentActivity.PaymentJsBridge) shadowOf(web).getJavascriptInterface("MyJavascriptInterface");
        // Called in this order, Successful first and then finish; the tests then expect RESULT_OK.
        bridge.showToast("Successful");
        bridge.showToast("finish");
    }

    private boolean owns(int item) {
        // loadStoredState fills shop.storedValue for this SKU and index, and an owned item holds
        // its level color, so no view is read.
        shop.loadStoredState(ShopActivityGP.skuCodes[item], item);
        return shop.storedValue == G.levelColors[item];
    }

    @Test
    public void theServersPricesShow() {
        // Prices arrive from the server in the background, so the row text is polled until it
        // starts with 199.
        AppTests.waitUntil(() -> ((TextView) shop.findViewById(R.id.tv_0)).getText().toString().startsWith("199"));
        assertTrue(((TextView) shop.findViewById(R.id.tv_idiom)).getText().toString().startsWith("39"));
    }

    @Test
    public void anUnpaidPurchaseUnlocksNothing() {
        PaymentActivity payment = pay(1);
        // Going back before the bridge is called leaves RESULT_CANCELED, the unpaid case.
        payment.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        returnToShop(payment);
        // Every index is checked, including the full item 0 and the idiom row 6.
        for (int item = 0; item < ROWS.length; item++) assertTrue(!owns(item));
    }

    @Test
    public void aCompletedPurchaseUnlocksItsItemOnlyAndTheShopReturnsIt() {
        PaymentActivity payment = pay(2);
        completeOnThePage(payment);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        returnToShop(payment);

        // Row 2's status line switches to the bought text once the result is delivered.
        assertEquals("وضعیت : خریداری شده", ((TextView) shop.findViewById(R.id.tv_center_2)).getText().toString());
        assertTrue(owns(2));
        // Buying item 2 leaves the full item, item 1 and the idiom row locked.
        assertTrue(!owns(0) && !owns(1) && !owns(6));
        shop.onBackPressed();
        // Leaving the shop returns the bought levels in the LEVEL int array extra, here only 2.
        assertArrayEquals(new int[]{2}, shadowOf(shop).getResultIntent().getIntArrayExtra("LEVEL"));
    }

    private void checkPurchaseHistory() {
        // btn_info_error opens a dialog whose btn_check starts the history check.
        shop.findViewById(R.id.btn_info_error).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check).performClick();
    }

    @Test
    public void purchaseHistoryRestoresWhatTheSplashRegistered() {
        checkPurchaseHistory();
        // The dialog closes when the check ends; with nothing registered, item 3 stays locked.
        AppTests.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue("nothing registered yet", !owns(3));

        // a store purchase left pending: the splash registers it on the server
        SharedPreferences pending = G.context.getSharedPreferences("ajsdklaksldk", 0);
        // The pending value joins the user, a code and item 3 with #.
        pending.edit().putString("OIO541W1QE23D21A3", "someone@example.com#code#3").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash replaces the pending value with -1 after registering it, which is what the
        // wait checks.
        AppTests.waitUntil(() -> pending.getString("OIO541W1QE23D21A3", "").equals("-1"));

        checkPurchaseHistory();
        // owns re-reads the stored state on each poll, so the wait ends once the restore is
        // written.
        AppTests.waitUntil(() -> owns(3));
        assertTrue(!owns(0) && !owns(2));
    }

    @Test
    public void theFullItemUnlocksEverything() {
        PaymentActivity payment = pay(0);
        completeOnThePage(payment);
        returnToShop(payment);
        // Item 0 unlocks every row, the other levels and the idiom row included.
        for (int item = 0; item < ROWS.length; item++) assertTrue(owns(item));

        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // With the full item owned, the main screen's shop label shows its fixed owner text.
        assertEquals("شما زبان آموز ویژه هستید", ((TextView) main.findViewById(R.id.tv_shop)).getText().toString());
    }
}
