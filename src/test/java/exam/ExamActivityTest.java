/*
 * Robolectric tests of a level's final exam: the page before it, which unpacks the exam's zip and
 * starts either the shop or the exam, and the exam itself answered page by page with the QuizTests
 * helpers. The exam helper builds ExamActivity with the extras the page before it sends, so the
 * two tests of results run the same exam with different answers. Results are checked in a
 * shared-preferences history string, a flag in table t_3, the result the exam returns and the page
 * before it shown again.
 */
package exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.QuizTests.flag;
import static testing.QuizTests.idle;
import static testing.QuizTests.page;
import static testing.QuizTests.tap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import atlas.english.learn.com.R;
import testing.AppTests;
import utility.G;
import velnezo.ShopActivityGP;

/** A level's final exam: the page before it (content, purchase check) and the exam's results. */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Before
    public void sounds() {
        // Gives every media source a 1000 ms length and no preparation delay, so the exam's sounds
        // can play without real media.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static ExamActivitySecondPage secondPage() {
        // The page reads its level and exam number from these two extras.
        Intent intent = new Intent(G.context, ExamActivitySecondPage.class)
                .putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 200);
        ExamActivitySecondPage page = Robolectric.buildActivity(ExamActivitySecondPage.class, intent).setup().get();
        // The page loads in the background; the start button's container becomes shown once
        // loading is done, and only then is start clicked.
        AppTests.waitUntil(() -> page.findViewById(R.id.parent_btn_start).isShown());
        page.findViewById(R.id.btn_start).performClick();
        return page;
    }

    @Test
    public void theStartOpensTheShopUntilTheLevelIsBought() throws Exception {
        // the level's exam zip as the lesson list downloads it
        new File(G.levelDirectory(1)).mkdirs();
        // The source path is relative to the working directory the tests run in; REPLACE_EXISTING
        // keeps a second run from failing with FileAlreadyExistsException.
        Files.copy(Paths.get("target/server/content/level_1/file_200.zip"), Paths.get(G.levelDirectory(1) + "file_200.zip"),
                StandardCopyOption.REPLACE_EXISTING);
        Intent next = shadowOf(secondPage()).getNextStartedActivity();
        // Pressing start unpacks the zip into the l_200 folder before anything is opened.
        assertTrue(new File(G.levelDirectory(1) + "l_200/3.jpg").exists());
        // Before the level is bought, start opens the shop.
        assertEquals(ShopActivityGP.class.getName(), next.getComponent().getClassName());

        // After the purchase, start opens the exam and passes its extras on: the question pattern
        // and the number 600, as compared below.
        AppTests.buy(1);
        next = shadowOf(secondPage()).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(71, next.getIntExtra("LLSDFEIFPA", 0));
        assertEquals("2-1#3-1#8-1", next.getStringExtra("zxcdsdsdsd"));
        assertEquals(600, next.getIntExtra("wqewqezczxczx", 0));
    }

    /** Runs the exam of level 1 as the page before it starts it, answering each question. */
    private static ExamActivity exam(boolean... right) {
        Intent intent = new Intent(G.context, ExamActivity.class).putExtra("LLSDFEIFPA", 71)
                .putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 200).putExtra("zxcdsdsdsd", "2-1#3-1#8-1")
                .putExtra("iiowqeiozzc", 0).putExtra("wqewqezczxczx", 600);
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        // idle() runs the pending page changes before each page is looked up.
        idle();
        tap(page(exam, 0), right[0] ? "am" : "is");
        exam.findViewById(R.id.btn_next).performClick();
        idle();
        tap(page(exam, 1), right[1] ? "cat" : "dog");
        exam.findViewById(R.id.btn_next).performClick();
        idle();
        // The third question is true or false; its answer needs no next press before the idle.
        page(exam, 2).findViewById(right[2] ? R.id.btn_true : R.id.btn_false).performClick();
        idle();
        exam.findViewById(R.id.btn_next).performClick();
        // Several idles let the exam finish scoring and move to its results page, index 3.
        for (int i = 0; i < 5; i++) idle();
        return exam;
    }

    private static String history() {
        // Returns an empty string when no history has been written.
        return G.context.getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE).getString("RESULT_KEY_11", "");
    }

    private static String shown(ExamActivity a, int id) {
        // Reads from page 3, the results page the exam ends on.
        return ((TextView) page(a, 3).findViewById(id)).getText().toString();
    }

    @Test
    public void aPassedExamIsMarkedAndReported() {
        ExamActivity exam = exam(true, true, true);
        // Three right and none wrong give a history starting 3_0_; the history itself is the
        // failure message.
        assertTrue(history(), history().startsWith("3_0_"));
        // Passing sets the flag of row 71 in t_3 to 1.
        assertEquals(1, flag("t_3", 71));
        ShadowActivity shadow = shadowOf(exam);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("EXAM_IS_PASSED", false));
        assertEquals("3", shown(exam, R.id.tv_count_correct));
        // Opening the page before the exam again shows the chart, whose text ends with the score
        // of 3.
        ExamActivitySecondPage before = secondPage();
        AppTests.waitUntil(() -> before.findViewById(R.id.scroll_view).isShown());
        assertTrue(((TextView) before.findViewById(R.id.tv_chart)).getText().toString().endsWith(": 3"));
    }

    @Test
    public void aFailedExamIsOnlyRecorded() {
        ExamActivity exam = exam(true, false, false);
        // One right and two wrong give a history starting 1_2_, and the row's flag stays 0.
        assertTrue(history(), history().startsWith("1_2_"));
        assertEquals(0, flag("t_3", 71));
        Intent result = shadowOf(exam).getResultIntent();
        // A failed exam may return no intent at all, so the check holds both for a null intent and
        // for a false extra.
        assertFalse(result != null && result.getBooleanExtra("EXAM_IS_PASSED", false));
        assertEquals("1", shown(exam, R.id.tv_count_correct));
    }
}
