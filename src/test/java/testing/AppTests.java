package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import atlas.english.learn.com.PaymentActivity;
import atlas.english.learn.com.R;
import server.StandInServer;
import utility.G;

/** What the tests share: the stand-in server on a free port, waiting for background work, a purchase. */
public final class AppTests {

    private AppTests() {
    }

    /** Starts the stand-in server on target/server (made by the build) and points G.SERVER_URL at it. */
    public static StandInServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests never clash on a fixed one; url() then
        // gives the real address.
        StandInServer server = new StandInServer(0, Paths.get("target/server")).start();
        // Set before any activity in a test is built, so the requests those screens send reach
        // this server.
        G.SERVER_URL = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // 200 rounds of idle plus a 50 ms sleep bound the wait at about 10 s (200 × 50 ms).
        for (int i = 0; i < 200; i++) {
            // Idles before checking, so results that background threads posted have run when the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Buys a shop item (0 is all) as the payment page completes it, through PaymentActivity's bridge. */
    public static void buy(int item) {
        // setup() takes the page through create, start and resume, so its web view and bridge
        // exist before the call.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(G.context, PaymentActivity.class).putExtra("SKU_KEY", item)).setup().get();
        WebView page = payment.findViewById(R.id.webview);
        ((PaymentActivity.PaymentJsBridge) shadowOf(page).getJavascriptInterface("MyJavascriptInterface")).showToast("Successful");
    }
}
