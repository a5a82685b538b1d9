/*
 * Opens level 1's first grammar lesson page, whose two rows are the tip and an exercise. The
 * exercise row starts QuizActivityB; a passing result stars the row, and leaving the page returns
 * RESULT_OK with 1 in its extra. The tip row starts TestNewGrammar. Leaving the tip early through
 * its dialog saves the reading position in the GRAMMAR_STATE preferences, after which the tip row
 * asks whether to go on or restart.
 */
package grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import atlas.english.learn.com.R;
import peltevan.QuizActivityB;
import server.StandInServer;
import utility.G;

/** A grammar lesson's page: its tip and exercise, and a tip left partway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrammarTests.SpeedMediaPlayer.class)
public class SecondPageGrammarActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = GrammarTests.setUp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theLessonsExerciseRunsInTheQuizAndItsPassStarsIt() {
        SecondPageGrammarActivity page = GrammarTests.openFirstLesson(GrammarTests.open(1));
        ViewGroup rows = page.findViewById(R.id.parent);
        assertEquals("Grammar Tip", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("Grammar Exercise 1", text(rows.getChildAt(1), R.id.tv_title));
        assertEquals("2 سوالی", text(rows.getChildAt(1), R.id.tv_question_count));

        rows.getChildAt(1).performClick();
        // The quiz gets the exercise string and 25; ProcessActivityTest's review sends the same
        // string with 26.
        Intent quiz = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(QuizActivityB.class.getName(), quiz.getComponent().getClassName());
        assertEquals("2-1#8-1", quiz.getStringExtra("zxcdsdsdsd"));
        assertEquals(25, quiz.getIntExtra("LLSDFEIFPA", 0));
        shadowOf(page).receiveResult(quiz, Activity.RESULT_OK, new Intent());
        // Idling lets the page redraw the row after the result before its star is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageView star = rows.getChildAt(1).findViewById(R.id.img_star);
        // getCreatedFromResId tells which drawable resource the star was last set from.
        assertEquals(R.drawable.star_blue, shadowOf(star.getDrawable()).getCreatedFromResId());

        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // After this one passed exercise, the page's result extra carries 1.
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("ASDQWEQZXZAAq", 0));
    }

    @Test
    public void aTipLeftPartwayAsksToGoOnOrStartAgain() {
        SecondPageGrammarActivity page = GrammarTests.openFirstLesson(GrammarTests.open(1));
        View tipRow = ((ViewGroup) page.findViewById(R.id.parent)).getChildAt(0);
        tipRow.performClick();
        Intent tip = shadowOf(page).getNextStartedActivityForResult().intent;
        TestNewGrammar reader = Robolectric.buildActivity(TestNewGrammar.class, tip).setup().get();
        // Four seconds into the 11.5 s sound leaves the tip partway through.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        reader.onBackPressed();
        // Confirming the leave dialog stores the reader's position, 1 here, under POSITION24.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, G.context.getSharedPreferences("GRAMMAR_STATE", 0).getInt("POSITION24", 0));

        tipRow.performClick();
        // With a saved position, the tip row shows a dialog first and starts nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(page).peekNextStartedActivityForResult() == null);
        // Going on opens the tip and keeps the saved position.
        dialog.findViewById(R.id.btn_next).performClick();
        assertEquals(TestNewGrammar.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, G.context.getSharedPreferences("GRAMMAR_STATE", 0).getInt("POSITION24", 0));

        tipRow.performClick();
        // Restarting opens the tip and writes 0. Reading with a default of -1 proves the key was
        // written rather than absent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart).performClick();
        assertEquals(TestNewGrammar.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, G.context.getSharedPreferences("GRAMMAR_STATE", 0).getInt("POSITION24", -1));
    }
}
