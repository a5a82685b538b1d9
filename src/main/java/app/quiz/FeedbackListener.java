/*
 * Callback through which quiz pages report whether an answer is ready for checking.
 */
package app.quiz;

public interface FeedbackListener {

    void onAnswerChecked(boolean complete, int id);

}
