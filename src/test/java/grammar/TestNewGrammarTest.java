/*
 * Drives the grammar tip reader, TestNewGrammar, for level 1's first lesson. Setup opens the
 * grammar list and the lesson page and captures the intent the tip row starts, without building
 * the reader, so each test builds it with the lifecycle it needs. One test checks that playing the
 * 11.5 s sound to the end stars the tip, marks the lesson item and raises lesson progress, in the
 * database and through the page and list. Others check that the play, speed and translate controls
 * toggle, and that a reader torn down midway leaves no task on the main looper.
 */
package grammar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import server.StandInServer;
import utility.G;

/** A grammar tip: read along with its sound, finished for a star and the lesson's progress. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrammarTests.SpeedMediaPlayer.class)
public class TestNewGrammarTest {

    private StandInServer server;
    /**
     * list, page and tip are set in openTheTip and kept, so a test can send results back to the
     * screens that started the tip.
     */
    private GrammarActivity list;
    private SecondPageGrammarActivity page;
    private Intent tip;

    @Before
    public void openTheTip() throws Exception {
        server = GrammarTests.setUp();
        list = GrammarTests.open(1);
        page = GrammarTests.openFirstLesson(list);
        ((ViewGroup) page.findViewById(R.id.parent)).getChildAt(0).performClick();
        // Only the intent is taken here; the reader is built inside each test.
        tip = shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int star(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTipPlayedToTheEndWritesItsProgressAndStar() {
        TestNewGrammar reader = Robolectric.buildActivity(TestNewGrammar.class, tip).setup().get();
        // 13 s outlasts the 11.5 s sound that GrammarTests.setUp gives every player, so the tip
        // runs to its end.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertEquals(R.drawable.star_blue, star(reader.findViewById(R.id.img_star)));
        // The finished tip sets status 1 on the first item returned for (1, 301) and progress 1 on
        // the first lesson returned after (1, 300).
        assertEquals(1, AppDatabase.getInstance(G.context).getLessonItems(1, 301).get(0).getStatus());
        assertEquals(1, AppDatabase.getInstance(G.context).getLessonsAfter(1, 300).get(0).getProgress());

        reader.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        // Activities built one by one are not linked, so the reader's result is handed to the page
        // with receiveResult.
        shadowOf(page).receiveResult(tip, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup rows = page.findViewById(R.id.parent);
        assertEquals(R.drawable.star_blue, star(rows.getChildAt(0).findViewById(R.id.img_star)));
        page.onBackPressed();
        // The page's own result goes to the list the same way, turning the lesson's 0/2 into 1/2.
        shadowOf(list).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("1/2", ((TextView) GrammarTests.row(list, R.id.recyclerview, 1).findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void theReadersControlsPauseChangeSpeedAndTranslateTheExamples() {
        TestNewGrammar reader = Robolectric.buildActivity(TestNewGrammar.class, tip).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageView play = reader.findViewById(R.id.btn_play);
        // The first tap pauses and shows the play icon; the second resumes and shows pause.
        play.performClick();
        assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        TextView speed = reader.findViewById(R.id.btn_speed);
        // Speed steps from 1.0X to 1.2X, and two more taps wrap it back to 1.0X. SpeedMediaPlayer
        // keeps the PlaybackParams these taps set.
        speed.performClick();
        assertEquals("1.2X", speed.getText().toString());
        speed.performClick();
        speed.performClick();
        assertEquals("1.0X", speed.getText().toString());

        TextView example = reader.findViewById(R.id.tv_example);
        // The translate button beside the example swaps its text to the translation and, on a
        // second tap, back to English.
        assertEquals("I am a student.", example.getText().toString());
        ((View) example.getParent()).findViewById(R.id.btn_translate).performClick();
        assertEquals("من دانشجو هستم.", example.getText().toString());
        ((View) example.getParent()).findViewById(R.id.btn_translate).performClick();
        assertEquals("I am a student.", example.getText().toString());
    }

    @Test
    public void aTipLeftMidwayLeavesNothingRunning() {
        Robolectric.buildActivity(TestNewGrammar.class, tip).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        // ZERO means no task remains scheduled on the main looper after the teardown and the 13 s
        // idle.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
