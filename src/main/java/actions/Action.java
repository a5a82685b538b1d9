package actions;

/**
 * A step to run once an animation has finished (SettingsActivity.animateStar).
 */
public interface Action {
    /**
     * The work to do after the animation; it takes and returns nothing.
     */
    void run();
}
