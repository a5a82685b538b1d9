package alviro;

import app.data.AppDatabase;

import utility.G;

/**
 * Loads the question names of the placement test: the '#'-separated list stored in its lesson
 * item row (level 10, lesson 1).
 */
public class LessonLoader {

    public String[] loadQuestionNames() {
        // An empty content gives one empty name, not an empty array.
        return AppDatabase.getInstance(G.context).getLessonProgress(10, 1).getContent().split("#");
    }
}
