/*
 * A one-method callback that passes a selected piece of text to its listener.
 */
package app.quiz;

public interface TextSelectionListener {
    void onTextSelected(String text);
}
