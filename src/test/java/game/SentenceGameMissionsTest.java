/*
 * Robolectric tests of the sentence game's lesson list: lessons open one after another through the
 * status file that the game writes, and the lessons of a locked level open the shop. Lessons are
 * tapped by number through their bound rows, and the started intents show which screen each tap
 * opens.
 */
package game;

import static game.WordGameActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atlas.english.learn.com.R;
import velnezo.ShopActivityGP;

@RunWith(RobolectricTestRunner.class)
public class SentenceGameMissionsTest {

    private static void tapLesson(Activity a, int lesson) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Lesson numbers start at 1 and adapter positions at 0; the row must already be bound, as
        // no scrolling is done.
        list.findViewHolderForAdapterPosition(lesson - 1).itemView.findViewById(R.id.btn).performClick();
    }

    @Test
    public void lessonsOpenOneAfterAnother() {
        SentenceGameMissions a = Robolectric.buildActivity(SentenceGameMissions.class).setup().get();
        // Half a second lets the list be filled before its rows are read.
        idle(500);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("The Alphabet 1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        tapLesson(a, 2);
        // Lesson 2 is still closed, so tapping it starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        tapLesson(a, 1);
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(SentenceGameActivity.class.getName(), game.getComponent().getClassName());
        // The game gets the lesson number and the lesson count of the level, 3 here.
        assertEquals(1, game.getIntExtra("LESSON_NUMBER", 0));
        assertEquals(3, game.getIntExtra("TOTAL_LESSON", 0));

        // The game marks lesson 1 done and lesson 2 open, as it does when the lesson is finished.
        SentenceGameActivityTest.status().edit().putInt(SentenceGameMissions.keyPrefix + "11", 2)
                .putInt(SentenceGameMissions.keyPrefix + "12", 1).commit();
        // The OK result makes the list read the statuses again; idling lets it rebind, after which
        // lesson 2 opens its game.
        shadowOf(a).receiveResult(game, Activity.RESULT_OK, null);
        idle(500);
        tapLesson(a, 2);
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("LESSON_NUMBER", 0));
    }

    @Test
    public void aLockedLevelOpensTheShop() {
        SentenceGameMissions a = Robolectric.buildActivity(SentenceGameMissions.class).setup().get();
        // Switching to level 2 reloads the list, which the two seconds of idling wait for; its
        // first lesson is locked and opens the shop.
        a.findViewById(R.id.btn_level_2).performClick();
        idle(2000);
        tapLesson(a, 1);
        assertEquals(ShopActivityGP.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
