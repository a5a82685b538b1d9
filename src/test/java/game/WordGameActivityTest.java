/*
 * Drives the timed word-pairing game on level 1 through Robolectric. Each test starts the activity
 * with a level and a replay flag, then taps pairs of board buttons found by their integer tags.
 * The main looper's clock is then advanced so stage timers and delayed dialogs fire. Finally it
 * reads the result dialog, the score string saved in the shared preferences file used by record(),
 * and the result the activity sets. idle is shared with the other game tests.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;

import atlas.english.learn.com.R;

@RunWith(RobolectricTestRunner.class)
public class WordGameActivityTest {

    @Before
    public void sounds() {
        // Robolectric's MediaPlayer shadow needs media info for each data source. This provider
        // answers every source with a 1000 ms clip and no preparation delay, so the game's sounds
        // can play.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Advances the paused main looper's clock by ms, running every task posted up to then; the
     * game's timers and dialogs only move forward through calls like this.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The againFlag goes out as the AGAIN_KEY extra, and the level is always 1. The 1.1 s idle
     * lets work the activity posts on start-up run before the first tap.
     */
    private WordGameActivity start(int againFlag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordGameActivity.class)
                .putExtra("LEVEL_NUMBER", 1).putExtra("AGAIN_KEY", againFlag);
        WordGameActivity activity = Robolectric.buildActivity(WordGameActivity.class, intent).setup().get();
        idle(1100);
        return activity;
    }

    /** Taps two buttons of the board: the pair with the given tags. */
    private static void tap(WordGameActivity a, int firstTag, int secondTag) {
        ViewGroup grid = a.findViewById(R.id.grid_layout);
        View first = null, second = null;
        // Matched buttons are skipped because they are disabled, so calling tap(a, 0, 0) in a
        // later stage finds a fresh pair. When both tags are equal, the else-if makes the second
        // pick a different view from the first. If no enabled button carries a tag, the click
        // below throws a NullPointerException.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View b = grid.getChildAt(i);
            if (!b.isEnabled()) continue;
            if (first == null && (int) b.getTag() == firstTag) first = b;
            else if (second == null && (int) b.getTag() == secondTag) second = b;
        }
        first.performClick();
        second.performClick();
    }

    /**
     * Returns the stored record under level 1's key, or null when none has been written.
     */
    private static String record() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kjhsdkelrop", Context.MODE_PRIVATE)
                .getString(WordGameActivity.levelKeys[0], null);
    }

    private static String dialogText(int id) {
        // Reads from the most recently shown dialog, which is the end-of-game dialog once the
        // round is over.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void clearingEveryStageStoresTheRecordAndReturnsIt() {
        WordGameActivity a = start(0);
        // 272 words of level 1: 45 stages of six pairs (60 points), each cleared with 39 s left.
        for (int stage = 0; stage < 45; stage++) {
            for (int pair = 0; pair < 6; pair++) tap(a, pair, pair);
            // Idles 2.1 s so whatever the game schedules after a cleared stage runs before the
            // next taps.
            idle(2100);
        }
        idle(2000);
        // Each stage adds its 60 points plus the 39 seconds left: 45 × (60 + 39) = 45 × 99 = 4455.
        assertEquals("4455", dialogText(R.id.tv_point));
        // The record keeps the score before '#' and a second field after it;
        // theStageCountdownEndsTheGame compares only the score part.
        assertEquals("4455#1:37", record());
        // Share starts a chooser, and the intent it wraps in EXTRA_INTENT carries the image. The
        // regex cuts the last folder and game.jpg from the end, so a stream ending in
        // images/game.jpg leaves only the provider prefix to compare.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://atlas.english.learn.com.provider/",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString().replaceAll("[^/]+/game.jpg$", ""));
        // Closing after a new record returns RESULT_OK with the saved record string in the result
        // extra. In aLostRoundKeepsTheHigherRecord the same button gives RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(record(), shadowOf(a).getResultIntent().getStringExtra("kjccxj53erjhasd3"));
    }

    @Test
    public void aLostRoundKeepsTheHigherRecord() {
        // A higher record is stored before the activity starts, so the round below cannot beat it.
        RuntimeEnvironment.getApplication().getSharedPreferences("kjhsdkelrop", Context.MODE_PRIVATE)
                .edit().putString(WordGameActivity.levelKeys[0], "500#0:30").commit();
        WordGameActivity a = start(0);
        tap(a, 0, 0);
        // One correct pair scores 10; three mismatched pairs then end the round, and 2.5 s lets
        // the end dialog appear.
        for (int i = 0; i < 3; i++) tap(a, 1, 2);
        idle(2500);
        assertEquals("10", dialogText(R.id.tv_point));
        assertEquals("500", dialogText(R.id.tv_best_point));
        // The stored record is left unchanged, second field included, because 10 is below 500.
        assertEquals("500#0:30", record());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void againKeepsTheNewRecordFlagOfAnEarlierRun() {
        // 2020 is only checked to come back unchanged in the result after Again, showing the flag
        // is passed through rather than reset.
        WordGameActivity a = start(2020);
        for (int i = 0; i < 3; i++) tap(a, 1, 2);
        idle(2500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_again).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(2020, shadowOf(a).getResultIntent().getIntExtra("AGAIN_KEY", 0));
    }

    @Test
    public void theStageCountdownEndsTheGame() {
        WordGameActivity a = start(0);
        tap(a, 0, 0);
        // With no further taps, 40 s outlasts the stage countdown, which ends the round with the
        // 10 points from the single pair. No record existed before, so that score is saved.
        idle(40_000);
        assertEquals("10", dialogText(R.id.tv_point));
        assertEquals("10", record().split("#")[0]);
    }
}
