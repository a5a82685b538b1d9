/*
 * Callback receiving whether the user's answer was judged correct.
 */
package app.quiz;

public interface ResultListener {
    void onResult(boolean isCorrect);
}
