/*
 * Robolectric tests of SecondPageReviewActivity for lesson 101 of level 1. Before each test a
 * prepared zip is copied into the level's directory. start builds the activity and waits until its
 * parent layout holds two item views. Tapping the first item opens the shop when the level is not
 * bought, and a QuizActivityB when it is. An OK result from that quiz then makes back finish with
 * RESULT_OK.
 */
package atlas.english.learn.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import peltevan.QuizActivityB;
import testing.AppTests;
import utility.G;
import velnezo.ShopActivityGP;

/** The review hub of level 1 (lesson 101): its items, locked until the level is bought. */
@RunWith(RobolectricTestRunner.class)
public class SecondPageReviewActivityTest {

    @Before
    public void setUp() throws Exception {
        // A fixed one-second media info lets players prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File zip = new File(G.levelDirectory(1) + "file_101.zip");
        zip.getParentFile().mkdirs();
        // Without options, Files.copy throws if the target already exists. The source path is
        // resolved against the working directory.
        Files.copy(Paths.get("target/server/content/level_1/file_101.zip"), zip.toPath());
    }

    private static SecondPageReviewActivity start() {
        Intent intent = new Intent(G.context, SecondPageReviewActivity.class).putExtra("WEWEIIRDIIE", 4)
                .putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 101).putExtra("weqwoccowqa", "Review#1 تا 3");
        SecondPageReviewActivity activity = Robolectric.buildActivity(SecondPageReviewActivity.class, intent).setup().get();
        ViewGroup items = activity.findViewById(R.id.parent);
        // Each poll advances the main looper by one second of clock time so delayed posts run, and
        // it stops once two items are shown.
        AppTests.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return items.getChildCount() == 2;
        });
        return activity;
    }

    private static Intent tap(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.parent)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anUnboughtLevelsReviewOpensTheShop() {
        assertEquals(ShopActivityGP.class.getName(), tap(start(), 0).getComponent().getClassName());
    }

    @Test
    public void aBoughtLevelsReviewStartsItsQuizAndReportsACompletedItem() {
        AppTests.buy(1);
        SecondPageReviewActivity activity = start();
        Intent quiz = tap(activity, 0);
        assertEquals(QuizActivityB.class.getName(), quiz.getComponent().getClassName());
        // The quiz is started with 22 under the LLSDFEIFPA key.
        assertEquals(22, quiz.getIntExtra("LLSDFEIFPA", 0));
        // An OK result with an empty intent is delivered to the quiz request, and back then leaves
        // RESULT_OK for the caller.
        shadowOf(activity).receiveResult(quiz, Activity.RESULT_OK, new Intent());
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
