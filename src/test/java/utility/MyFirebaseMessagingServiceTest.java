/*
 * Tests the push handler. Each test feeds it intents the way the messaging library does, with a
 * "type" extra choosing the case. It then checks what the handler wrote to preferences, the
 * database and the notification manager, and what the main screen shows later from those values.
 * News, forced-update and ad pushes become dialogs on ParentActivity. Update values 70 and 69 are
 * ignored while 71 is kept. Idiom pushes depend on a flag in VXKCNAELLNAE and show their item
 * once. The remaining types store values that the shop, quotes, insta count and settings tab read.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;
import app.fragments.SettingsFragment;
import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit makes a new test object for each test method, so every test gets its own service.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms duration so the shadow MediaPlayer can prepare
        // anything the screens play.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The file that holds most push values the tests check.
        prefs = G.context.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", 0);
        notifications = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push of this type with its extras (name, value, ...) as the messaging library hands it on. */
    private void push(String type, String... extras) {
        // The notification's title and body go in the gcm.notification extras, where the messaging
        // library keeps them; the type extra picks the handler's case.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type)
                .putExtra("gcm.notification.title", "Title").putExtra("gcm.notification.body", "Body");
        // Extras are read as name, value pairs, so the array must have an even length.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        service.handleIntent(intent);
    }

    private static ParentActivity startMainScreen() {
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // Runs what the activity posted during setup, which includes showing the dialogs of
        // earlier pushes.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The texts of the dialogs showing. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Item dialogs hold their text in tv_en, the others in tv_content; dismissed dialogs
            // and those with neither view are skipped.
            TextView text = dialog.findViewById(dialog.findViewById(R.id.tv_en) != null ? R.id.tv_en : R.id.tv_content);
            if (dialog.isShowing() && text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void newsForcedUpdateAndAdPushesShowTheirDialogsOnTheMainScreen() {
        push("news", "value", "3", "content", "News text");
        push("update_force", "value", "71", "content", "Update text");
        // The ad carries an image address in value and its target in link.
        push("ads", "value", "file:///icon.png", "link", "https://ad.example/", "content", "Ad text");
        // Each push leaves a stored value: the news flag, the forced version 71, the ad link, and
        // notification id 1.
        assertTrue(prefs.getBoolean("KDLSDFKLMKSDFK", false));
        assertEquals("71", prefs.getString("TYUTYUHHGHF", null));
        assertEquals("https://ad.example/", prefs.getString("weqweqwezxcsdfd", null));
        assertNotNull(shadowOf(notifications).getNotification(1));

        ParentActivity activity = startMainScreen();
        // containsAll leaves order and any further dialog of the main screen unchecked.
        assertTrue(dialogTexts().containsAll(List.of("News text", "Update text", "Ad text")));
        // the news is closed for good; the update's "exit" closes the app
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.btn_close).performClick();
        // The default true makes this fail unless the key was actually written as false.
        assertFalse(prefs.getBoolean("KDLSDFKLMKSDFK", true));
        // Index 1 relies on the update dialog having been shown second, right after the news.
        ShadowDialog.getShownDialogs().get(1).findViewById(R.id.btn_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpdateForAnOlderVersionIsIgnored() {
        // Versions 70 and 69, unlike the 71 accepted above, store neither update key and post no
        // notification.
        push("update_force", "value", "70", "content", "Update text");
        push("update_normal", "value", "69", "content", "Changes");
        assertFalse(prefs.contains("ASDADKJKJWEWQQ") || prefs.contains("QWEPOOEUYYYY"));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void anIdiomPushShowsTheIdiomOrProverbOfTheDayOnce() {
        // With aksjnkasdk false, an idiom push writes nothing, not even ausidunnnncdsxzx.
        G.context.getSharedPreferences("VXKCNAELLNAE", 0).edit().putBoolean("aksjnkasdk", false).commit();
        push("idiom");
        assertFalse(prefs.contains("ausidunnnncdsxzx"));

        G.context.getSharedPreferences("VXKCNAELLNAE", 0).edit().putBoolean("aksjnkasdk", true).commit();
        push("idiom");
        assertNotNull(shadowOf(notifications).getNotification(1000));
        // The item is picked at random, so the expected text is rebuilt from the stored id and
        // type: type 1 reads an idiom's title, any other type a proverb's English.
        int id = prefs.getInt("kkladlwaew32adw", 0);
        String expected = prefs.getInt("asdjkalsdl3434sdf", 0) == 1
                ? AppDatabase.getInstance(G.context).getRandomIdiom(id).getTitle()
                : AppDatabase.getInstance(G.context).getProverb(id).getEnglish();

        startMainScreen();
        // Exactly one dialog with the item's text shows; showing it cancels notification 1000 and
        // sets ausidunnnncdsxzx to false.
        assertEquals(List.of(expected), dialogTexts());
        assertNull(shadowOf(notifications).getNotification(1000));
        assertFalse(prefs.getBoolean("ausidunnnncdsxzx", true));
    }

    @Test
    public void aLaterIdiomPushOpensItsOwnItem() {
        G.context.getSharedPreferences("VXKCNAELLNAE", 0).edit().putBoolean("aksjnkasdk", true).commit();
        push("idiom");
        int firstId = prefs.getInt("kkladlwaew32adw", 0), firstType = prefs.getInt("asdjkalsdl3434sdf", 0);
        // the item is picked at random, so pushes go on until another one comes
        for (int i = 0; i < 100 && prefs.getInt("kkladlwaew32adw", 0) == firstId
                && prefs.getInt("asdjkalsdl3434sdf", 0) == firstType; i++) push("idiom");
        // Every idiom push uses notification id 1000, so this is the latest one, and its content
        // intent must carry the latest id and type, not the first ones.
        Intent opens = shadowOf(shadowOf(notifications).getNotification(1000).contentIntent).getSavedIntent();
        assertEquals(prefs.getInt("kkladlwaew32adw", 0), opens.getIntExtra("kkladlwaew32adw", -1));
        assertEquals(prefs.getInt("asdjkalsdl3434sdf", 0), opens.getIntExtra("asdjkalsdl3434sdf", -1));
    }

    @Test
    public void otherPushesStoreWhatTheScreensShow() {
        // One hour ahead, so the special-day and discount end times are still in the future when
        // read.
        long future = System.currentTimeMillis() + 3_600_000;
        push("update_normal", "value", "71", "content", "Changes");
        push("special_day", "value", "" + future, "img", "nowruz");
        push("shop_off", "value", "" + future, "content", "30");
        push("new_quote", "content", "A new quote", "img", "4", "count_main_quote", "5");
        push("insta", "insta_img", "40");
        assertEquals("Changes", prefs.getString("EWEQQAADSDSF", null));
        assertEquals("nowruz", prefs.getString("ioellimgaapol", null));
        // The discount keeps the end time from value and takes the push's title, not its content.
        assertEquals(future, prefs.getLong("OFF_TIME_KEY", 0));
        assertEquals("Title", prefs.getString("OFF_TITLE_KEY", null));
        assertEquals(5, prefs.getInt("MAIN_QUOTES_KEY", 0));
        // count_main_quote is stored as MAIN_QUOTES_KEY, while COUNT_QUOTE counts the one new
        // quote pushed.
        assertEquals(1, prefs.getInt("COUNT_QUOTE", 0));
        // Exactly one t_quote row carries the pushed text and image 4, so the insert ran once.
        assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(G.context).getReadableDatabase(),
                "t_quote", "fa=? and img=4", new String[]{"A new quote"}));
        // The insta count is kept in VXKCNAELLNAE, not in the push file.
        assertEquals(7, G.context.getSharedPreferences("VXKCNAELLNAE", 0).getInt("INSTA_COUNT_NOT_SEEN", 0));

        // the settings tab shows the update row: its changes and the store link
        ParentActivity activity = startMainScreen();
        // Finds the settings tab among the main screen's fragments; get fails the test if none was
        // added.
        View tab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get().requireView();
        // The stored update info makes the settings tab show its update row.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.update_parent).getVisibility());
        tab.findViewById(R.id.btn_info).performClick();
        // btn_info shows the stored changes text, and by now it is the only dialog showing.
        assertEquals(List.of("Changes"), dialogTexts());
        tab.findViewById(R.id.btn_update).performClick();
        // btn_update starts a view intent with a store's custom URI for the app's package.
        assertEquals("myket://details?id=atlas.english.learn.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
