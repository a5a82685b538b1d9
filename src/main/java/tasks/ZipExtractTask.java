package tasks;

import android.os.AsyncTask;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

import app.quiz.ResultListener;

/**
 * Extracts a downloaded, password-protected content zip (e.g. level_1/file_3.zip) into the folder
 * the screen reads from (level_1/l_3) on a background thread, then reports on the main thread
 * whether the extraction succeeded.
 */
public class ZipExtractTask extends AsyncTask<Void, Void, Boolean> {

    private final File zip;
    private final String destDir;
    private final String password;
    private final ResultListener listener;

    public ZipExtractTask(File zip, String destDir, String password, ResultListener listener) {
        this.zip = zip;
        this.destDir = destDir;
        this.password = password;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            ZipFile zipFile = new ZipFile(zip);
            // The password is set only for encrypted archives, so a plain zip extracts without it.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(destDir);
            return true;
        } catch (ZipException e) {
            Log.e("ZipExtractTask", zip + ": " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean extracted) {
        // With no listener, the result is dropped. The callback runs on the main thread.
        if (listener != null) {
            listener.onResult(extracted);
        }
    }
}
