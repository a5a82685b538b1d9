/*
 * Drives LessonActivity under Robolectric and checks what its word pages show, play, record and
 * write, using a lesson's content unpacked from a zip into the level directory. setUp swaps the
 * media player's info provider so that every data source handed to a ShadowMediaPlayer is appended
 * to played. It then starts the activity with fixed extras and idles the main looper. Each test
 * clicks or touches views and advances looper time by set amounts, then reads the outcome from
 * played, the database, shared preferences or the file system.
 */
package lesson_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import testing.AppTests;
import utility.G;

/** The word pages of a lesson (the hub's "Vocabulary" item). */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {

    /**
     * Data sources in the order the shadow media player was asked about them; tests clear the list
     * before an action, so index 0 is that action's first sound.
     */
    private final List<DataSource> played = new ArrayList<>();
    private LessonActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Every source reports a 1000 ms duration and no preparation delay, so a clip finishes
        // once the looper has been idled for about a second.
        ShadowMediaPlayer.setMediaInfoProvider(s -> {
            played.add(s);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The lesson's content, extracted as the hub does from the stand-in server's zip.
        ZipFile zip = new ZipFile("target/server/content/level_1/file_1.zip");
        zip.setPassword("1_1asd6574579");
        // Extraction happens before the activity is built, so the content is on disk when the
        // activity is created and set up.
        zip.extractAll(G.levelDirectory(1) + "l_1");
        Intent intent = new Intent(G.context, LessonActivity.class).putExtra("KJKDALSKD", 1)
                .putExtra("WEWEIIRDIIE", 1).putExtra("WUIQEWEUIQ", 1).putExtra("LLSDFEIFPA", 1);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // work posted to the main looper, such as building pager pages.
        activity = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.viewpager_lesson);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first column of the first row. With no rows, moveToFirst is false and getString
     * throws, so a missing row fails the test instead of comparing against null.
     */
    private static String query(String sql) {
        try (Cursor c = AppDatabase.getInstance(G.context).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Reads a TextView from the pager's child 0, which on a freshly started activity is the first
     * word page.
     */
    private String shown(int id) {
        return ((TextView) pager.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void finishingTheLastPageMarksTheItemDone() {
        // Index 15 is used as the lesson's final page; the one-second idle lets the page change
        // settle before continue is pressed.
        pager.setCurrentItem(15);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After the last page, row 1 of t_3 must hold 1 in f_4, and row 1 of t_2 must hold the
        // string "1#7" in f_5.
        assertEquals("1", query("select f_4 from t_3 where id = 1"));
        assertEquals("1#7", query("select f_5 from t_2 where id = 1"));
    }

    @Test
    public void aWordPageShowsTheWordAndPlaysItThenItsSentence() {
        assertEquals("Aa - apple", shown(R.id.tv_word));
        assertEquals("سیب", shown(R.id.tv_word_mean));
        played.clear();
        activity.findViewById(R.id.btn_android_sound).performClick();
        // Two seconds covers two clips of 1000 ms each, so played ends up holding the word's 1.mp3
        // and then the sentence's 101.mp3.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(DataSource.toDataSource(LessonActivity.audioPath + "1.mp3"), played.get(0));
        assertEquals(DataSource.toDataSource(LessonActivity.audioPath + "101.mp3"), played.get(1));
    }

    @Test
    public void theMenuTogglesHideTheMeaningAndKeepTheSetting() {
        activity.findViewById(R.id.btn_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btn_switch_mean).performClick();
        assertTrue(pager.getChildAt(0).findViewById(R.id.tv_word_mean).getVisibility() != View.VISIBLE);
        // The default passed to getBoolean is true, so this assertion passes only if the toggle
        // actually wrote false.
        assertEquals(false, activity.getSharedPreferences("VXKCNAELLNAE", 0).getBoolean("CLKLMADAMSDAKJ", true));
    }

    @Test
    public void holdingTheMicRecordsTheWordAndItPlaysBack() {
        // RECORD_AUDIO must be granted before the press; both touch events reuse the same down and
        // event time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = activity.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holds for 1200 ms, longer than the 1050 ms that the next test shows is too short, then
        // waits until the wav file exists before releasing.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        File wav = new File(LessonActivity.audioPath + "word_0.wav");
        AppTests.waitUntil(wav::exists);
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // Once a recording exists, v_exist becomes visible and btn_user_voice plays the wav back
        // through the media player.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_exist).getVisibility());
        played.clear();
        activity.findViewById(R.id.btn_user_voice).performClick();
        assertEquals(DataSource.toDataSource(wav.getPath()), played.get(0));
    }

    @Test
    public void releasingTheMicJustAfterTheBuzzRecordsNothing() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = activity.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Releases at 1050 ms. A further second of looper time and half a second of real time give
        // any background writer the chance to produce the file before the test asserts it is
        // absent.
        ShadowLooper.idleMainLooper(1050, TimeUnit.MILLISECONDS);
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertFalse(new File(LessonActivity.audioPath + "word_0.wav").exists());
    }
}
