/*
 * Callbacks for image loading: start, progress, error and cancel with a percent, size changes,
 * each new bitmap reference, and completion.
 */
package app.imagepipeline;

public interface StreamListener {
    void onProgress(int percent);

    void onError(int percent);

    void onCancel(int percent);

    void onStart();

    void onSizeChanged(int imageSize);

    void onNewResult(com.facebook.common.references.CloseableReference<android.graphics.Bitmap> imageRefBitmap);

    void onCompletion();
}
