/*
 * Covers the placement test in two ways. In the first, the drawer button on ParentActivity and a
 * dialog's start button download content from a StandInServer and launch LevelTestActivity. In the
 * second, the activity is run directly with a chosen number of right answers, and its result page
 * names a level. A fresh server is started before each test and stopped after it. Looper idling,
 * page lookup and tapping by text come from the QuizTests helpers.
 */
package level_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.QuizTests.idle;
import static testing.QuizTests.page;
import static testing.QuizTests.tap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Collections;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;
import utility.G;

/** The placement test: started from the drawer with its downloaded content, and its result page. */
@RunWith(RobolectricTestRunner.class)
public class LevelTestActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each media source reports 1000 ms, so audio played by the screens completes under looper
        // idling.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Started per test and stopped in tearDown, so each test gets its own server.
        server = AppTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDrawerDownloadsTheContentAndStartsTheTest() {
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        main.findViewById(R.id.btn_placement_test).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_start).performClick();
        // The download runs in the background, so the test polls for a recorded start; peek leaves
        // the intent queued for getNextStartedActivity below.
        AppTests.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LevelTestActivity.class.getName(), intent.getComponent().getClassName());
        // The downloaded content must already be extracted, image included, by the time the test
        // activity is launched.
        assertTrue(new File(G.contentDirectory("placement_test/content") + "3.jpg").exists());
        // The launch must carry the "#"-joined question list and the integer extra 10.
        assertEquals("2-1#3-1#8-1#12-1", intent.getStringExtra("zxcdsdsdsd"));
        assertEquals(10, intent.getIntExtra("KJKDALSKD", 0));
    }

    /** Runs a placement test of n type-2 questions as the drawer starts it; answers the first right ones. */
    private static String levelAfter(int n, int right) {
        // The question list is n copies of "2-1" joined by "#"; for n = 4 this gives
        // "2-1#2-1#2-1#2-1".
        Intent intent = new Intent(G.context, LevelTestActivity.class).putExtra("KJKDALSKD", 10)
                .putExtra("WUIQEWEUIQ", 1).putExtra("zxcdsdsdsd", String.join("#", Collections.nCopies(n, "2-1")));
        LevelTestActivity test = Robolectric.buildActivity(LevelTestActivity.class, intent).setup().get();
        idle();
        // The first right questions get "am" and next, and the rest get don't know; idling after
        // each lets the pager move on.
        for (int i = 0; i < n; i++) {
            if (i < right) {
                tap(page(test, i), "am");
                test.findViewById(R.id.btn_next).performClick();
            } else {
                test.findViewById(R.id.btn_dont_know).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // correctCount must equal right; page n, the one after the last question, is the result
        // page whose title is returned.
        assertEquals(right, test.correctCount);
        return ((TextView) page(test, n).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theLevelIsNamedFromTheScore() {
        // Zero right out of 4 and 23 right out of 23 must give these two level names.
        assertEquals("مقدماتی یک", levelAfter(4, 0));
        assertEquals("پیشرفته", levelAfter(23, 23));
    }
}
