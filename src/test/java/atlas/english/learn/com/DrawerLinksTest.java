/*
 * Robolectric tests of the drawer and banner buttons of ParentActivity. Each click is followed by
 * reading the next started intent from the shadow activity, and its data, package, component or
 * extras are compared. The support dialog sends a wrapped mail intent, and the privacy link is
 * also loaded in WebViewActivity. The offer banner appears once its preference flag and a future
 * end time are stored. The backup button moves from a dialog to login to the save screen as a
 * purchase and a user name are added.
 */
package atlas.english.learn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import login.ActivityLoginPhone;
import testing.AppTests;
import utility.ActivitySaveInformation;
import utility.DictionaryActivity;
import utility.G;
import utility.WebViewActivity;
import velnezo.ShopActivityGP;

@RunWith(RobolectricTestRunner.class)
public class DrawerLinksTest {

    private ParentActivity activity;

    /**
     * Builds the main screen and drains the looper so startup work is done before any click.
     */
    private ShadowActivity mainScreen() {
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity);
    }

    /**
     * Returns null when the click started nothing, which the backup test relies on.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        mainScreen();
        // Each link button starts a view intent with its fixed URI. The second also sets a
        // package, so only that app is asked to handle it.
        assertEquals("https://t.me/sample_channel", click(R.id.btn_tel).getDataString());
        Intent insta = click(R.id.btn_insta);
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals("https://www.instagram.com/sample_app_page", insta.getDataString());
        assertEquals("myket://comment?id=atlas.english.learn.com", click(R.id.btn_rate).getDataString());
        assertEquals(DictionaryActivity.class.getName(), click(R.id.btn_dictionary).getComponent().getClassName());
        assertEquals(ShopActivityGP.class.getName(), click(R.id.btn_shop).getComponent().getClassName());

        // The send button in the support dialog starts a wrapper intent whose EXTRA_INTENT holds
        // the mail intent with the address and the version text.
        activity.findViewById(R.id.btn_support).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_support).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("myket - version: 70", mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent page = click(R.id.btn_privacy);
        // The privacy address is G.SERVER_URL plus the rules path, passed in the url extra.
        // WebViewActivity then loads that same address.
        assertEquals(G.SERVER_URL + "rules/privacy", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(G.SERVER_URL + "rules/privacy", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theOfferBannerOpensTheShopForTheMainScreen() {
        // The flag and an end time one hour (3600000 ms) ahead are stored before the screen is
        // built, so the banner is shown at startup.
        G.context.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", 0).edit().putBoolean("OFF_KEY", true)
                .putLong("OFF_TIME_KEY", System.currentTimeMillis() + 3600_000).commit();
        mainScreen();
        activity.findViewById(R.id.btn_shop_off).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopActivityGP.class.getName(), shop.intent.getComponent().getClassName());
        // Request code 2020 is the code the fragment tests send back to refresh the main screen.
        assertEquals(2020, shop.requestCode);
    }

    @Test
    public void theBackupNeedsABoughtItemAndASignedInUser() {
        mainScreen();
        // With nothing bought there is a dialog and no activity. After level 3 is bought, the
        // login screen opens. After a non-guest name is stored, the save-information screen opens.
        assertEquals(null, click(R.id.btn_save_info));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppTests.buy(3);
        assertEquals(ActivityLoginPhone.class.getName(), click(R.id.btn_save_info).getComponent().getClassName());
        G.context.getSharedPreferences("ajsdklaksldk", 0).edit().putString("wersdfvxvvvxsad", "user-12").commit();
        assertEquals(ActivitySaveInformation.class.getName(), click(R.id.btn_save_info).getComponent().getClassName());
    }
}
