/*
 * Robolectric tests of the lessons tab of ParentActivity, driven by clicking the tab bar and
 * idling the main looper before each check. One test leaves the tab and comes back so the tab's
 * view is rebuilt, then checks that a level button still responds on the new view. The other adds
 * a ProverbsFragment capped at CREATED and sends it a request-2020 result while it has no view.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;

/** The lessons tab: its bar of level buttons and the pages they switch. */
@RunWith(RobolectricTestRunner.class)
public class LessonHomeFragmentTest {

    private ParentActivity activity;

    /**
     * Clicks tab i, counted from 0, in the tab strip, which is the first child of tl_1. Idling
     * afterwards lets the pager's queued page switch and fragment transactions finish.
     */
    private void openTab(int i) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLevelTappedAfterTheTabIsMadeAgainLightsUp() {
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the home tab is two pages away, so the lessons tab's view is dropped and then made again
        openTab(3);
        openTab(1);
        // Level buttons are looked up by their integer tag inside parent_level_btns. Tag 1 is the
        // button the test calls grammar.
        View grammar = activity.findViewById(R.id.parent_level_btns).findViewWithTag(1);
        grammar.performClick();
        // An alpha of exactly 1 shows that the tapped level is drawn as selected on the rebuilt
        // view.
        assertEquals(1f, grammar.getAlpha(), 0f);
    }

    @Test
    public void aResultBeforeTheProverbsAreLaidOutIsTaken() {
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ProverbsFragment proverbs = ProverbsFragment.newInstance();
        // The CREATED cap keeps the fragment from making its view, so the result arrives before
        // layout. The test passes only if nothing throws and the fragment stays added.
        activity.getSupportFragmentManager().beginTransaction().add(proverbs, "proverbs")
                .setMaxLifecycle(proverbs, Lifecycle.State.CREATED).commitNow();
        activity.onActivityResult(2020, Activity.RESULT_OK, null);
        assertTrue(proverbs.isAdded());
    }
}
