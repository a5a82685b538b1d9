/*
 * Robolectric tests for SpeakingActivity on item row 6. setUp grants RECORD_AUDIO, opens the
 * screen and idles for three seconds. Each call to say is one turn: it taps the mic, feeds a
 * recognition result through the shadow recognizer, and taps next. After seven turns the done flag
 * is read from f_4 of t_3.
 */
package alviro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import utility.G;

/** The hub's "Speak and check" item (level 1, lesson 1: item row 6); the host's SpeechRecognizer hears. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingActivityTest {

    private SpeakingActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(G.context, SpeakingActivity.class).putExtra("WEWEIIRDIIE", 1)
                .putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 1).putExtra("LLSDFEIFPA", 6).putExtra("zxcdsdsdsd", 2);
        activity = Robolectric.buildActivity(SpeakingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Taps the mic, the recognizer hears the text, then the next button. */
    private void say(String text) {
        activity.findViewById(R.id.btn_mic).performClick();
        Bundle results = new Bundle();
        // RESULTS_RECOGNITION carries a list of candidates; here the given text is the only
        // candidate the screen can hear.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.List.of(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        activity.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static String done() {
        // Reads the done flag of row 6; the row must exist, or getString on the empty cursor
        // throws.
        try (Cursor c = AppDatabase.getInstance(G.context).getReadableDatabase().rawQuery("select f_4 from t_3 where id = 6", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.tv_main)).getText().toString();
    }

    @Test
    public void sayingEveryItemRightMarksTheItemDone() {
        for (int i = 0; i < 7; i++) {
            // The prompt on screen, lowercased and with its periods removed, is used as the right
            // answer for each of the seven items.
            say(shown().toLowerCase().replace(".", ""));
        }
        assertEquals("1", done());
    }

    @Test
    public void tooManyWrongAnswersGiveNoStar() {
        for (int i = 0; i < 7; i++) {
            // Turns 0 to 2 answer wrongly and turns 3 to 6 rightly; three misses out of seven must
            // leave the flag at 0.
            say(i < 3 ? "something else" : shown().toLowerCase().replace(".", ""));
        }
        assertEquals("0", done());
    }
}
