package analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import net.cachapa.expandablelayout.ExpandableLayout;
import server.StandInServer;
import testing.AppTests;
import utility.G;

/** The favourite words: each can be removed from the list, or heard. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavoriteListTest {

    private AppDatabase db;
    private ActivityFavoriteList activity;
    private RecyclerView list;
    /**
     * Set only by the sound test, so stopServer stops it only when one was started.
     */
    private StandInServer server;

    @Before
    public void twoFavourites() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Each call writes f_9 of one word. The assertions below count on exactly these two being
        // the favourites, with apple first and book second.
        db.updateWordField("f_9", "", 1, 1);
        db.updateWordField("f_9", "", 1, 2);
        activity = Robolectric.buildActivity(ActivityFavoriteList.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.recyclerview);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private String word(int position) {
        // Throws when the row at that position is not laid out, because
        // findViewHolderForAdapterPosition then returns null.
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_word_en);
        return text.getText().toString();
    }

    @Test
    public void removingAFavouriteRemovesIt() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Aa - apple", word(0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        // Two seconds cover the delayed refresh, so the count and row text below are the refreshed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bb - book", word(0));
        assertEquals(1, db.getWordsWhere("f_9", 1).size());
        // Only id 2, the book word, remains a favourite in the database, and the screen reports
        // RESULT_OK so a caller can see that the list changed.
        assertEquals(2, db.getWordsWhere("f_9", 1).get(0).getId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRowBelowARemovedOneExpandsItsOwnWord() {
        // Keeps the view of book's row so it can be tapped after the delete but before the list
        // refreshes.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // the list refreshes 800 ms after the removal; the row below is tapped before that
        second.findViewById(R.id.parent).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Bb - book", word(0));
        ExpandableLayout sentence = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_sentence);
        // The expanded sentence must be book's own, now in row 0, showing that the tap expanded
        // the word that row displayed.
        assertTrue(sentence.isExpanded());
    }

    @Test
    public void aDoubleTapOnDeleteRemovesOneFavourite() {
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete);
        delete.performClick();
        // The second tap lands before the refresh. Both the adapter and the RecyclerView must end
        // with one row, so the second tap removes nothing more.
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
        assertEquals("Bb - book", word(0));
    }

    @Test
    public void aFavouritesSoundIsFetchedAndPlayed() throws Exception {
        server = AppTests.startServer();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sound).performClick();
        // The cache path where the fetched sound of the first favourite must be written.
        File sound = new File(activity.getCacheDir(), "LearnEnglish/words/1.mp3");
        DataSource fetched = DataSource.toDataSource(sound.getPath());
        // Fetching and playback are asynchronous, so the test polls until G's player exists and is
        // set to the cached file.
        AppTests.waitUntil(() -> player() != null && fetched.equals(shadowOf(player()).getDataSource()));

        // The cached file must hold the 1644 bytes the test expects from the server, and playback
        // must have started.
        assertEquals(1644, sound.length());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
    }

    private static MediaPlayer player() {
        try {
            // player is a private static field of G; reading it by reflection with a null target
            // gives its current value.
            Field field = G.class.getDeclaredField("player");
            field.setAccessible(true);
            return (MediaPlayer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
