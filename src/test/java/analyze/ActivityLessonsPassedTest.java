/*
 * Runs the read-lessons screen under Robolectric against the shared database and checks what it
 * shows and where its clicks lead. Setup marks the word parts of three lessons as done and grades
 * four words, then builds the activity. The tests cover four things: the header counts and list
 * rows, a lesson opening its words screen and reloading after that screen's result, a word
 * regraded from a group list along with the result returned on back, and a paid lesson that opens
 * the shop until its level is bought. Each step that posts work is followed by idling the main
 * looper, and the tall screen set by the config qualifier lets rows down to position 6 be bound
 * and found.
 */
package analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import testing.AppTests;
import velnezo.ShopActivityGP;

/** "Words read": the lessons read, by level, with their counts; regrading a word moves it between the groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActivityLessonsPassedTest {

    /**
     * The tests write to this same instance to change the state that the activity reads.
     */
    private AppDatabase db;
    private ActivityLessonsPassed activity;

    @Before
    public void readThreeLessons() {
        // Every write below must come before the activity is built, because the counts and rows
        // are read when it starts.
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // the word parts (type 1) of lessons 1 and 2 of level 1 and of lesson 1 of level 2 done
        db.getWritableDatabase().execSQL("update t_3 set f_4 = 1 where id in (?, ?, ?)", new Object[]{1, 8, 27});
        // The third argument is the grade: 0 counts as easy, 1 as normal and 2 as hard. Words 1
        // and 26 end up easy, word 2 normal and word 16 hard, which gives the header counts 2, 1
        // and 1 checked below.
        db.updateWordField("f_10", "", 0, 1);
        db.updateWordField("f_10", "", 1, 2);
        db.updateWordField("f_10", "", 2, 16);
        db.updateWordField("f_10", "", 0, 26);
        // setup() runs the activity through create, start and resume, so the database is read here
        // and not when the views are checked.
        activity = Robolectric.buildActivity(ActivityLessonsPassed.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so this helper
     * throws there rather than returning a view.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheLessonsReadByLevelWithTheirCounts() {
        // The level counts sit outside the list, so they are looked up from the whole window.
        View top = activity.getWindow().getDecorView();
        assertEquals("2", text(top, R.id.tv_easy));
        assertEquals("1", text(top, R.id.tv_normal));
        assertEquals("1", text(top, R.id.tv_hard));

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Positions 0 to 4 are the level 1 header, its lessons 1 and 2, the level 2 header, and
        // that level's lesson 1.
        assertEquals("two headers, three lessons, two spacers", 7, list.getAdapter().getItemCount());
        assertEquals("سطح مقدماتی یک", text(row(list, 0), R.id.tv_level));
        View lesson = row(list, 1);
        assertEquals("The Alphabet 1", text(lesson, R.id.tv_name));
        assertEquals("تعداد واژگان: 13", text(lesson, R.id.tv_count));
        // Lesson 1 holds words 1 and 2, graded 0 and 1, so this row shows one easy word, one good
        // word and no hard ones.
        assertEquals("1", text(lesson, R.id.tv_easy));
        assertEquals("1", text(lesson, R.id.tv_good));
        assertEquals("0", text(lesson, R.id.tv_hard));
        // Lesson 2's only graded word is 16, which is hard.
        assertEquals("0", text(row(list, 2), R.id.tv_easy));
        assertEquals("1", text(row(list, 2), R.id.tv_hard));
        assertEquals("سطح مقدماتی دو", text(row(list, 3), R.id.tv_level));
        assertEquals("My Family", text(row(list, 4), R.id.tv_name));
    }

    @Test
    public void aLessonOpensItsWordsAndIsReopenedAfterAChange() {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Clicks the button on row 2, which is lesson 2 of level 1.
        row(list, 2).findViewById(R.id.btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWordsPassed.class.getName(), started.getComponent().getClassName());
        // The words screen receives the level, lesson number and lesson name as extras. The
        // default of 0 makes a missing extra fail the check.
        assertEquals(1, started.getIntExtra("LEVEL_NUMBER", 0));
        assertEquals(2, started.getIntExtra("LESSON_NUMBER", 0));
        assertEquals("The Alphabet 2", started.getStringExtra("LESSON_NAMES"));

        // regraded there: the counts are read again and the lesson opens again
        db.updateWordField("f_10", "", 0, 16);
        // Delivers RESULT_OK to the activity as if the words screen had closed. The activity then
        // reads the counts again and starts the same lesson's words screen once more.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, started);
        ShadowLooper.idleMainLooper();
        // Word 16 is now easy along with 1 and 26, so the easy count goes from 2 to 3.
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_easy));
        assertEquals(ActivityWordsPassed.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regradingAWordMovesItBetweenTheGroups() {
        // The green button lists the easy words, here words 1 and 26.
        activity.findViewById(R.id.btn_green).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView words = activity.findViewById(R.id.recyclerview_2);
        assertEquals(2, words.getAdapter().getItemCount());
        View first = row(words, 0);
        assertEquals("Aa - apple", text(first, R.id.tv_word_en));

        // Grading word 1 hard takes the hard words to 1 and 16. The header then shows one easy
        // word and two hard ones, with no reload needed.
        first.findViewById(R.id.btn_hard).performClick();
        assertEquals(2, db.getWordsWhere("f_10", 2).size());
        View top = activity.getWindow().getDecorView();
        assertEquals("1", text(top, R.id.tv_easy));
        assertEquals("2", text(top, R.id.tv_hard));

        // back closes the words and shows the lesson list read again, then leaves with a change
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Lesson 1 now holds a hard word 1 and a normal word 2, so its easy count drops to 0.
        assertEquals("0", text(row(list, 1), R.id.tv_easy));
        assertEquals("1", text(row(list, 1), R.id.tv_hard));
        // With the word list already closed, this second back leaves the screen. Because a grade
        // changed, it sets RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPaidLessonOpensTheShopUntilItsLevelIsBought() {
        // lesson 7 of level 3, one of its paid lessons, read
        db.getWritableDatabase().execSQL("insert into t_2 (f_1, f_2, f_3, f_5) values (?, ?, ?, ?)", new Object[]{3, 7, "هفت#Seven", "7#7"});
        // A done part for the new lesson, using the same f_4 = 1 mark that setup uses.
        db.getWritableDatabase().execSQL("insert into t_3 (f_1, f_2, f_3, f_4, f_5) values (?, ?, ?, ?, ?)", new Object[]{3, 7, "1", 1, 1});
        db.getWritableDatabase().execSQL("insert into t_4 (f_1, f_2, f_3, f_4, f_5, f_6) values (?, ?, ?, ?, ?, ?)", new Object[]{3, 7, "seven", "هفت", "#seven#", "هفت"});
        // The activity from setup read the database before these inserts, so it is rebuilt to pick
        // them up.
        activity = Robolectric.buildActivity(ActivityLessonsPassed.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View paid = row(list, 6);
        assertEquals("Seven", text(paid, R.id.tv_name));
        // The premium mark shows while level 3 has not been bought.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.img_premium).getVisibility());
        paid.findViewById(R.id.btn).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivityGP.class.getName(), shop.getComponent().getClassName());

        // The purchase is recorded first, and then the shop's result names level 3 in its LEVEL
        // extra.
        AppTests.buy(3);
        shadowOf(activity).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("LEVEL", new int[]{3}));
        ShadowLooper.idleMainLooper();
        // The row is fetched again because the list may have rebound it to a new view holder after
        // the result.
        paid = row(list, 6);
        assertEquals(View.GONE, paid.findViewById(R.id.img_premium).getVisibility());
        paid.findViewById(R.id.btn).performClick();
        assertEquals(ActivityWordsPassed.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
