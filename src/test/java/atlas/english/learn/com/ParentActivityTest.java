/*
 * Robolectric tests of ParentActivity's pager and tab bar. Before each test a guest name is
 * stored, the activity is built and idled, and the CustomViewPager is taken. Tabs are clicked
 * through tl_1's first child, then the looper is idled so the page switch finishes. The tests
 * check page indices, the quotes badge read from preferences and cleared when the quotes open, and
 * the order of back presses.
 */
package atlas.english.learn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import culture.QuotesActivity;
import custom_clsses.CustomViewPager;

/** The main screen: four tabs over the pages, and back on the start page asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {

    private ParentActivity activity;
    private CustomViewPager pager;

    /**
     * The name is committed before the build so the activity sees it from its first start.
     */
    @Before
    public void openAsAGuest() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ajsdklaksldk", 0).edit()
                .putString("wersdfvxvvvxsad", "کاربر مهمان").commit();
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        pager = activity.findViewById(R.id.viewPager);
    }

    private void clickTab(int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTabsSwitchPages() {
        assertEquals(4, pager.getAdapter().getCount());
        // The pager opens on index 1, not 0.
        assertEquals("the lessons page is the start", 1, pager.getCurrentItem());
        clickTab(2);
        assertEquals(2, pager.getCurrentItem());
        clickTab(0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theHomeTabShowsTheMenuWhoseQuotesButtonOpensTheQuotesAndClearsTheirBadge() {
        SharedPreferences prefs = activity.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", 0);
        // The badge flag and a count of 2 are stored before the home tab opens, so the badge reads
        // them when shown.
        prefs.edit().putBoolean("ADAWEQWERRTT", true).putInt("COUNT_QUOTE", 2).commit();
        clickTab(3);
        assertEquals(3, pager.getCurrentItem());
        TextView badge = activity.findViewById(R.id.tv_count);
        assertEquals("2", badge.getText().toString());
        activity.findViewById(R.id.btn_5).performClick();
        Intent quotes = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotesActivity.class.getName(), quotes.getComponent().getClassName());
        // Opening the quotes hides the badge and writes 0 back to the count.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, prefs.getInt("COUNT_QUOTE", -1));
    }

    @Test
    public void backReturnsToTheStartPageThenAsksToExit() {
        clickTab(2);
        // From page 2, the first back returns to page 1 with no dialog. The second back, now on
        // page 1, shows the exit dialog, and its OK finishes the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
