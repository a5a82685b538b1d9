package culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;
import app.fragments.FavoriteIdiomFragment;
import app.fragments.ProverbsFragment;
import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import net.cachapa.expandablelayout.ExpandableLayout;
import peltevan.QuizActivityB;
import server.StandInServer;
import testing.AppTests;
import utility.DictionaryActivity;
import utility.G;
import velnezo.ShopActivityGP;

/** Idiom categories, an idiom list, an idiom, favourites and the idiom quiz, from the sample database. */
@RunWith(RobolectricTestRunner.class)
public class IdiomsTest {

    /**
     * Held so tearDown can stop the server that setUp started for this test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // ShadowMediaPlayer needs media info for any data source the app sets; this provider gives
        // every source a 1000 ms length and no preparation delay, so playing a sound needs no real
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Started per test; the download waits in the category test depend on it answering.
        server = AppTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row view at a position of the screen's list (scrolled to first). */
    static View row(Activity activity, int position) {
        // Searches from the window's decor view, so the same helper serves activities here and
        // fragment views through the overload below.
        return row(activity.getWindow().getDecorView(), position);
    }

    /**
     * The RecyclerView only binds holders for positions it has laid out, so scrolling first and
     * then running the pending layout on the main looper lets findViewHolderForAdapterPosition
     * return a holder for rows off screen, such as position 6 in the proverbs grid; an unbound
     * position would give null and a NullPointerException.
     */
    static View row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * has no such child.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the favourite column f_6 of one idiom straight from the database, where the tests
     * expect 1 when marked and 0 when not. The cursor is closed by try-with-resources. With no
     * matching row, moveToFirst returns false and getInt throws.
     */
    private static int favourite(int idiomId) {
        try (Cursor c = AppDatabase.getInstance(G.context).getReadableDatabase()
                .rawQuery("select f_6 from t_idiom_list where id = ?", new String[]{String.valueOf(idiomId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The first category shows its download icon until clicked; the click downloads and then opens
     * the list, which is why the test waits for a started activity instead of reading it at once.
     */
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
        // The category id travels as an int extra, 1 for the first category.
        assertEquals(1, opened.getIntExtra(IdiomCategoryActivity.categoryIdExtra, 0));
        // The icon is hidden once the download has finished.
        assertEquals(View.GONE, first.findViewById(R.id.img_download).getVisibility());

        // The list is built from the very intent the category screen started, so it gets the same
        // extras.
        IdiomListActivity list = Robolectric.buildActivity(IdiomListActivity.class, opened).setup().get();
        File sound = new File(list.getLevelPath(20) + "l_1/3.mp3");
        // The sounds land under getLevelPath(20) in the l_1 folder; the test waits until the third
        // one is written before reading the list.
        AppTests.waitUntil(sound::exists);
        assertEquals("Animals", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1.It's raining cats and dogs", text(row(list, 0), R.id.tv_en));
        // Stars follow the number of exercises: with two exercises star_2 shows and star_3 stays
        // hidden.
        assertEquals("two exercises, none passed", View.VISIBLE, list.findViewById(R.id.star_2).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.star_3).getVisibility());
    }

    /**
     * Builds the Animals list from an intent made like the category screen's, with id 1 and the
     * title, without going through the category screen.
     */
    private IdiomListActivity animals() {
        Intent intent = new Intent(G.context, IdiomListActivity.class)
                .putExtra(IdiomCategoryActivity.categoryIdExtra, 1).putExtra(IdiomCategoryActivity.titleExtra, "Animals");
        return Robolectric.buildActivity(IdiomListActivity.class, intent).setup().get();
    }

    @Test
    public void anIdiomShowsItsDialoguesTranslationAndSound() throws Exception {
        IdiomListActivity list = animals();
        // Clicking the first idiom starts the detail screen synchronously, so its intent can be
        // read at once.
        row(list, 0).findViewById(R.id.parent).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        IdiomDetailActivity detail = Robolectric.buildActivity(IdiomDetailActivity.class, opened).setup().get();
        assertEquals("Animals", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("It's raining cats and dogs", ((TextView) detail.findViewById(R.id.tv_idiom_en)).getText().toString());
        // The first child of parent_examples is one dialogue group, whose two children are its two
        // examples.
        ViewGroup group = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.parent_examples)).getChildAt(0);
        assertEquals("two examples in one dialogue", 2, group.getChildCount());
        ExpandableLayout persian = group.getChildAt(1).findViewById(R.id.expand_layout);
        assertEquals("We stayed home because it was raining cats and dogs.", text(group.getChildAt(1), R.id.tv_example_idiom_en));
        // Each example's Persian line sits in a collapsed ExpandableLayout until the switch is
        // pressed.
        assertFalse(persian.isExpanded());

        detail.findViewById(R.id.btn_switch_mean).performClick();
        assertTrue(persian.isExpanded());
        // The switch also stores a flag in shared preferences.
        assertTrue(detail.getSharedPreferences("VXKCNAELLNAE", 0).getBoolean("TRANSLATED_KEY", false));

        detail.findViewById(R.id.btn_idiom_sound).performClick();
        // getDeclaredField finds only fields declared on the class it is called on, so the field
        // is looked up on atlas.english.learn.com.SettingsActivity and read from the detail
        // instance; setAccessible allows reading the private field.
        Field player = atlas.english.learn.com.SettingsActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        // The sound button sets the player's source to the first sound file of the idiom's l_1
        // folder, compared as a Robolectric DataSource.
        assertEquals(DataSource.toDataSource(detail.getLevelPath(20) + "l_1/1.mp3"),
                shadowOf((MediaPlayer) player.get(detail)).getDataSource());

        detail.findViewById(R.id.btn_dictionary).performClick();
        assertEquals(DictionaryActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFavouriteShowsInFavouritesAndRemovingTakesItOut() {
        IdiomListActivity list = animals();
        // The second row is idiom id 2, whose favourite flag the click sets to 1.
        View second = row(list, 1);
        second.findViewById(R.id.btn_fav).performClick();
        assertEquals(1, favourite(2));

        // findViewById returns the first btn_fav in the activity's hierarchy, which here opens the
        // favourites screen for a result.
        list.findViewById(R.id.btn_fav).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        IdiomFavoriteActivity favourites = Robolectric.buildActivity(IdiomFavoriteActivity.class, opened.intent).setup().get();
        View only = row(favourites, 0);
        // The favourites screen numbers its own rows from 1, so the second idiom of the category
        // shows as number 1.
        assertEquals("1.Let the cat out of the bag", text(only, R.id.tv_en));
        // The adapter holds one item more than the favourite rows, so one is taken off the count:
        // 2 items mean one favourite.
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.recyclerview)).getAdapter().getItemCount() - 1);

        only.findViewById(R.id.btn_fav).performClick();
        // The removal is handled on the main looper, so it is run before the flag and the count
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, favourite(2));
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.recyclerview)).getAdapter().getItemCount() - 1);
        favourites.findViewById(R.id.btn_back).performClick();
        // Back from favourites returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(favourites).getResultCode());
    }

    @Test
    public void aLockedCategoryOpensTheShopAndABuyUnlocksIt() {
        IdiomCategoryActivity categories = Robolectric.buildActivity(IdiomCategoryActivity.class).setup().get();
        View fourth = row(categories, 3);
        // The third category is free (no premium badge) and the fourth is locked.
        assertEquals(View.GONE, row(categories, 2).findViewById(R.id.img_premium).getVisibility());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.img_premium).getVisibility());

        fourth.findViewById(R.id.parent).performClick();
        // A locked category opens the shop for a result rather than the list.
        ShadowActivity.IntentForResult shop = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(ShopActivityGP.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals("idiom_proverb", shop.intent.getStringExtra("TYPE_SHOP"));

        // The purchase is recorded first, then the shop's OK result is delivered, and the screen
        // redraws the fourth row without its badge.
        AppTests.buy(6);
        shadowOf(categories).receiveResult(shop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, row(categories, 3).findViewById(R.id.img_premium).getVisibility());
    }

    @Test
    public void theIdiomQuizHandsItsExerciseToTheQuizScreen() {
        IdiomListActivity list = animals();
        list.findViewById(R.id.btn_quiz).performClick();
        // The quiz button starts the quiz page for a result.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        SecondPageIdiomQuiz quiz = Robolectric.buildActivity(SecondPageIdiomQuiz.class, opened).setup().get();
        // Two seconds of main looper time let the quiz page finish its delayed loading before the
        // exercise views are counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ViewGroup exercises = quiz.findViewById(R.id.parent);
        // One child per exercise; the sample category has two.
        assertEquals(2, exercises.getChildCount());

        exercises.getChildAt(0).performClick();
        ShadowActivity.IntentForResult exercise = shadowOf(quiz).getNextStartedActivityForResult();
        assertEquals(QuizActivityB.class.getName(), exercise.intent.getComponent().getClassName());
        // The exercise screen gets its values as extras; these are the values the sample data
        // yields for the first exercise.
        assertEquals(77, exercise.intent.getIntExtra("LLSDFEIFPA", 0));
        assertEquals(20, exercise.intent.getIntExtra("KJKDALSKD", 0));
        assertEquals(1, exercise.intent.getIntExtra("WUIQEWEUIQ", 0));
        assertEquals("2-1#3-1", exercise.intent.getStringExtra("zxcdsdsdsd"));
        QuizActivityB exerciseScreen = Robolectric.buildActivity(QuizActivityB.class, exercise.intent).setup().get();
        assertEquals("Exercise 1", ((TextView) exerciseScreen.findViewById(R.id.tv_title)).getText().toString());

        // Delivering an OK result from the exercise makes the quiz page answer RESULT_OK on back,
        // with 1 in the returned extra.
        shadowOf(quiz).receiveResult(exercise.intent, Activity.RESULT_OK, new Intent());
        quiz.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        assertEquals(1, shadowOf(quiz).getResultIntent().getIntExtra("ASDQWEQZXZAAq", 0));
    }

    @Test
    public void anIdiomQuizOfTwelveExercisesShowsThemAll() {
        // Ten rows for types 3 to 12, on top of the sample's two exercises for the same f_1 and
        // f_2, give twelve exercises in all: 2 + 10 = 12.
        for (int type = 3; type <= 12; type++) {
            AppDatabase.getInstance(G.context).getWritableDatabase().execSQL(
                    "insert into t_3 (f_1, f_2, f_3, f_4, f_5) values (20, 1, '2-1#3-1', 0, ?)", new Object[]{type});
        }
        IdiomListActivity list = animals();
        // Even with twelve exercises the list shows no more than four stars.
        assertEquals("four stars at most", View.VISIBLE, list.findViewById(R.id.star_4).getVisibility());
        list.findViewById(R.id.btn_quiz).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        SecondPageIdiomQuiz quiz = Robolectric.buildActivity(SecondPageIdiomQuiz.class, opened).setup().get();
        // Three seconds of looper time here, as twelve exercises are built instead of two.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ViewGroup exercises = quiz.findViewById(R.id.parent);
        assertEquals(12, exercises.getChildCount());
        // The last of the twelve children is titled Exercise 12 and is visible.
        assertEquals("Exercise 12", text(exercises.getChildAt(11), R.id.tv_title));
        assertEquals(View.VISIBLE, exercises.getChildAt(11).getVisibility());
    }

    @Test
    public void theHomeTabShowsIdiomCategoriesAndProverbs() {
        // The home tab opens on the page chosen last: the idioms, beside the proverbs.
        G.context.getSharedPreferences("AEWQEQWASDZXCZASD", 0).edit().putInt("LATEST_TYPE", 2).apply();
        // The preference is written before the activity is built so it is read when the home tab
        // is created.
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // Idling lets the fragments attach and create their views before they are looked up.
        ShadowLooper.idleMainLooper();
        View idioms = null, proverbs = null;
        // Fragments are found by type; if either is missing its view stays null and the next lines
        // throw.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteIdiomFragment) idioms = fragment.getView();
            if (fragment instanceof ProverbsFragment) proverbs = fragment.getView();
        }
        assertEquals("Animals", text(row(idioms, 0), R.id.tv_en));
        // The idioms page's favourite button opens the favourites screen.
        idioms.findViewById(R.id.btn_fav).performClick();
        assertEquals(IdiomFavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A proverb row opens a dialog, whose texts are then read from its own window.
        row(proverbs, 0).findViewById(R.id.btn_parent).performClick();
        assertEquals("Practice makes perfect.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_en));
    }
}
