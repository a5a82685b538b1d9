package culture;

import static culture.IdiomsTest.row;
import static culture.IdiomsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import atlas.english.learn.com.R;
import net.cachapa.expandablelayout.ExpandableLayout;
import server.StandInServer;
import testing.AppTests;
import velnezo.ShopActivityGP;

/** Proverbs (grid, dialog, sound) and quotes (translation, share) from the sample database. */
@RunWith(RobolectricTestRunner.class)
public class ProverbsAndQuotesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Gives every media source a 1000 ms length and no preparation delay, so playing a sound
        // needs no real media.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Held in the field so tearDown can stop it.
        server = AppTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProverbOpensItsDialogAndDownloadsItsSound() {
        ProverbActivity proverbs = Robolectric.buildActivity(ProverbActivity.class).setup().get();
        View second = row(proverbs, 1);
        // Proverbs are numbered from 1, so the second row shows 2.
        assertEquals("2", text(second, R.id.tv_number));
        second.findViewById(R.id.btn_parent).performClick();
        // The row opens a dialog, read through ShadowDialog as the most recent one, with its
        // English and Persian lines.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Better late than never.", text(dialog.getWindow().getDecorView(), R.id.tv_en));
        assertEquals("دیر رسیدن بهتر از هرگز نرسیدن است.", text(dialog.getWindow().getDecorView(), R.id.tv_fa));

        dialog.findViewById(R.id.btn_sound).performClick();
        // The proverb's sound is downloaded into the cache directory under its number; the test
        // waits until the file exists.
        File sound = new File(proverbs.getCacheDir(), "LearnEnglish/proverbs/num_2.mp3");
        AppTests.waitUntil(sound::exists);
    }

    @Test
    public void theProverbsAfterTheSixthOpenTheShop() {
        ProverbActivity proverbs = Robolectric.buildActivity(ProverbActivity.class).setup().get();
        // Index 5 is the sixth proverb, still free, and index 6 the seventh, the first with the
        // premium badge.
        assertEquals(View.GONE, row(proverbs, 5).findViewById(R.id.img_premium).getVisibility());
        View seventh = row(proverbs, 6);
        assertEquals(View.VISIBLE, seventh.findViewById(R.id.img_premium).getVisibility());
        seventh.findViewById(R.id.btn_parent).performClick();
        // This shop is started with a plain start rather than for a result, and carries the same
        // shop type as the idiom categories.
        Intent shop = shadowOf(proverbs).getNextStartedActivity();
        assertEquals(ShopActivityGP.class.getName(), shop.getComponent().getClassName());
        assertEquals("idiom_proverb", shop.getStringExtra("TYPE_SHOP"));
    }

    @Test
    public void aResultBeforeTheFirstLayoutLeavesTheGridToBeBuilt() {
        // as when the screen is made again while the shop is open, and the shop then answers OK
        ActivityController<ProverbActivity> controller = Robolectric.buildActivity(ProverbActivity.class).create().start();
        // The result arrives after create and start only, before the grid has had a resume or
        // layout.
        controller.get().onActivityResult(0, Activity.RESULT_OK, new Intent());
        ProverbActivity proverbs = controller.resume().visible().get();
        // After resume the grid still shows its rows, with number 2 in the second.
        assertEquals("2", text(row(proverbs, 1), R.id.tv_number));
    }

    @Test
    public void aQuoteShowsItsTranslationAndShares() {
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class).setup().get();
        View newest = row(quotes, 0);
        // Row 0 is the newest quote; its Persian line is shown.
        assertEquals("هر روز کمی بیاموز.", text(newest, R.id.tv_farsi));
        ExpandableLayout translation = newest.findViewById(R.id.expand_layout);
        // The translation starts collapsed and each press of the translate button toggles it.
        assertFalse(translation.isExpanded());
        newest.findViewById(R.id.btn_translate).performClick();
        assertTrue(translation.isExpanded());
        newest.findViewById(R.id.btn_translate).performClick();
        assertFalse(translation.isExpanded());

        newest.findViewById(R.id.btn_share).performClick();
        // Picasso's dispatcher hands its results on after a 200 ms batching delay of the (paused) clock.
        AppTests.waitUntil(() -> {
            // Each poll advances the paused main looper by 200 ms, so the share's image load can
            // complete between checks.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(quotes).peekNextStartedActivity() != null;
        });
        // Sharing starts a chooser whose EXTRA_INTENT is the actual share intent.
        Intent chooser = shadowOf(quotes).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the quote's Persian line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("هر روز کمی بیاموز."));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is passed as a content URI of the app's provider authority.
        assertEquals("content", image.getScheme());
        assertEquals("atlas.english.learn.com.provider", image.getAuthority());
    }
}
