/*
 * Callbacks for a download: progress with an item index, success and failure.
 */
package app.idioms;

public interface DownloadListener {
    void onProgress(int progress, int index);
    void onSuccess();

    void onFailure();
}
