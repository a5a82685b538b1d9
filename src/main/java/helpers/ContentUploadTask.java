package helpers;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

/**
 * Clears a folder of extracted lesson content once the screen that used it closes: the folder and
 * everything in it are deleted on a background thread. The downloaded zip beside it stays, so the
 * lesson can be extracted again without a new download.
 */
public class ContentUploadTask extends AsyncTask<Void, Void, Boolean> {

    private final File dir;

    public ContentUploadTask(File dir) {
        this.dir = dir;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return delete(dir);
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        Log.i("ContentUploadTask", dir + " removed: " + deleted);
    }

    /**
     * Children go first, because File.delete fails on a folder that is not empty.
     */
    private static boolean delete(File file) {
        // null for plain files or a folder that can't be listed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result covers only this file. It is false when the file is missing or a child is
        // left inside.
        return file.delete();
    }
}
