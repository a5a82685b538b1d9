/*
 * Robolectric tests of the word game's level page, each building the page and clicking level
 * buttons. A record saved in shared preferences as points and time is shown on the page, and a
 * record returned by the game replaces it. A result cancelled with the game's own intent starts
 * that game again. Locked levels open the shop, and a bought level opens its game with its level
 * number.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import atlas.english.learn.com.R;
import testing.AppTests;
import velnezo.ShopActivityGP;

@RunWith(RobolectricTestRunner.class)
public class GameWordLevelPageTest {

    @Before
    public void sounds() {
        // Gives every media source a 1000 ms length and no preparation delay, so sounds need no
        // real media.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRecordsOpensTheGameAndTakesItsNewRecord() {
        // Records are stored as points#time under the level's key; commit writes before the page
        // is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("kjhsdkelrop", Context.MODE_PRIVATE)
                .edit().putString(WordGameActivity.levelKeys[0], "120#0:45").commit();
        GameWordLevelPage page = Robolectric.buildActivity(GameWordLevelPage.class).setup().get();
        assertEquals("120", text(page, R.id.tv_point_1));
        // The text after the time differs for 0:45 and for 2:05.
        assertEquals("رکورد شما در 0:45 ثانیه", text(page, R.id.tv_time_1));

        page.findViewById(R.id.btn_1).performClick();
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(WordGameActivity.class.getName(), game.getComponent().getClassName());
        // Button 1 starts the game with level number 1.
        assertEquals(1, game.getIntExtra("LEVEL_NUMBER", 0));

        // The game returns its new record under this extra in the same points#time form; idling
        // lets the page redraw its labels.
        shadowOf(page).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("kjccxj53erjhasd3", "300#2:05"));
        WordGameActivityTest.idle(600);
        assertEquals("300", text(page, R.id.tv_point_1));
        assertEquals("رکورد شما در 2:05 دقیقه", text(page, R.id.tv_time_1));

        // "Again" from the game comes back cancelled with the game's intent, which starts anew.
        shadowOf(page).receiveResult(game, Activity.RESULT_CANCELED, game);
        assertEquals(game, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aLockedLevelOpensTheShopAndAFullPurchaseHidesEveryBadge() {
        GameWordLevelPage page = Robolectric.buildActivity(GameWordLevelPage.class).setup().get();
        page.findViewById(R.id.btn_2).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopActivityGP.class.getName(), shop.getComponent().getClassName());

        // A shop result carrying this level array hides the premium badges of all four levels.
        shadowOf(page).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("LEVEL", new int[]{0}));
        for (int id : new int[]{R.id.img_premium_1, R.id.img_premium_2, R.id.img_premium_3, R.id.img_premium_4})
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
    }

    @Test
    public void aBoughtLevelOpensItsGame() {
        GameWordLevelPage page = Robolectric.buildActivity(GameWordLevelPage.class).setup().get();
        // The purchase is recorded after the page is built, and the click still opens the game, so
        // the page checks the purchase when clicked.
        AppTests.buy(2);
        page.findViewById(R.id.btn_2).performClick();
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(WordGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("LEVEL_NUMBER", 0));
    }
}
