/*
 * Builds the list of pending lessons once in onCreate. Only after storage permission is granted
 * does it walk that list with downloadNext, where each download's completion callback starts the
 * next, so one download starts only after the previous one reports completion. Progress and a
 * final summary go to the bar and the status text. The success count and the result code are the
 * only state the downloads change.
 */
package settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.LessonEntry;

import download.FileDownloader;

import java.util.ArrayList;

import utility.G;

/**
 * Downloads, one after another, the content of every lesson not yet on the device in the levels
 * listed in "NUMBER_LIST" (the bought ones). Returns RESULT_OK once something was downloaded.
 */
public class DownLoadActivity extends SettingsActivity {

    private final ArrayList<LessonEntry> pending = new ArrayList<>();
    private MyTextView statusText;
    private ProgressBar progressBar;
    /**
     * Counts successful downloads only; a failure is skipped, not retried, so the final count can
     * end below pending.size().
     */
    private int downloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        statusText = findViewById(R.id.tv_content);
        progressBar = findViewById(R.id.progressbar);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("NUMBER_LIST");
        AppDatabase db = AppDatabase.getInstance(G.context);
        for (String type : new String[]{"word_lessons", "grammar_lessons"}) {
            for (LessonEntry item : db.getLessonSections(type)) {
                // Rows of type LEVEL are never queued. With no NUMBER_LIST extra, levels is null
                // and nothing is queued, so once permission is granted the screen goes straight to
                // a summary of 0 of 0.
                if (!item.getType().equals("LEVEL") && levels != null && levels.contains(item.getLevel()) && !item.isDownloaded())
                    pending.add(item);
            }
        }
        // If permission is refused the callback does nothing: nothing is downloaded and the status
        // text is never set.
        checkStoragePermission(granted -> {
            if (granted)
                downloadNext(0);
        });
    }

    @SuppressLint("SetTextI18n")
    private void downloadNext(final int index) {
        // Stops the chain once the screen is closing, so no further download starts after the user
        // has left.
        if (isFinishing())
            return;
        if (index >= pending.size()) {
            progressBar.setVisibility(View.GONE);
            statusText.setText("دانلود " + downloaded + " درس از " + pending.size() + " درس انجام شد.");
            return;
        }
        LessonEntry item = pending.get(index);
        // The shown count starts at 1, so index 0 of three pending lessons shows 1 of 3. Levels
        // are taken as 1-based here: level 1 shows LEVEL_TITLES[0].
        statusText.setText("در حال دانلود " + (index + 1) + " از " + pending.size() + " : " + LEVEL_TITLES[item.getLevel() - 1]);
        progressBar.setProgress(0);
        new FileDownloader(item.getLevel(), item.getLesson(), this).download(new FileDownloader.DownloadListener() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    downloaded++;
                    // A single success marks the whole screen RESULT_OK, even if later lessons
                    // fail.
                    setResult(RESULT_OK);
                }
                downloadNext(index + 1);
            }

            @Override
            public void onProgress(int percent) {
                progressBar.setProgress(percent);
            }
        });
    }
}
