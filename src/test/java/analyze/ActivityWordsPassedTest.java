/*
 * Runs the words screen for lesson 2 of level 1, where setup grades word 14 hard and word 15 easy.
 * The tests page through the words and regrade one on its page, regrade one from a group list and
 * check the result returned on back, reveal a meaning and its preference flag, and fetch a word's
 * sound from the server that AppTests starts before turning sound off in the settings dialog. Only
 * the sound test starts that server, so teardown stops it only when it is set.
 */
package analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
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
import java.lang.reflect.Field;
import java.time.Duration;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import net.cachapa.expandablelayout.ExpandableLayout;
import server.StandInServer;
import testing.AppTests;
import utility.G;

/** One read lesson's words: a page each, graded there or through the three group buttons. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWordsPassedTest {

    private AppDatabase db;
    private ActivityWordsPassed activity;
    private Intent intent;
    private StandInServer server;

    @Before
    public void gradeLessonTwo() {
        // Lets the shadow MediaPlayer prepare any data source, reporting 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Word 14 is the lesson's first page and its only hard word.
        db.updateWordField("f_10", "", 2, 14);
        db.updateWordField("f_10", "", 0, 15);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void open() {
        // These are the same extras the read-lessons screen sends when a lesson is clicked.
        intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWordsPassed.class)
                .putExtra("LEVEL_NUMBER", 1).putExtra("LESSON_NUMBER", 2).putExtra("LESSON_NAMES", "The Alphabet 2");
        activity = Robolectric.buildActivity(ActivityWordsPassed.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    @Test
    public void theWordsArePagesAndAPageRegradesItsWord() {
        open();
        assertEquals("The Alphabet 2", text(R.id.tv_title));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager and the row of squares both hold one entry per word, 13 for this lesson.
        assertEquals(13, pager.getAdapter().getCount());
        ViewGroup squares = activity.findViewById(R.id.square_parent);
        assertEquals(13, squares.getChildCount());
        assertEquals("Nn - nose", ((TextView) page(0).findViewById(R.id.tv_word)).getText().toString());

        // the hard word made easy on its page: the counts move, the database keeps it
        page(0).findViewById(R.id.tv_easy).performClick();
        // This looks up this lesson's words at grade 2 and finds none now that word 14 is easy.
        // The easy count becomes 2, words 14 and 15, and the hard count becomes 0.
        assertEquals(0, db.getWordItemsByScore(1, 2, 2).size());
        assertEquals("2", text(R.id.tv_easy));
        assertEquals("0", text(R.id.tv_hard));

        // Switching the pager updates getPage(), and the square for the shown page takes the main
        // color.
        pager.setCurrentItem(1);
        assertEquals(1, activity.getPage());
        int mainColor = activity.getResources().getColor(R.color.main_color);
        assertEquals(mainColor, ((ColorDrawable) squares.getChildAt(1).getBackground()).getColor());
        assertEquals("Oo - orange", ((TextView) page(1).findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void aGroupListsItsWordsAndAChangeReturnsToTheLessons() {
        open();
        // The red button lists the hard words, which here is only word 14.
        activity.findViewById(R.id.btn_red).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nn - nose", ((TextView) row.findViewById(R.id.tv_word_en)).getText().toString());

        // Grading it normal writes grade 1 to the database and raises the normal count to 1.
        row.findViewById(R.id.btn_normal).performClick();
        assertEquals(1, db.getWordItemsByScore(1, 2, 1).size());
        assertEquals("1", text(R.id.tv_normal));

        // back closes the list; the screen then returns its own intent, to be opened again with new counts
        activity.onBackPressed();
        // The two-second idle lets the list close and the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent names this screen, so the caller can reopen it and read the new
        // counts.
        assertEquals(intent.getComponent(), shadowOf(activity).getResultIntent().getComponent());
    }

    @Test
    public void aPageRevealsItsMeaningAndTheGuideShowsOnce() {
        open();
        View page = page(0);
        // The reveal button hides itself once used. The two-second idle lets the expandable layout
        // finish opening.
        page.findViewById(R.id.btn_show).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((ExpandableLayout) page.findViewById(R.id.expand_layout)).isExpanded());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_show).getVisibility());
        // The reveal also sets the IS_LEARNED_THREE flag in that preferences file, which is what
        // keeps the guide to a single showing.
        assertTrue(activity.getSharedPreferences("VXKCNAELLNAE", 0).getBoolean("IS_LEARNED_THREE", false));
    }

    @Test
    public void theShownPageSaysItsWordUntilTheSoundIsTurnedOff() throws Exception {
        // The server has to be running before the screen opens, because the first page fetches its
        // word's sound straight away.
        server = AppTests.startServer();
        open();
        // The sound file is named after word 14, the word on page 0.
        File sound = new File(activity.getCacheDir(), "LearnEnglish/words/14.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DataSource fetched = DataSource.toDataSource(sound.getPath());
        // Polls until the static player holds a MediaPlayer whose data source is the fetched file.
        AppTests.waitUntil(() -> player() != null && fetched.equals(shadowOf(player()).getDataSource()));

        activity.findViewById(R.id.btn_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch_sound).performClick();
        assertFalse(activity.isSoundOn());
        // The read defaults to true, so this passes only if false was actually stored under
        // soundPrefKey.
        assertFalse(activity.getSharedPreferences("VXKCNAELLNAE", 0).getBoolean(ActivityWordsPassed.soundPrefKey, true));
    }

    /**
     * Reads the static field player by reflection. If the field is absent or cannot be read, the
     * failure is turned into an AssertionError.
     */
    private static MediaPlayer player() {
        try {
            Field field = G.class.getDeclaredField("player");
            field.setAccessible(true);
            return (MediaPlayer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
