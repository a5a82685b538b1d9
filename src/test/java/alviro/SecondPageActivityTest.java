/*
 * Robolectric tests for SecondPageActivity, the lesson hub. Each test goes through start, which
 * copies a content zip into the level folder, opens the hub for that lesson, and idles the main
 * looper until the seven item rows exist. Rows are then tapped, and the activity Robolectric
 * records as started next is checked. Other tests check the extracted files, their removal on
 * destroy, and the result the hub hands back.
 */
package alviro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import atlas.english.learn.com.R;
import lesson_detail.LessonActivity;
import peltevan.QuizActivityB;
import testing.AppTests;
import utility.G;
import velnezo.ShopActivityGP;

/** The lesson hub: extraction of the lesson zip, its seven items, their screens, cleanup. */
@RunWith(RobolectricTestRunner.class)
public class SecondPageActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the hub of level 1's lesson with its downloaded zip (from the stand-in server's content). */
    static ActivityController<SecondPageActivity> start(int lesson) throws Exception {
        return start(lesson, lesson);
    }

    /** As start(lesson), with the zip of another lesson (another password) in its place. */
    static ActivityController<SecondPageActivity> start(int lesson, int zipOf) throws Exception {
        // The zip is named after the hub's lesson, while its content comes from zipOf. So start(2,
        // 1) gives lesson 2 the zip of lesson 1, whose password differs.
        File zip = new File(G.levelDirectory(1) + "file_" + lesson + ".zip");
        zip.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws when the target exists, so start expects that
        // lesson's zip not to be in the folder yet.
        Files.copy(Paths.get("target/server/content/level_1/file_" + zipOf + ".zip"), zip.toPath());
        Intent intent = new Intent(G.context, SecondPageActivity.class)
                .putExtra("WEWEIIRDIIE", lesson).putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", lesson)
                .putExtra("weqwoccowqa", "الفبا#The Alphabet " + lesson);
        ActivityController<SecondPageActivity> controller = Robolectric.buildActivity(SecondPageActivity.class, intent).setup();
        ViewGroup items = controller.get().findViewById(R.id.parent);
        // Polls until seven rows appear; each check idles the main looper for one second so the
        // hub can handle the extraction's result.
        AppTests.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return items.getChildCount() == 7;
        });
        return controller;
    }

    private static String started(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.parent)).getChildAt(position).performClick();
        // getNextStartedActivity also takes the intent off Robolectric's queue, so successive
        // calls each see only the screen their own tap started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsTheSevenItemsAndEachTapStartsItsScreen() throws Exception {
        SecondPageActivity activity = start(1).get();
        ViewGroup items = activity.findViewById(R.id.parent);
        String[] titles = new String[7];
        for (int i = 0; i < 7; i++) {
            titles[i] = ((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
        }
        assertArrayEquals(new String[]{"Vocabulary", "Read and check", "Listen and check", "Write and answer",
                "Speak and check", "Vocabulary Review", "Make Sentences"}, titles);
        // Row 0's count text must report 13 words for lesson 1.
        assertEquals("تعداد لغات : 13", ((TextView) items.getChildAt(0).findViewById(R.id.tv_question_count)).getText().toString());
        assertEquals(LessonActivity.class.getName(), started(activity, 0));
        assertEquals(QuizActivityB.class.getName(), started(activity, 1));
        assertEquals(SpeakingActivity.class.getName(), started(activity, 4));
        assertEquals(ChallengeActivity.class.getName(), started(activity, 6));
    }

    @Test
    public void aLockedItemOpensTheShop() throws Exception {
        SecondPageActivity activity = start(2).get();
        assertEquals(LessonActivity.class.getName(), started(activity, 0));
        // In lesson 2, row 0 still opens its lesson screen, while row 5 is locked and leads to the
        // shop instead.
        assertEquals(ShopActivityGP.class.getName(), started(activity, 5));
    }

    @Test
    public void extractsTheLessonAndCleansItUpWhenClosed() throws Exception {
        ActivityController<SecondPageActivity> controller = start(1);
        File lessonDir = new File(G.levelDirectory(1) + "l_1");
        // 1.mp3 and 115.mp3 are two files that lesson 1's zip must yield once extracted.
        assertTrue(new File(lessonDir, "1.mp3").exists() && new File(lessonDir, "115.mp3").exists());
        controller.pause().stop().destroy();
        // Removal may finish after destroy returns, so the test waits for the folder to vanish.
        AppTests.waitUntil(() -> !lessonDir.exists());
        assertFalse(lessonDir.exists());
    }

    @Test
    public void aZipWithAnotherPasswordExtractsNothingAndTheItemsStillShow() throws Exception {
        start(2, 1);
        // start returns only once the seven rows show, so reaching this line proves the items are
        // listed even though the wrong password left l_2 without 1.mp3.
        assertFalse(new File(G.levelDirectory(1) + "l_2/1.mp3").exists());
    }

    @Test
    public void aCompletedItemGetsItsStarAndIsReportedBack() throws Exception {
        SecondPageActivity activity = start(1).get();
        ((ViewGroup) activity.findViewById(R.id.parent)).getChildAt(0).performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        // Hands the hub RESULT_OK for the lesson screen it started, as if row 0's item had been
        // completed.
        shadowOf(activity).receiveResult(lesson, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageView star = ((ViewGroup) activity.findViewById(R.id.parent)).getChildAt(0).findViewById(R.id.img_star);
        assertEquals(R.drawable.star_blue, shadowOf(star.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Back must return RESULT_OK with CJZJWQELSD set to 1; getIntExtra gives 0 when that extra
        // is missing.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("CJZJWQELSD", 0));
    }
}
