package common;

/**
 * Settings shared by the word-puzzle screens: the preferences file that holds each level's mission
 * progress (keys in game.WordPuzzleMissionsAdapter.missionPrefKeys).
 */
public class GameSettings {
    /**
     * This names the preferences file, so renaming it loses every stored mission progress.
     */
    public static final String PREFS_NAME = "WORD_PUZZLE_GAME";
}
