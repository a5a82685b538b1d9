package download;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;

import downloader.Downloader;
import utility.G;

/**
 * Fetches content from the content server (G.SERVER_URL + "content/") with downloader.Downloader:
 * a lesson zip, G.SERVER_URL + "content/level_<level>/file_<lesson>.zip", saved as file_<lesson>.zip in the
 * level folder (SettingsActivity.getLevelPath), with a progress dialog; a single file such as
 * "words/<id>.mp3", saved under the cache folder; and the placement test zip,
 * G.SERVER_URL + "content/placement_test/file.zip". The listener hears the progress and the end.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onProgress(int percent);

        void onComplete(boolean success);
    }

    private final SettingsActivity activity;
    private final boolean showDialog;
    private int level, lesson;
    private DownloadListener listener;

    /**
     * showDialog: whether a download dialog with its own progress bar is shown while it runs.
     */
    public FileDownloader(SettingsActivity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    /**
     * The lesson download(listener) needs this constructor; with the other one, level and lesson
     * stay 0.
     */
    public FileDownloader(int level, int lesson, SettingsActivity activity) {
        this(activity, true);
        this.level = level;
        this.lesson = lesson;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Downloads the zip of this level and lesson into the level folder.
     */
    public void download(DownloadListener listener) {
        this.listener = listener;
        String name = "file_" + lesson + ".zip";
        // A null bar and dialog let fetch open its own dialog when showDialog is set.
        fetch("level_" + level + "/" + name, activity.getLevelPath(level), name, null, null);
    }

    /**
     * Downloads G.SERVER_URL + "content/" + remotePath into the cache folder plus localDir (e.g.
     * "/LearnEnglish/words/"), under the last part of remotePath as its name; progress shows on
     * bar. id and kind only name the file in the log.
     */
    public void download(String localDir, String remotePath, int id, ProgressBar bar, int kind) {
        Log.i("FileDownloader", "file " + id + ", kind " + kind + ": " + remotePath);
        // With no '/', lastIndexOf gives -1 and the whole path is the name.
        String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
        // localDir is joined as is, so it must start and end with '/' as in the example.
        fetch(remotePath, activity.getCacheDir().getPath() + localDir, name, bar, null);
    }

    /**
     * Downloads the placement test zip into dir as file.zip, showing the progress on bar; the
     * dialog is closed when the download ends.
     */
    public void downloadWithProgress(Dialog dialog, ProgressBar bar, String dir) {
        fetch("placement_test/file.zip", dir, "file.zip", bar, dialog);
    }

    private void fetch(String remotePath, String dir, String name, ProgressBar bar, Dialog dialog) {
        // A dialog is built only when none is passed; its own bar then replaces the bar argument.
        if (dialog == null && showDialog) {
            dialog = activity.showDialog(R.layout.dialog_download, false, null);
            activity.setHtmlText((MyTextView) dialog.findViewById(R.id.tv_content),
                    activity.getString(R.string.download_dialog_content));
            bar = dialog.findViewById(R.id.progressbar);
        }
        final Dialog shown = dialog;
        final ProgressBar progressBar = bar;
        // This is read before the bar is forced visible, so finish can restore it. Without a bar
        // it stays unused.
        final int visibility = bar == null ? View.GONE : bar.getVisibility();
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
        Downloader.download(G.SERVER_URL + "content/" + remotePath, dir, name, new Downloader.Listener() {
            @Override
            public void onProgress(long bytesDone, long totalBytes) {
                // The long product avoids int overflow. For example, 512 of 2048 bytes gives 25.
                // An unknown total (0 or less) reports 0.
                int percent = totalBytes > 0 ? (int) (bytesDone * 100 / totalBytes) : 0;
                if (progressBar != null) progressBar.setProgress(percent);
                // The listener field is read at each callback, so a later setListener takes over
                // the reports.
                if (listener != null) listener.onProgress(percent);
            }

            @Override
            public void onComplete(File file) {
                finish(true);
            }

            @Override
            public void onError(String message) {
                Log.e("FileDownloader", G.SERVER_URL + "content/" + remotePath + ": " + message);
                finish(false);
            }

            private void finish(boolean success) {
                if (progressBar != null) progressBar.setVisibility(visibility);
                // The dismiss and the toast are skipped once the activity is finishing, since its
                // window is going away.
                if (shown != null && shown.isShowing() && !activity.isFinishing()) shown.dismiss();
                if (!success && !activity.isFinishing()) {
                    activity.showToast2(activity.getString(R.string.error_server), R.drawable.warning, Toast.LENGTH_SHORT);
                }
                // The listener hears the end after a failure too, after the toast.
                if (listener != null) listener.onComplete(success);
            }
        });
    }
}
