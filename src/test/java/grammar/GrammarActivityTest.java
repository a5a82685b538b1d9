/*
 * Runs the grammar list with the server and 11.5 s sounds set up by GrammarTests. One test goes
 * from the main screen's course list into level 1's grammar page and checks the free first lesson
 * and the locked review. It then follows the review to the shop and checks that a purchase result
 * unlocks both rows. The other test shows that a bought review without enough lesson stars answers
 * with a dialog instead of opening.
 */
package grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.fragments.LessonListFragment;
import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;
import velnezo.ShopActivityGP;

/** A level's grammar lessons and reviews: opened from the course list, their locks, the review's stars. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrammarTests.SpeedMediaPlayer.class)
public class GrammarActivityTest {

    /**
     * Started before and stopped after each test, so every test gets its own server.
     */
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
    public void theCourseListsGrammarLevelOpensItsLessonsAndReviewsWithTheirLocks() {
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // Lets the main screen's fragments attach and their lists fill before rows are looked up.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the list whose type argument is grammar_lessons is tapped. If none matched,
            // getNextStartedActivity below would return null and the getComponent call would
            // throw.
            if (f instanceof LessonListFragment && "grammar_lessons".equals(f.getArguments().getString("type"))) {
                RecyclerView list = f.getView().findViewById(R.id.listview);
                list.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GrammarActivity.class.getName(), started.getComponent().getClassName());
        // The level goes to GrammarActivity under this extra; GrammarTests.open sends it the same
        // way.
        assertEquals(1, started.getIntExtra("KJKDALSKD", 0));

        GrammarActivity grammar = Robolectric.buildActivity(GrammarActivity.class, started).setup().get();
        View lesson = GrammarTests.row(grammar, R.id.recyclerview, 1);
        View review = GrammarTests.row(grammar, R.id.recyclerview, 2);
        assertEquals("The Verb To Be", text(lesson, R.id.tv_title));
        // 0/2 is the lesson's progress with nothing done; TestNewGrammarTest shows it becoming 1/2
        // after a tip.
        assertEquals("0/2", text(lesson, R.id.tv_progress));
        assertEquals("the first lesson is free", View.VISIBLE, lesson.findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.img_premium).getVisibility());
        assertEquals("Grammar Review", text(review, R.id.tv_title));
        assertEquals("the review needs the level", View.VISIBLE, review.findViewById(R.id.img_premium).getVisibility());
        Intent shop = GrammarTests.tap(grammar, review);
        assertEquals(ShopActivityGP.class.getName(), shop.getComponent().getClassName());
        assertEquals("grammar", shop.getStringExtra("TYPE_SHOP"));

        // The purchase is recorded first, so when the shop's result with level 1 arrives, the
        // refreshed rows lose both the free label and the lock.
        AppTests.buy(1);
        shadowOf(grammar).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("LEVEL", new int[]{1}));
        assertEquals(View.GONE, GrammarTests.row(grammar, R.id.recyclerview, 1).findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.GONE, GrammarTests.row(grammar, R.id.recyclerview, 2).findViewById(R.id.img_premium).getVisibility());
    }

    @Test
    public void aReviewShortOfStarsShowsHowManyItNeeds() {
        AppTests.buy(1);
        GrammarActivity grammar = GrammarTests.open(1);
        // Waits out the screen's one-second guard so the click counts.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The row view itself is clicked here, not its R.id.parent child that GrammarTests.tap
        // uses.
        GrammarTests.row(grammar, R.id.recyclerview, 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no lesson progress the review asks for 2 stars; ProcessActivityTest opens it by
        // advancing the progress twice.
        assertEquals("You need 2 more stars from درس 1 to open this review.",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The dialog stands in place of the review: nothing was started for a result.
        assertTrue(shadowOf(grammar).peekNextStartedActivityForResult() == null);
    }
}
