package alviro;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The item types of a lesson that open without a purchase. The first lesson of a level is free as a
 * whole; in the others the words and the three quizzes are free, while the review, speaking and
 * sentence items need the level to be bought.
 */
public class FreeItemTypes {

    /**
     * level is not read; the result depends only on lesson. Each call returns a new list.
     */
    public ArrayList<Integer> get(int level, int lesson) {
        if (lesson == 1) {
            return new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        }
        return new ArrayList<>(Arrays.asList(1, 3, 4, 5));
    }
}
