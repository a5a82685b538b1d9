/*
 * Searches a word list in the app database and reads English words aloud with the platform
 * text-to-speech engine. onCreate builds a set of Persian letters and wires the search button.
 * search checks the query's first character against that set to choose between exact matching and
 * non-exact matching with yeh normalised, then fills the list or shows the not-found label. The
 * engine starts in onCreate, and its init callback sets ttsReady only when US English is
 * available; otherwise it offers a dialog that opens the system speech settings. onSpeak, called
 * from the adapter, speaks only once ttsReady is set, and onDestroy shuts the engine down.
 */
package utility;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import adapter.DictionaryAdapter;

import app.data.AppDatabase;
import app.data.DictionaryEntry;

import com.google.android.material.textfield.TextInputEditText;

import custom_clsses.MyTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DictionaryActivity extends SettingsActivity implements DictionaryAdapter.OnSpeakListener {

    private TextToSpeech tts;
    /**
     * Set only by onTtsInit after US English loads. Until then, taps on a word's speak control do
     * nothing.
     */
    private boolean ttsReady;
    /**
     * Chosen anew on each search and passed straight to the database query. It is true when the
     * query does not start with a Persian letter and false when it does.
     */
    private boolean exactMatch;

    /**
     * Queries that are empty or a single space are ignored, and the list keeps its previous
     * results. Example: "book" starts with "b", which is not in the alphabet, so it is searched
     * exactly and unchanged.
     */
    private void search(ArrayList alphabet, RecyclerView recyclerView, View view) {
        TextInputEditText editText = findViewById(R.id.edit_text);
        String query = editText.getText().toString();
        if (!query.equals("") && !query.equals(" ")) {
            exactMatch = true;
            char chars[] = query.toCharArray();
            // Only the first character decides the language. A query that starts with a Latin
            // letter is searched exactly even if Persian letters follow.
            if (alphabet.contains("" + chars[0])) {
                // Persian query: replace Persian yeh with Arabic yeh to match the database text
                exactMatch = false;
                if (query.contains("ی")) {
                    Log.i("qqqqq", "yes");
                    for (int i = 0; i < chars.length; i++) {
                        String letter = chars[i] + "";
                        if (letter.equals("ی")) {
                            chars[i] = "ي".charAt(0);
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    for (char c : chars) sb.append(c);
                    query = sb.toString();
                }
            }
            AppDatabase db = AppDatabase.getInstance(G.context);
            ArrayList<DictionaryEntry> results = db.searchDictionary(exactMatch, query);
            // Each search installs a new adapter and layout manager, replacing the previous
            // results.
            DictionaryAdapter adapter = new DictionaryAdapter(results, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(G.context));
            recyclerView.setAdapter(adapter);
            MyTextView textView = findViewById(R.id.tv_not_found);
            if (results.size() == 0) {
                textView.setVisibility(View.VISIBLE);
            } else
                textView.setVisibility(View.GONE);
        }

    }

    private void initTts() {
        // The engine starts asynchronously, and onTtsInit runs later with its status.
        tts = new TextToSpeech(G.context, status -> onTtsInit(status));
    }


    /**
     * Opens the system text-to-speech settings in a new task, so the user can install the missing
     * voice data.
     */
    private void openTtsSettings(View v) {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A successful init sets US English at 0.9 speed. Missing or unsupported language data shows
     * the install dialog and leaves ttsReady false. A failed init is only logged, and the message
     * string exists only for the log.
     */
    private void onTtsInit(int status) {
        String message = "";
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            tts.setSpeechRate((float) 0.9);
            Log.i("oooo", result + " result");
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                message += status + " Language not supported";
                Log.i("oooo", message);
                Dialog dialog = showDialog(R.layout.dialog_dic_not_install_voice, true, null);
                setHtmlText((MyTextView) dialog.findViewById(R.id.tv_content), getString(R.string.dialog_dic_install_alert));
                dialog.findViewById(R.id.btn_next).setOnClickListener((v) -> {
                    openTtsSettings(v);
                });
                return;
            } else {
                ttsReady = true;
                message += ttsReady + " yes";
            }
        } else {
            message += status + " Failed";
        }
        Log.i("oooo", message);
    }


    @Override
    public void onSpeak(String word) {
        if (ttsReady) {
            Bundle bundle = new Bundle();
            // The music stream is the same stream the volume keys control after onCreate.
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
            // QUEUE_FLUSH drops any word still being spoken, so rapid taps say only the newest
            // word.
            tts.speak(word, TextToSpeech.QUEUE_FLUSH, bundle, null);
            Log.v("eeeee", " Speak new API");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("oooo", resultCode + " result");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dictionary);
        // Persian letters, used to detect the search language
        String persian_words[] = {"ا", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د", "ذ", "ر", "ز", "ژ", "س", "ش", "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "گ", "ل", "م", "ن", "و", "ه", "ی", "ء", "آ", "اً", "ه\u0654", "\u0629"};
        ArrayList alphabet = new ArrayList<>(Arrays.asList(persian_words));
        // Below Android 8.0 the orientation request is set to unspecified, which leaves the choice
        // to the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The volume keys on this screen adjust the music stream that onSpeak speaks on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initTts();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        exactMatch = true;
        //search event
        findViewById(R.id.btn_search).setOnClickListener((v) -> {
            search(alphabet, recyclerView, v);
        });
    }

    /**
     * Releases the speech engine. tts is null only if onCreate never reached initTts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

}
