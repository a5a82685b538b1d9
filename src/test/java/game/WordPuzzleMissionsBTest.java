/*
 * Checks the word puzzle's mission list: which missions can be opened, the extras a mission hands
 * the game, how the progress the game returns unlocks the next mission, and that a locked level
 * leads to the shop.
 */
package game;

import static game.WordGameActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atlas.english.learn.com.R;
import velnezo.ShopActivityGP;

@RunWith(RobolectricTestRunner.class)
public class WordPuzzleMissionsBTest {

    /**
     * Missions are 1-based here and adapter positions 0-based. The row must already be laid out,
     * hence the idle before each call; a missing holder would throw.
     */
    private static void tapMission(Activity a, int mission) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(mission - 1).itemView.findViewById(R.id.parent).performClick();
    }

    @Test
    public void missionsOpenUpToTheProgressTheGameReturns() {
        WordPuzzleMissionsB a = Robolectric.buildActivity(WordPuzzleMissionsB.class).setup().get();
        idle(500);
        tapMission(a, 2);
        // Mission 2 is locked at first, so tapping it starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        tapMission(a, 1);
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(WordPuzzleGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra("MISSIONS_KEY", -1));
        assertEquals(1, game.getIntExtra("LEVEL_KEY", 0));

        // Feeds back the result a won mission returns (FF of 2, as in WordPuzzleGameActivityTest).
        // After that, mission 2 starts the game with the 0-based MISSIONS_KEY 1.
        shadowOf(a).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("FF", 2));
        idle(500);
        tapMission(a, 2);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("MISSIONS_KEY", -1));
    }

    @Test
    public void aLockedLevelOpensTheShop() {
        WordPuzzleMissionsB a = Robolectric.buildActivity(WordPuzzleMissionsB.class).setup().get();
        idle(500);
        // Switching to level 2, which is not bought, makes its first mission open ShopActivityGP
        // instead of the game.
        a.findViewById(R.id.btn_level_2).performClick();
        idle(2000);
        tapMission(a, 1);
        assertEquals(ShopActivityGP.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
