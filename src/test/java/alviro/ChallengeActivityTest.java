/*
 * Robolectric tests that drive ChallengeActivity for item rows 13 and 14, answer each page through
 * its views, and then read the item's done flag, f_4 of table t_3, straight from the database. The
 * words list loaded in setUp is the answer key. The helpers assume that page i shows word i unless
 * a word has no sentence. After each answer the main looper is idled for two seconds so that the
 * next question is on screen before page() is called again.
 */
package alviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;
import app.data.WordItem;
import atlas.english.learn.com.R;
import custom_clsses.CustomViewPager;
import utility.G;

/** The hub's "Vocabulary Review" and "Make Sentences" items (level 1, lesson 2: item rows 13 and 14). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    private ChallengeActivity activity;
    private ArrayList<WordItem> words;

    @Before
    public void setUp() {
        // Every media file reports a 1000 ms duration, so any sound the pages play has a known
        // length under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        words = AppDatabase.getInstance(G.context).getWordItems(1, 2, false, false, false, false);
    }

    private void start(int itemId, int quizType) {
        Intent intent = new Intent(G.context, ChallengeActivity.class).putExtra("WEWEIIRDIIE", 2)
                .putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 2).putExtra("LLSDFEIFPA", itemId)
                .putExtra("zxcdsdsdsd", quizType);
        activity = Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();
    }

    /** The view of the question on screen now. */
    private View page() {
        // The pager's current index picks the fragment, which must already be attached; otherwise
        // getView is called on null and throws.
        int current = ((CustomViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
        // FragmentPagerAdapter's tag for the page's fragment.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + current).getView();
    }

    private static void click(View parent, int id, String text) {
        ViewGroup group = parent.findViewById(id);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Assumes every child of the group is a TextView. The first child whose text matches
            // is clicked, so a repeated part is tapped at its first copy.
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private void pickMeaning(View page, boolean right, int word) {
        TextView first = page.findViewById(R.id.tv_option_1);
        // Each page is treated as having two options. When option 1 holds the word's meaning it is
        // tapped for a right answer and option 2 for a wrong one; when it does not, the choice is
        // reversed.
        boolean firstRight = first.getText().toString().equals(words.get(word).getMeaning());
        (firstRight == right ? first : page.findViewById(R.id.tv_option_2)).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static String done(int itemId) {
        try (Cursor c = AppDatabase.getInstance(G.context).getReadableDatabase()
                .rawQuery("select f_4 from t_3 where id = ?", new String[]{String.valueOf(itemId)})) {
            // Assumes the row exists; a missing id leaves the cursor empty, and getString then
            // throws.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void vocabularyReviewAllRightMarksTheItemDone() {
        start(13, 1);
        for (int i = 0; i < words.size(); i++) {
            pickMeaning(page(), true, i);
        }
        assertEquals("1", done(13));
    }

    @Test
    public void makeSentencesAllRightMarksTheItemDone() {
        start(14, 2);
        for (WordItem word : words) {
            View page = page();
            // Stripping the # marks and splitting on spaces gives the parts in sentence order, so
            // tapping them in sequence answers each page correctly.
            for (String part : word.getSentence().replaceAll("#", "").split(" ")) {
                click(page, R.id.flow_layout_choices, part);
            }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        assertEquals("1", done(14));
    }

    @Test
    public void theThirdMistakeEndsTheRunWithTheWrongWords() {
        start(13, 1);
        // Wrong meanings for words 0, 1 and 2 end the run before word 3 is reached.
        for (int i = 0; i < 3; i++) {
            pickMeaning(page(), false, i);
        }
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The dialog must name the first wrong word and the meaning of the third, and the item
        // must stay undone as 0.
        assertTrue(shown, shown.contains(words.get(0).getWord()) && shown.contains(words.get(2).getMeaning()));
        assertEquals("0", done(13));
    }

    @Test
    public void theThirdMistakeListsTheSentencesAnsweredWrongly() {
        // A word without an example sentence gets no page, so pages no longer follow the words.
        AppDatabase.getInstance(G.context).getWritableDatabase()
                .execSQL("update t_4 set f_5 = '' where id = ?", new Object[]{words.get(0).getId()});
        start(14, 2);
        // With word 0 given no page, pages 1 to 3 show words 1 to 3. Tapping each sentence's parts
        // from last to first builds it backwards, which the test counts on as a wrong answer.
        for (int i = 1; i <= 3; i++) {
            View page = page();
            String[] parts = words.get(i).getSentence().replaceAll("#", "").split(" ");
            for (int j = parts.length - 1; j >= 0; j--) {
                click(page, R.id.flow_layout_choices, parts[j]);
            }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // Word 3's sentence meaning must appear, while word 0's, which had no page, must not.
        assertTrue(shown, shown.contains(words.get(3).getSentenceMeaning()) && !shown.contains(words.get(0).getSentenceMeaning()));
    }
}
