package culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;
import utility.G;
import velnezo.ShopActivityGP;

/** Idiom categories, an idiom list, an idiom, favourites and the idiom quiz, from the sample database. */
@RunWith(RobolectricTestRunner.class)
public class IdiomsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = AppTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row view at a position of the screen's list (scrolled to first). */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int favourite(int idiomId) {
        try (Cursor c = AppDatabase.getInstance(G.context).getReadableDatabase()
                .rawQuery("select f_6 from t_idiom_list where id = ?", new String[]{String.valueOf(idiomId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void aCategoryIsDownloadedAndOpensItsIdioms() {
        IdiomCategoryActivity categories = Robolectric.buildActivity(IdiomCategoryActivity.class).setup().get();
        View first = row(categories, 0);
        assertEquals("Animals", text(first, R.id.tv_en));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_download).getVisibility());

        first.findViewById(R.id.parent).performClick();
        AppTests.waitUntil(() -> shadowOf(categories).peekNextStartedActivity() != null);
        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals(IdiomListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(IdiomCategoryActivity.categoryIdExtra, 0));
        assertEquals(View.GONE, first.findViewById(R.id.img_download).getVisibility());

        IdiomListActivity list = Robolectric.buildActivity(IdiomListActivity.class, opened).setup().get();
        File sound = new File(list.getLevelPath(20) + "l_1/3.mp3");
        AppTests.waitUntil(sound::exists);
        assertEquals("Animals", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1.It's raining cats and dogs", text(row(list, 0), R.id.tv_en));
        assertEquals("two exercises, none passed", View.VISIBLE, list.findViewById(R.id.star_2).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.star_3).getVisibility());
    }
}
