package app.quiz;

/**
 * The check action a question page registers with its host (SettingsActivity.addItem); the host's
 * check button calls it for the page whose index it was given.
 */
public interface WordItem {
    /**
     * Shares its simple name with app.data.WordItem, so imports must pick the right one.
     */
    void checkAnswer();
}
