/*
 * A one-method callback that asks its listener to play a sound by file name.
 */
package app.quiz;

public interface SoundRequestListener {
    void onPlayRequested(String filename);
}
