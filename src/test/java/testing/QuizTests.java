/*
 * Helpers that the quiz, exam and placement tests call. idle advances the main looper's clock.
 * flag reads column f_4 of one row from the app database. page looks up a question pager page by
 * the fragment tag its adapter gave it. tap clicks the clickable view that shows a given text. tap
 * relies on the private find, which searches depth first.
 */
package testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import utility.G;

/** What the quiz, exam and placement tests share: pages of the question pager, taps, database flags. */
public final class QuizTests {

    private QuizTests() {
    }

    /**
     * Moves the main looper's clock forward 700 ms and runs every task due by then, so delayed
     * steps a tap posted have run before the test looks.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /**
     * The table name is joined into the SQL text while the id is bound as an argument;
     * try-with-resources closes the cursor on every path.
     */
    public static int flag(String table, int id) {
        try (Cursor c = AppDatabase.getInstance(G.context).getReadableDatabase()
                .rawQuery("select f_4 from " + table + " where id = ?", new String[]{id + ""})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The page at the pager's position, as the adapter made it. */
    public static View page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so only pages already created are found; any other position fails the assertNotNull.
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        assertNotNull(f);
        return f.getView();
    }

    /** Taps the enabled view inside container showing text (a chip's layout or a button). */
    public static void tap(View container, String text) {
        // find has already required the text view or its parent to be enabled with a listener, so
        // the click goes to the text view when it has one, else to its parent.
        TextView tv = find(container, text);
        assertNotNull(text, tv);
        (tv.hasOnClickListeners() ? tv : (View) tv.getParent()).performClick();
    }

    /**
     * Checks the view itself first, then its children in order, so the first match in tree order
     * wins; a view whose parent is the clickable one counts too.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.getVisibility() == View.VISIBLE && (v.isEnabled() && v.hasOnClickListeners()
                || ((View) v.getParent()).isEnabled() && ((View) v.getParent()).hasOnClickListeners()))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

}
