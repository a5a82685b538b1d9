/*
 * Tests the dictionary screen with Robolectric's text-to-speech shadow. start builds the activity
 * and fires the engine's init callback. search types a query, clicks search and lays out the list
 * so its rows exist as children, then reads them. The tests cover English and Persian lookup, the
 * not-found label and speaking a word in US English. They also check the dialog that opens the
 * speech settings when no voice language is available.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import atlas.english.learn.com.R;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    /** Starts the screen; the host's speech engine then reports that it is ready. */
    private static DictionaryActivity start() {
        // The engine is created during setup; reporting SUCCESS afterwards plays the part of a
        // real engine binding, and the screen's language check follows from it.
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    /** Searches the query and returns the rows shown: "en=fa", "--" for the separator. */
    private static List<String> search(DictionaryActivity activity, String query) {
        ((TextView) activity.findViewById(R.id.edit_text)).setText(query);
        activity.findViewById(R.id.btn_search).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A RecyclerView creates children only during layout; a 480 by 4000 box is tall enough for
        // every row these queries return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with its line view visible is the separator between the two result groups; any
            // other row is read as English=Persian.
            rows.add(row.findViewById(R.id.line).getVisibility() == View.VISIBLE ? "--"
                    : ((TextView) row.findViewById(R.id.tv_en)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_fa)).getText());
        }
        return rows;
    }

    @Test
    public void searchesEnglishAndPersianAndSpeaksAWord() {
        // Makes US English available in the shadow engine, so start shows no install dialog and
        // the sound button may speak.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        DictionaryActivity activity = start();

        // The results come as two groups split by the separator, and here the word is found in
        // both.
        assertEquals(List.of("book=کتاب", "--", "book=کتاب"), search(activity, "book"));
        // Persian yeh is searched as the Arabic yeh the table holds
        assertEquals(List.of("apple=سيب", "--", "apple=سيب"), search(activity, "سیب"));
        // The not-found label stays hidden once a search has returned rows.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_not_found).getVisibility());

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Child 0 now holds the apple row of the last search, so its sound button should speak
        // "apple".
        list.getChildAt(0).findViewById(R.id.btn_sound).performClick();
        // Runs whatever the click posted to the main looper before the shadow is read.
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("apple", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void showsNotFoundForAnEmptyResult() {
        DictionaryActivity activity = start();
        // An unknown word yields no rows at all, not even the separator.
        assertEquals(List.of(), search(activity, "zebra"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_found).getVisibility());
    }

    @Test
    public void offersTheSpeechSettingsWhenTheVoiceIsMissing() {
        // No language was made available here, so the check after start already left the install
        // dialog showing.
        DictionaryActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog renders the string resource as HTML, so the expected text is parsed the same
        // way before comparing.
        assertEquals(Html.fromHtml(activity.getString(R.string.dialog_dic_install_alert), Html.FROM_HTML_MODE_COMPACT).toString(),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_next).performClick();
        // btn_next opens the system text-to-speech settings by their action string.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        search(activity, "cat");
        ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_sound).performClick();
        // With no voice, the sound button speaks nothing and the shadow keeps no spoken text.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
