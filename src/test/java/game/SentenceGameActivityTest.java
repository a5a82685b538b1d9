/*
 * Robolectric tests that play the sentence game for lesson 2 of level 1. Each test finds the
 * sentence on the board by matching its shown translation against the database words, taps the
 * word tiles, then checks the timer, the result dialog and the lesson statuses in the missions
 * preferences file. The clock is advanced with WordGameActivityTest's idle, and status() is shared
 * with SentenceGameMissionsTest.
 */
package game;

import static game.WordGameActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.data.AppDatabase;
import app.data.WordItem;
import atlas.english.learn.com.R;

@RunWith(RobolectricTestRunner.class)
public class SentenceGameActivityTest {

    @Before
    public void sounds() {
        // Gives every media source a 1000 ms length and no preparation delay, so sounds need no
        // real media.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static SharedPreferences status() {
        // The status file whose name the missions screen defines, read and written by both game
        // tests.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SentenceGameMissions.prefsFileName, Context.MODE_PRIVATE);
    }

    private SentenceGameActivity start() {
        // The three lesson names match TOTAL_LESSON of 3; this game plays lesson 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentenceGameActivity.class)
                .putExtra("LEVEL_NUMBER", 1).putExtra("LESSON_NUMBER", 2).putExtra("TOTAL_LESSON", 3)
                .putExtra("LESSON_NAMES", new String[]{"The Alphabet 1", "The Alphabet 2", "Colours and Numbers"});
        SentenceGameActivity a = Robolectric.buildActivity(SentenceGameActivity.class, intent).setup().get();
        // Two seconds of clock let the first sentence be laid out before the tests read it.
        idle(2000);
        return a;
    }

    /** The words of the sentence on the board, found by the translation the screen shows. */
    private static String[] currentWords(Activity a) {
        String meaning = ((TextView) a.findViewById(R.id.tv_translat)).getText().toString();
        // Level 1 and lesson 2 match the intent's extras; the # marks are removed and the sentence
        // is split on spaces into its words in order.
        for (WordItem item : AppDatabase.getInstance(a).getWordsByLesson(1, 2))
            if (item.getSentenceMeaning().equals(meaning)) return item.getSentence().replaceAll("#", "").split(" ");
        // No matching translation fails with the shown translation as the message.
        throw new AssertionError(meaning);
    }

    private static void tapWord(Activity a, String word) {
        ViewGroup choices = a.findViewById(R.id.flow_layout_second);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View b = choices.getChildAt(i);
            // Only visible tiles are matched; each tile is a group whose first child holds its
            // word.
            if (b.getVisibility() == View.VISIBLE && ((TextView) ((ViewGroup) b).getChildAt(0)).getText().toString().equals(word)) {
                b.performClick();
                // 400 ms let the tap's effect finish before the next word is tapped.
                idle(400);
                return;
            }
        }
        // A word with no visible tile fails the test with that word.
        throw new AssertionError(word);
    }

    @Test
    public void aFinishedLessonIsDoneAndOpensTheNext() {
        SentenceGameActivity a = start();
        // Thirteen sentences: after each of the first twelve the dialog's next button moves on,
        // and after the last its back button leaves.
        for (int sentence = 0; sentence < 13; sentence++) {
            for (String word : currentWords(a)) tapWord(a, word);
            idle(600);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (sentence < 12) {
                dialog.findViewById(R.id.btn_next).performClick();
                idle(2000);
            } else dialog.findViewById(R.id.btn_back).performClick();
        }
        // The key suffix joins level 1 and the lesson number, so 12 is this lesson, marked
        // unlocked, and 13 the next, marked open.
        assertEquals(SentenceLessonAdapter.STATUS_UNLOCKED, status().getInt(SentenceGameMissions.keyPrefix + "12", 0));
        assertEquals(SentenceLessonAdapter.STATUS_OPEN, status().getInt(SentenceGameMissions.keyPrefix + "13", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aWrongWordCostsThreeSecondsAndTimeRunningOutEndsTheLesson() {
        SentenceGameActivity a = start();
        String[] words = currentWords(a);
        ProgressBar bar = a.findViewById(R.id.progressbar);
        int before = bar.getProgress();
        // The last word is tapped first, and this test counts it as wrong.
        tapWord(a, words[words.length - 1]);
        idle(600);
        // One second ticked and three went for the wrong word.
        assertEquals(before - 1 - 3, bar.getProgress());
        // Five seconds of clock for each word is more than the time left, so the timer runs out
        // and shows its dialog.
        idle(words.length * 5_000L);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("زمان شما به پایان رسید!", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_back).performClick();
        // A lesson that ran out of time keeps status 0 and the game returns RESULT_CANCELED.
        assertEquals(0, status().getInt(SentenceGameMissions.keyPrefix + "12", 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
