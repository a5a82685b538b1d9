/*
 * Runs the quiz screen over graded words. Setup grades words 1 to 11, with word 5 hard and the
 * rest easy, and open() builds the screen for ten questions in the chosen direction. Each test
 * answers page by page, looking up the right option in a map built from the graded words, then
 * checks the results header, the cup and the listed answers. Timed idling of the main looper moves
 * the screen's delayed steps along, so page i must exist by the time answer(i) reads it.
 */
package analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.data.AppDatabase;
import app.data.WordItem;
import atlas.english.learn.com.R;

/** The quiz over studied words: questions from the graded words, each answer graded, then the answers listed. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWordsPassedExamTest {

    private AppDatabase db;
    private ActivityWordsPassedExam activity;
    private Intent intent;

    @Before
    public void gradeElevenWords() {
        // Without media info the shadow MediaPlayer cannot prepare a data source. This reports a
        // 1000 ms duration with no preparation delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Word 5 gets grade 2 and the other ten get grade 0.
        for (int id = 1; id <= 11; id++) db.updateWordField("f_10", "", id == 5 ? 2 : 0, id);
    }

    private void open(int direction) {
        // The extras ask for ten questions in the given direction with sort 0.
        intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWordsPassedExam.class)
                .putExtra("QUESTION_COUNT_KEY", 10).putExtra("QUESTION_TYPE_KEY", direction).putExtra("QUESTION_SORT_KEY", 0);
        activity = Robolectric.buildActivity(ActivityWordsPassedExam.class, intent).setup().get();
        idle(100);
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock, which runs the messages posted with delays up
        // to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>. A page
     * that has not been created makes this call throw.
     */
    private View page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Answers question i with the right answer, or with a wrong one; returns the answer picked. */
    private String answer(int i, Map<String, String> right, boolean correctly) {
        View page = page(i);
        String correct = right.get(text(page, R.id.tv_question));
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            String option = text(page, id);
            if (option.equals(correct) == correctly) {
                page.findViewById(id).performClick();
                idle(400);
                return option;
            }
        }
        // This is reached when no option fits the request, for example when the right answer is
        // missing from the map so that every option differs from it.
        throw new AssertionError("no such option on page " + i);
    }

    /**
     * The key is the side shown as the question and the value is its right answer. Covering grades
     * 0 to 2 includes every graded word, and when two words share a key the later one overwrites
     * it.
     */
    private Map<String, String> answers(boolean persianFirst) {
        Map<String, String> right = new HashMap<>();
        for (int grade = 0; grade < 3; grade++) {
            for (WordItem w : db.getWordsWhere("f_10", grade)) {
                right.put(persianFirst ? w.getMeaning() : w.getWord(), persianFirst ? w.getWord() : w.getMeaning());
            }
        }
        return right;
    }

    @Test
    public void rightAndWrongAnswersAreGradedAndListed() {
        // Direction 0 shows the English word and offers meanings, which matches answers(false).
        open(0);
        ViewGroup squares = activity.findViewById(R.id.square_parent);
        // One square per question.
        assertEquals(10, squares.getChildCount());
        Map<String, String> right = answers(false);
        String picked = null;
        for (int i = 0; i < 10; i++) {
            // Only question 3 is answered wrongly, and the option picked there is kept so the
            // results list can be checked against it.
            String option = answer(i, right, i != 3);
            if (i == 3) picked = option;
        }
        idle(2000);

        assertEquals("پاسخ های شما!", text(activity.getWindow().getDecorView(), R.id.tv));
        // One wrong answer is enough to keep the cup hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cup).getVisibility());

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(10, list.getAdapter().getItemCount());
        View wrongRow = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, wrongRow.findViewById(R.id.tv_user_answer).getVisibility());
        assertEquals(picked, text(wrongRow, R.id.tv_user_answer));
        // The word shown on the row is the key to its right meaning in the map.
        assertEquals(right.get(text(wrongRow, R.id.tv_en_word)), text(wrongRow, R.id.tv_answer));
        // A correctly answered row hides the user-answer field.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_user_answer).getVisibility());

        // again: the same exam is handed back to be started anew
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pp).getVisibility());
        // Again finishes with RESULT_OK and hands back the intent the screen was opened with, so
        // the caller can start the same exam.
        activity.findViewById(R.id.btn_again).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(intent, shadowOf(activity).getResultIntent());
    }

    @Test
    public void allRightWinsTheCupAndTheHardWordsComeFirstInPersian() {
        // Direction 1 asks in Persian. The first question is the only hard word, word 5, which
        // shows that hard words are asked first.
        open(1);
        assertEquals("تخم مرغ", text(page(0), R.id.tv_question));
        Map<String, String> right = answers(true);
        // Every answer is right here, so the header changes and the cup shows.
        for (int i = 0; i < 10; i++) answer(i, right, true);
        idle(2000);

        assertEquals("Congratulation!", text(activity.getWindow().getDecorView(), R.id.tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cup).getVisibility());
    }
}
