/*
 * Robolectric tests of the analysis tab, at index 2, whose totals, pie and line chart are computed
 * from AppDatabase rows and shared preferences. Its buttons open the favourite list, the read
 * lessons and an exam. Each test stores a guest name and takes the database singleton, then
 * changes rows before or after building ParentActivity. Several tests change rows and then deliver
 * a result through onActivityResult or receiveResult, checking that the tab reads the database
 * again. The chart views' private fields are read by reflection, so assertions compare the values
 * the charts were given, not drawn output.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import analyze.ActivityFavoriteList;
import analyze.ActivityLessonsPassed;
import analyze.ActivityWordsPassedExam;
import app.data.AppDatabase;
import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;

/** The analysis tab: its totals and charts from the database's progress, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {

    private ParentActivity activity;
    private AppDatabase db;

    /**
     * commit writes the preference synchronously, so the name is in place before any activity
     * reads it.
     */
    @Before
    public void asAGuest() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ajsdklaksldk", 0).edit()
                .putString("wersdfvxvvvxsad", "کاربر مهمان").commit();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Words graded as a lesson's pages grade them: f_10 = grade. */
    private void grade(int grade, int... ids) {
        for (int id : ids) db.updateWordField("f_10", "", grade, id);
    }

    /**
     * Builds the main screen and idles so startup work ends. It then clicks tab 2 and idles again
     * so the analysis fragment's view exists.
     */
    private void openTheTab() {
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Collects each slice's label from the pie view's private slices list, in list order.
     */
    private List<String> pieLabels() throws Exception {
        List<String> labels = new ArrayList<>();
        for (Object slice : this.<ArrayList<?>>field(activity.findViewById(R.id.pie_view), "slices")) {
            labels.add(field(slice, "label"));
        }
        return labels;
    }

    @Test
    public void theTotalsAndChartsComeFromTheProgress() throws Exception {
        // lessons 1 and 2 of level 1 read (13 and 13 words), words graded, one favourite, a day of activity
        db.getWritableDatabase().execSQL("update t_3 set f_4 = 1 where id in (?, ?)", new Object[]{1, 8});
        // Three words get grade 0, two get grade 1 and one gets grade 2. The pie shows these
        // counts as labels 3, 2, 1 in grade order.
        grade(0, 1, 2, 3);
        grade(1, 4, 5);
        grade(2, 6);
        // Word 7 gets f_9 = 1, the single favourite that tv_count_1 counts.
        db.updateWordField("f_9", "", 1, 7);
        // Each value is a list of '<count>_<label>#' entries. The second key's entries, 0 with
        // start and 4 with the next label, become the line's single series [0, 4] and its two
        // bottom labels.
        RuntimeEnvironment.getApplication().getSharedPreferences("INCASLDXCVNQWKADSL", 0).edit()
                .putString("ASDLLEEEOCOSD14", "0_start#").putString("ASDLLEEEOCOSD12", "0_start#4_1403/05/01#").commit();

        openTheTab();

        assertEquals("2", text(R.id.tv_count_star));
        assertEquals(2, ((ProgressBar) activity.findViewById(R.id.progressbar_count)).getProgress());
        assertEquals("تعداد: 26", text(R.id.tv_words_passed));
        assertEquals("تعداد: 1", text(R.id.tv_count_1));
        assertEquals(List.of("3", "2", "1"), pieLabels());
        View line = activity.findViewById(R.id.line_view);
        assertEquals(List.of(List.of(0, 4)), field(line, "dataLists"));
        assertEquals(List.of("start", "1403/05/01"), field(line, "bottomTexts"));
    }

    @Test
    public void aLessonFinishedElsewhereUpdatesTheStarsAndTheDailyLine() throws Exception {
        // The tab is built before the change, so a later star count of 1 can only come from a
        // refresh caused by the request-2020 result.
        openTheTab();
        assertEquals("0", text(R.id.tv_count_star));
        // a lesson's part done and the day counted, as the lesson screens write them
        db.getWritableDatabase().execSQL("update t_3 set f_4 = 1 where id = ?", new Object[]{1});
        // Counts the day as the lesson screens do, which gives the line its second point.
        activity.updateDailyCounter();
        activity.onActivityResult(2020, Activity.RESULT_OK, null);

        assertEquals("1", text(R.id.tv_count_star));
        assertEquals("تعداد: 13", text(R.id.tv_words_passed));
        // The series becomes [0, 1]: the starting 0, then this day's count.
        assertEquals(List.of(List.of(0, 1)), field(activity.findViewById(R.id.line_view), "dataLists"));
    }

    @Test
    public void anEmptyFavouriteListIsRefusedAndAFullOneOpens() {
        openTheTab();
        // With no favourites the button starts nothing and shows a custom toast, whose message is
        // in the view with id text.
        activity.findViewById(R.id.btn_1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("لیست واژگان منتخب خالی است!", toast.getText().toString());

        db.updateWordField("f_9", "", 1, 7);
        db.updateWordField("f_9", "", 1, 8);
        // A request-3001 result makes the tab recount the favourites, which now number two.
        activity.onActivityResult(3001, Activity.RESULT_OK, null);
        assertEquals("تعداد: 2", text(R.id.tv_count_1));
        activity.findViewById(R.id.btn_1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFavoriteList.class.getName(), started.getComponent().getClassName());

        // one removed there: the count follows on return
        db.updateWordField("f_9", "", 0, 7);
        // receiveResult delivers to the request that started the favourite list. The count drops
        // to 1 because word 7's flag was cleared first.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("تعداد: 1", text(R.id.tv_count_1));
    }

    @Test
    public void wordsReadOpensTheLessonsAndRegradingRedrawsThePie() throws Exception {
        grade(0, 1);
        openTheTab();
        // One word at grade 0 gives labels 1, 0, 0. After it is regraded to 2 and the lessons
        // screen returns, the word moves to the last slice.
        assertEquals(List.of("1", "0", "0"), pieLabels());
        activity.findViewById(R.id.btn_2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLessonsPassed.class.getName(), started.getComponent().getClassName());

        grade(2, 1);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(List.of("0", "0", "1"), pieLabels());
    }

    @Test
    public void theExamNeedsTenGradedWords() {
        // Only nine words are graded, one below ten. The dialog shows tv_show_more and has no
        // start button.
        grade(1, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        openTheTab();
        activity.findViewById(R.id.btn_exam).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_more));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_start));
    }

    @Test
    public void theExamDialogSendsItsChoices() {
        // With 21 graded words, choosing 30 questions is refused with a toast that names 21, and
        // 20 is then chosen.
        grade(1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21);
        openTheTab();
        activity.findViewById(R.id.btn_exam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_30).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("شما تنها 21 واژه دسته بندی شده دارید!", toast.getText().toString());
        dialog.findViewById(R.id.btn_20).performClick();
        dialog.findViewById(R.id.btn_fa).performClick();
        dialog.findViewById(R.id.btn_others).performClick();
        dialog.findViewById(R.id.btn_start).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWordsPassedExam.class.getName(), started.getComponent().getClassName());
        // The dialog's choices arrive as extras: 20 questions, and 1 for both the type key and the
        // sort key after the btn_fa and btn_others taps.
        assertEquals(20, started.getIntExtra("QUESTION_COUNT_KEY", 0));
        assertEquals(1, started.getIntExtra("QUESTION_TYPE_KEY", 0));
        assertEquals(1, started.getIntExtra("QUESTION_SORT_KEY", 0));

        // "again" at its end hands the exam back, and it starts anew
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, started);
        assertEquals(started, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultsBeforeAnAnalysisViewIsMadeAreSkippedByIt() {
        openTheTab();
        // This second StatusFragment is held at CREATED and has no view. Results must skip it
        // while the visible tab still updates.
        StatusFragment early = StatusFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(early, "early")
                .setMaxLifecycle(early, Lifecycle.State.CREATED).commitNow();
        db.updateWordField("f_9", "", 1, 7);
        // The count reads 1 after this cancelled request-1000 result, so the visible tab recounts
        // even here. The viewless fragment must not make the call fail.
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals("تعداد: 1", text(R.id.tv_count_1));
        activity.onActivityResult(3001, Activity.RESULT_OK, null);
        assertEquals("تعداد: 1", text(R.id.tv_count_1));
    }
}
