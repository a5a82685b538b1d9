/*
 * Builds the main screen while the server from AppTests.startServer runs, finds the RecyclerView
 * whose adapter is a LessonAdapter, and lays it out tall enough for the needed rows to be bound.
 * The tests then check the row texts and marks, the shop opening for a locked row, a lesson
 * downloaded and its next screen started, progress shown after a result, and a failed download.
 * All clicks go through click(), which moves the clock past the list's one-second click guard.
 * Tests that wait on a download poll with AppTests.waitUntil for the started activity or the
 * toast.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.io.File;

import alviro.SecondPageActivity;
import app.data.AppDatabase;
import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;
import utility.G;
import velnezo.ShopActivityGP;

/** The course list on the main screen: rows, locks, downloads. */
@RunWith(RobolectricTestRunner.class)
public class LessonAdapterTest {

    private StandInServer server;
    private ParentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Lets the shadow MediaPlayer prepare any data source, reporting 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = AppTests.startServer();
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = find(activity.getWindow().getDecorView());
        // With no real window, the list is measured and then laid out 100000 pixels tall so that
        // findViewHolderForAdapterPosition finds every row the tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the view tree depth first and returns the first match, or null if no list has a
     * LessonAdapter.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LessonAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(int position) {
        // The list drops a click within 1 s of the previous one; the clock starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The click goes to the row's view with the id parent, not to the row itself.
        row(position).findViewById(R.id.parent).performClick();
    }

    @Test
    public void listsLevelsWithLessonsReviewsExamsAndMarks() {
        // Rows: level 1 header, lessons 1-3, review, final exam, level 2 header, ...
        assertEquals("The Alphabet 1", text(1, R.id.tv_en));
        assertEquals("Lesson 1", text(1, R.id.tv_fa));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.img_download).getVisibility());
        // Row 4 is the level's review, which is marked R.
        assertEquals("R", text(4, R.id.tv_number));
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.img_download).getVisibility());
        assertEquals("Final Exam", text(5, R.id.tv_en));
        assertEquals("0%", text(0, R.id.tv_percent));
        // Position 6 is the level 2 header, and the adapter gives it view type 2.
        assertEquals(2, list.getAdapter().getItemViewType(6));
    }

    @Test
    public void aLockedLevelOpensTheShop() {
        // Row 4 belongs to a level that is still locked, so it starts the shop for a result rather
        // than opening.
        click(4);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShopActivityGP.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void downloadsALessonThenOpensItsHub() {
        // The waitUntil waits for the download to finish and the next screen to start.
        click(1);
        AppTests.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondPageActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the value 1 under the key WUIQEWEUIQ.
        assertEquals(1, next.getIntExtra("WUIQEWEUIQ", 0));
        assertTrue(new File(G.levelDirectory(1) + "file_1.zip").length() > 0);
        // Once the zip is saved in the level directory, the row hides its download icon.
        assertEquals(View.GONE, row(1).findViewById(R.id.img_download).getVisibility());
    }

    @Test
    public void progressShowsWhenALessonReturns() throws Exception {
        // Empty zip files for lessons 1 and 2 are enough to mark those lessons as downloaded.
        new File(G.levelDirectory(1)).mkdirs();
        new File(G.levelDirectory(1) + "file_1.zip").createNewFile();
        new File(G.levelDirectory(1) + "file_2.zip").createNewFile();
        // The first three advances go to lesson 1 and the other seven to lesson 2. Lesson 3 gets
        // one more below.
        for (int i = 0; i < 10; i++) {
            AppDatabase.getInstance(G.context).advanceLessonProgress(i < 3 ? 1 : 2);
        }
        AppDatabase.getInstance(G.context).advanceLessonProgress(3);
        // Request code 2020 with RESULT_OK makes the screen read progress again. The list is laid
        // out again so the rows rebind with the new values.
        activity.onActivityResult(2020, Activity.RESULT_OK, null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        ProgressBar progress = row(1).findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(3, progress.getProgress());
        // Lesson 2, advanced seven times, shows the green tick in place of its download icon.
        assertEquals(R.drawable.green_tick, shadowOf(((ImageView) row(2).findViewById(R.id.img_download)).getDrawable()).getCreatedFromResId());
        assertEquals("47%", text(0, R.id.tv_percent));
    }

    @Test
    public void aMissingDownloadSaysSoAndOpensNothing() {
        // Lesson 3's download fails: a toast appears, no activity starts, and no zip file is left
        // behind.
        click(3);
        AppTests.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!new File(G.levelDirectory(1) + "file_3.zip").exists());
    }
}
