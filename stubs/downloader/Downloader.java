/*
 * Each call returns a started thread that copies the body 8 KB at a time and posts progress after
 * each read, with total -1 when there is no Content-Length. Any failure, a non-200 status
 * included, deletes the file before onError.
 */
package downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the file downloader library (not served by any registry): a small working HTTP
 * download of one URL into a file, on a background thread, reporting progress, completion and
 * errors on the main thread.
 */
public final class Downloader {

    private static DownloaderConfig config = new DownloaderConfig();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onProgress(long bytesDone, long totalBytes);

        void onComplete(File file);

        void onError(String message);
    }

    private Downloader() {
    }

    public static void initialize(Context context, DownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static Thread download(String url, String dirPath, String fileName, Listener listener) {
        Thread thread = new Thread(() -> {
            File dir = new File(dirPath);
            File file = new File(dir, fileName);
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(config.connectTimeout);
                connection.setReadTimeout(config.readTimeout);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong(), done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long d = done;
                        main.post(() -> listener.onProgress(d, total));
                    }
                }
                main.post(() -> listener.onComplete(file));
            } catch (Exception e) {
                file.delete();
                main.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }
        });
        thread.start();
        return thread;
    }
}
