/*
 * Plays level 1's first mission of the word puzzle by tapping grid cells by their visible text.
 * The word pairs are read from the app database so the taps follow the real data. Tests check
 * three things: matching pairs 0 to 7 raises the mission progress in the GameSettings preferences
 * and returns it; a round left unfinished times out without unlocking; and an activity destroyed
 * before its round starts shows nothing later. start, cell, matchPairs and progress are static so
 * the two-player tests reuse them.
 */
package game;

import static game.WordGameActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import common.GameSettings;

@RunWith(RobolectricTestRunner.class)
public class WordPuzzleGameActivityTest {

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static SharedPreferences progress() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GameSettings.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sends the mission index as MISSIONS_KEY and level 1 as LEVEL_KEY, then idles 1.5 s so the
     * round has started before any cell is tapped. leavingBeforeTheRoundStartsRunsNoCountdown
     * relies on skipping this idle.
     */
    static <T extends Activity> T start(Class<T> type, int mission) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("MISSIONS_KEY", mission).putExtra("LEVEL_KEY", 1);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1500);
        return activity;
    }

    static View cell(Activity a, String text) {
        ViewGroup grid = a.findViewById(R.id.grid_view);
        // The first cell whose text equals the given string is returned; no match fails the test
        // with an AssertionError naming the text.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(text)) return grid.getChildAt(i);
        throw new AssertionError("no cell " + text);
    }

    /** Taps the pairs of the first mission of level 1, word then meaning ("Aa - apple#سیب" shows "apple"). */
    static void matchPairs(Activity a, int from, int to) {
        // subList takes from inclusive and to exclusive, so (0, 8) taps eight pairs. A word with a
        // space loses its five-character prefix: in "Aa - apple" indexOf(' ') is 2, so
        // substring(5) gives "apple". A word with no space is used whole.
        List<String> pairs = AppDatabase.getInstance(a).getWordPairs(1).subList(from, to);
        for (String pair : pairs) {
            String[] parts = pair.split("#");
            cell(a, parts[0].substring(parts[0].indexOf(' ') < 0 ? 0 : 5)).performClick();
            cell(a, parts[1]).performClick();
        }
    }

    @Test
    public void aWonMissionUnlocksTheNext() {
        WordPuzzleGameActivity a = start(WordPuzzleGameActivity.class, 0);
        matchPairs(a, 0, 8);
        // getInt defaults to 1, so 2 proves the win wrote the next mission; the back button then
        // returns the same 2 in the FF extra.
        assertEquals(2, progress().getInt(WordPuzzleMissionsAdapter.missionPrefKeys[0], 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.parent_down).getVisibility());
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("FF", 0));
    }

    @Test
    public void aMissionOutOfTimeUnlocksNothing() {
        WordPuzzleGameActivity a = start(WordPuzzleGameActivity.class, 0);
        matchPairs(a, 0, 7);
        // Seven of the eight pairs are matched, and a minute of idle runs the mission clock out.
        idle(60_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("زمان شما به پایان رسید!", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_back).performClick();
        // Still 1, the default, so nothing was unlocked.
        assertEquals(1, progress().getInt(WordPuzzleMissionsAdapter.missionPrefKeys[0], 1));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void leavingBeforeTheRoundStartsRunsNoCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordPuzzleGameActivity.class)
                .putExtra("MISSIONS_KEY", 0).putExtra("LEVEL_KEY", 1);
        // The activity is destroyed straight after setup, before any start idle. The 65 s idle
        // would show the time-up dialog if a countdown had survived.
        Robolectric.buildActivity(WordPuzzleGameActivity.class, intent).setup().pause().stop().destroy();
        idle(65_000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
