/*
 * Covers the two-player word puzzle, reusing the one-player helpers. It checks the path from the
 * games menu through the mission pages to the game. It also checks the scoring, where each matched
 * pair counts for the player whose turn it is and a wrong pair hands the turn over.
 */
package game;

import static game.WordGameActivityTest.idle;
import static game.WordPuzzleGameActivityTest.cell;
import static game.WordPuzzleGameActivityTest.matchPairs;
import static game.WordPuzzleGameActivityTest.progress;
import static game.WordPuzzleGameActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.data.AppDatabase;
import app.fragments.GameMenuFragment;
import atlas.english.learn.com.R;

@RunWith(RobolectricTestRunner.class)
public class WordPuzzleMultiPlayerTest {

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void theGamesPageOpensTheMissionPagesWhichStartTwoPlayers() {
        GameWordLevelPage host = Robolectric.buildActivity(GameWordLevelPage.class).setup().get();
        // commitNow attaches the menu fragment at once, so its button exists before it is clicked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GameMenuFragment.newInstance()).commitNow();
        host.findViewById(R.id.btn_word_multi).performClick();
        Intent pages = shadowOf(host).getNextStartedActivity();
        assertEquals(WordPuzzleMissions.class.getName(), pages.getComponent().getClassName());

        WordPuzzleMissions missions = Robolectric.buildActivity(WordPuzzleMissions.class, pages).setup().get();
        idle(500);
        // The pager's first page is a view group whose first child holds the first mission's row.
        ViewGroup page = (ViewGroup) ((ViewGroup) missions.findViewById(R.id.view_pager)).getChildAt(0);
        page.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent game = shadowOf(missions).getNextStartedActivity();
        assertEquals(WordPuzzleMultiPlayer.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra("MISSIONS_KEY", -1));
    }

    @Test
    public void aWrongPairPassesTheTurnAndTheHigherScoreWins() {
        WordPuzzleMultiPlayer a = start(WordPuzzleMultiPlayer.class, 0);
        // Five pairs go to the player who starts.
        matchPairs(a, 0, 5);
        // These two cells are not a pair, so the turn passes. The 1 s idle lets the mismatch
        // settle before the other player matches the last three pairs.
        cell(a, "fish").performClick();
        cell(a, "girl").performClick();
        idle(1000);
        matchPairs(a, 5, 8);
        // Scores of 3 and 5 put the last three pairs on tv_player_1 and the first five on
        // tv_player_2, and the higher score is marked as winner.
        assertEquals("RED: 3", ((TextView) a.findViewById(R.id.tv_player_1)).getText().toString());
        assertEquals("WINNER BLUE: 5", ((TextView) a.findViewById(R.id.tv_player_2)).getText().toString());
        // Finishing the board unlocks the next mission just as in the one-player game.
        assertEquals(2, progress().getInt(WordPuzzleMissionsAdapter.missionPrefKeys[0], 1));
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("FF", 0));
    }

    @Test
    public void aCellTappedAgainAfterAMatchedCellIsNotPairedWithItself() {
        WordPuzzleMultiPlayer a = start(WordPuzzleMultiPlayer.class, 0);
        matchPairs(a, 0, 1);
        String matched = AppDatabase.getInstance(a).getWordPairs(1).get(0).split("#")[1];
        String[] pair = AppDatabase.getInstance(a).getWordPairs(1).get(1).split("#");
        // Selects pair 1's meaning, taps the already matched meaning of pair 0, then taps pair 1's
        // meaning again.
        cell(a, pair[1]).performClick();
        cell(a, matched).performClick();
        cell(a, pair[1]).performClick();
        idle(1000);
        cell(a, pair[0].substring(pair[0].indexOf(' ') < 0 ? 0 : 5)).performClick();
        // BLUE at 2 means none of those taps counted as a wrong pair, which would have passed the
        // turn. The word tap then completed pair 1 for the same player.
        assertEquals("BLUE: 2", ((TextView) a.findViewById(R.id.tv_player_2)).getText().toString());
    }
}
