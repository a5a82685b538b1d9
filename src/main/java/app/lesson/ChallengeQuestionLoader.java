package app.lesson;

import app.data.AppDatabase;
import app.data.WordItem;

import java.util.ArrayList;

import utility.G;

/**
 * Picks the words of a lesson whose example sentences make up its "Make Sentences" challenge.
 */
public class ChallengeQuestionLoader {

    /**
     * Returns 0-based indexes into AppDatabase.getWordItems(level, lesson): every word that has an
     * example sentence.
     */
    public ArrayList<Integer> load(int level, int lesson) {
        // Uses the same four false flags as LessonPageFragment, so an index here refers to the
        // same word in the same list order.
        ArrayList<WordItem> words = AppDatabase.getInstance(G.context).getWordItems(level, lesson, false, false, false, false);
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            String sentence = words.get(i).getSentence();
            // Null, empty and whitespace-only sentences are skipped, so the indexes can have gaps.
            // An empty list means the lesson has no sentence to ask.
            if (sentence != null && !sentence.trim().isEmpty()) {
                indexes.add(i);
            }
        }
        return indexes;
    }
}
