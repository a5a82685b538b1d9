/*
 * Opens LessonListActivity for word lessons ("TYPE" 0) and checks its RecyclerView rows and what
 * each start button opens. Before launch, the test creates an empty file_1.zip in level 2's
 * directory. Level 1's first row name and the premium marker on row 3 are checked, and tapping row
 * 3 must open ShopActivityGP. After switching to the second level tab, the first row must open
 * SecondPageActivity with request code 2. Row holders exist only after the test measures and lays
 * out the list, so this is repeated after every change of level.
 */
package lesson_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import alviro.SecondPageActivity;
import atlas.english.learn.com.R;
import utility.G;
import velnezo.ShopActivityGP;

/** The lesson list the old home menu opens (HomeFragment, "TYPE" 0: word lessons), level by level. */
@RunWith(RobolectricTestRunner.class)
public class LessonListActivityTest {

    /**
     * findViewHolderForAdapterPosition returns null until the list has been measured and laid out,
     * and a null holder ends the test with a NullPointerException.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_lesson_name)).getText().toString();
    }

    private static Started tap(LessonListActivity activity, RecyclerView list, int position) {
        // Moves the system clock two seconds forward before every click, so consecutive taps in
        // one test are spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_lesson_start).performClick();
        // Takes the activity that the click started for a result; if nothing was started, the
        // Started constructor fails on the null.
        return new Started(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Keeps only the started activity's class name and request code from the recorded intent.
     */
    private static class Started {
        final String screen;
        final int requestCode;

        Started(org.robolectric.shadows.ShadowActivity.IntentForResult started) {
            screen = started.intent.getComponent().getClassName();
            requestCode = started.requestCode;
        }
    }

    @Test
    public void listsALevelsLessonsAndOpensOneOrTheShop() throws Exception {
        new File(G.levelDirectory(2)).mkdirs();
        new File(G.levelDirectory(2) + "file_1.zip").createNewFile();
        LessonListActivity activity = Robolectric.buildActivity(LessonListActivity.class,
                new Intent(G.context, LessonListActivity.class).putExtra("TYPE", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview);
        list.measure(0, 0);
        // A 100000 by 1000 layout gives the list room to bind holders up to position 3, which the
        // premium check needs.
        list.layout(0, 0, 100000, 1000);
        assertEquals("The Alphabet 1", name(list, 0));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_premium).getVisibility());
        // A row showing img_premium opens the shop instead of the lesson.
        assertEquals(ShopActivityGP.class.getName(), tap(activity, list, 3).screen);

        ((ViewGroup) activity.findViewById(R.id.parent_levels)).getChildAt(1).performClick();
        // Choosing child 1 of parent_levels rebinds the list, so measure and layout must run again
        // before holders are looked up.
        list.measure(0, 0);
        list.layout(0, 0, 100000, 1000);
        assertEquals("My Family", name(list, 0));
        Started opened = tap(activity, list, 0);
        assertEquals(SecondPageActivity.class.getName(), opened.screen);
        assertEquals(2, opened.requestCode);
    }
}
