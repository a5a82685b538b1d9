/*
 * Follows a grammar review from the list to its exercise. Opening the review row leads to
 * ProcessActivity, which extracts the review's archive under the level folder and starts
 * QuizActivityB. It finishes with RESULT_OK once the quiz passes. With its archive removed, it
 * finishes without starting the quiz. Both tests poll with AppTests.waitUntil because these steps
 * complete only after the start-up calls return.
 */
package grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import peltevan.QuizActivityB;
import server.StandInServer;
import testing.AppTests;
import utility.G;

/** A grammar review with its stars: downloaded, extracted, and its exercise run in the quiz. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrammarTests.SpeedMediaPlayer.class)
public class ProcessActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = GrammarTests.setUp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Level 1's grammar list, bought, with the two lessons before its review done. */
    private GrammarActivity listWithItsReviewOpen() {
        // Buying level 1 and advancing the lesson progress twice gives the review the stars that
        // GrammarActivityTest shows it lacking.
        AppTests.buy(1);
        AppDatabase.getInstance(G.context).advanceLessonProgress(5);
        AppDatabase.getInstance(G.context).advanceLessonProgress(5);
        return GrammarTests.open(1);
    }

    @Test
    public void aReviewWithItsStarsRunsItsExerciseAndReturnsItsPass() {
        GrammarActivity list = listWithItsReviewOpen();
        Intent review = GrammarTests.tap(list, GrammarTests.row(list, R.id.recyclerview, 2));
        assertEquals(ProcessActivity.class.getName(), review.getComponent().getClassName());

        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, review).setup().get();
        // The quiz is started only once the review's files are ready, so the test polls for it.
        AppTests.waitUntil(() -> shadowOf(process).peekNextStartedActivityForResult() != null);
        Intent quiz = shadowOf(process).getNextStartedActivityForResult().intent;
        assertEquals(QuizActivityB.class.getName(), quiz.getComponent().getClassName());
        // The quiz gets the same exercise string as the first lesson's exercise in
        // SecondPageGrammarActivityTest, but 26 rather than 25 in its second extra.
        assertEquals("2-1#8-1", quiz.getStringExtra("zxcdsdsdsd"));
        assertEquals(26, quiz.getIntExtra("LLSDFEIFPA", 0));
        // Proves the archive was extracted into l_401 under level 1's folder.
        assertTrue(new java.io.File(process.getLevelPath(1) + "l_401/1.mp3").exists());

        shadowOf(process).receiveResult(quiz, Activity.RESULT_OK, new Intent());
        // A passed quiz closes the review with RESULT_OK for the list.
        assertTrue(process.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
    }

    @Test
    public void aReviewWhoseArchiveIsMissingClosesWithoutItsQuiz() {
        GrammarActivity list = listWithItsReviewOpen();
        Intent review = GrammarTests.tap(list, GrammarTests.row(list, R.id.recyclerview, 2));
        // delete() returning true shows the tap had already put the archive on disk;
        // ProcessActivity then finds it missing.
        assertTrue(new java.io.File(list.getLevelPath(1) + "file_401.zip").delete());

        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, review).setup().get();
        AppTests.waitUntil(process::isFinishing);
        // It finishes without starting the quiz.
        assertNull(shadowOf(process).getNextStartedActivityForResult());
    }
}
