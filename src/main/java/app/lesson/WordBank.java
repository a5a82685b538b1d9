/*
 * Stores fixed lesson data for five groups, keyed by a group id (1 to 5) and a lesson index, and
 * serves it through two public lookups. getIndexes picks one of five private id tables by group,
 * the table picks an int array by index, and the result is copied into a new ArrayList<Integer>.
 * getSentences does the same with five sentence tables and returns the String[] directly. No state
 * is kept between calls and each array literal is built fresh per call, so the two lookups can be
 * called in any order and callers may change what they get back. An unknown group gives null from
 * both; an index a table has no case for gives a fallback id list but an empty sentence array.
 */
package app.lesson;

import java.util.ArrayList;

/**
 * Has no fields and only the implicit constructor, so any instance behaves like any other; each
 * lookup depends only on its two int arguments.
 */
public class WordBank {

    /**
     * Lesson ids for group 1, with explicit cases for indexes 1 to 20. Values are returned in the
     * order written, which is not sorted (case 1 puts 104 before 8), and getIndexes keeps that
     * order. Any other index, including 0 and negatives, reaches the default branch, so this
     * method never returns null.
     */
    private int[] getGroupOneIds(int index) {
        switch (index) {
            case 1:
                return new int[]{1, 3, 104, 8, 10, 6, 15};
            case 2:
                return new int[]{102, 3, 4, 104, 6, 9, 10, 13};
            case 3:
                return new int[]{1, 101, 2, 5, 7, 9, 10, 21, 14};
            case 4:
                return new int[]{2, 3, 4, 5, 7, 105, 8, 10, 17};
            case 5:
                return new int[]{2, 6, 7, 105, 9, 11, 12, 17};
            case 6:
                return new int[]{1, 3, 4, 6, 107, 113, 14, 15, 22};
            case 7:
                return new int[]{1, 3, 101, 4, 6, 8, 10, 11, 105};
            case 8:
                return new int[]{1, 2, 3, 106, 7};
            case 9:
                return new int[]{2, 102, 6, 108, 110, 9, 11, 13, 15, 17};
            case 10:
                return new int[]{1, 6, 8, 9, 10, 110, 13};
            case 11:
                return new int[]{101, 5, 8, 10, 14, 15, 16, 27};
            case 12:
                return new int[]{5, 101, 2, 3, 4, 8, 9, 16};
            case 13:
                return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
            case 14:
                return new int[]{3, 4, 5, 9, 12, 14, 18, 26};
            case 15:
                return new int[]{1, 8, 102, 3, 6, 9, 10, 14, 16};
            case 16:
                return new int[]{1, 2, 102, 4, 6, 9, 11, 20, 29};
            case 17:
                return new int[]{5, 106, 7, 8, 9, 13, 15};
            case 18:
                return new int[]{2, 5, 106, 11, 13, 15, 16};
            case 19:
                return new int[]{1, 2, 3, 5, 8, 9, 11, 14, 16, 23};
            case 20:
                return new int[]{1, 102, 9, 10, 6, 13, 14};
            // Fallback for every index outside 1..20. For example, getIndexes(1, 25) yields [0, 1,
            // 5, 6, 8, 7, 9], while getSentences(1, 25) yields an empty array.
            default:
                return new int[]{0, 1, 5, 6, 8, 7, 9};
        }
    }

    /**
     * Sentences for group 1, with cases 1 to 20 matching the indexes handled by getGroupOneIds.
     * Each string holds two parts joined by a single '#', and the English part before it contains
     * no '#', so splitting on '#' gives exactly two pieces per entry.
     */
    private String[] getGroupOneSentences(int index) {
        switch (index) {
            case 1:
                // A one-element array; an index may carry zero, one or two entries in this table,
                // so callers must not assume a fixed count.
                return new String[]{"my ladybug#\u06a9\u0641\u0634\u062f\u0648\u0632\u06a9 \u0645\u0646"};
            case 2:
                // An empty array means the lesson has no sentences. It is distinct from null,
                // which getSentences returns only for an unknown group, so callers can loop over
                // the result without a null check once the group is valid.
                return new String[]{};
            case 3:
                return new String[]{"ten bananas#\u062f\u0647 \u0645\u0648\u0632", "I have two cats.#\u0645\u0646 \u062f\u0648 \u062a\u0627 \u06af\u0631\u0628\u0647 \u062f\u0627\u0631\u0645."};
            case 4:
                return new String[]{"Tomatoes are red.#\u06af\u0648\u062c\u0647 \u0641\u0631\u0646\u06af\u06cc \u0647\u0627 \u0642\u0631\u0645\u0632 \u0647\u0633\u062a\u0646\u062f."};
            case 5:
                return new String[]{"This is a peach.#\u0627\u06cc\u0646 \u06cc\u06a9 \u0647\u0644\u0648 \u0627\u0633\u062a."};
            case 6:
                return new String[]{"I like carrots.#\u0645\u0646 \u0647\u0648\u06cc\u062c \u062f\u0648\u0633\u062a \u062f\u0627\u0631\u0645."};
            case 7:
                return new String[]{};
            case 8:
                return new String[]{};
            case 9:
                return new String[]{"a pretty girl#\u06cc\u06a9 \u062f\u062e\u062a\u0631 \u0632\u06cc\u0628\u0627"};
            case 10:
                return new String[]{"I don't like tea.#\u0645\u0646 \u0686\u0627\u06cc \u062f\u0648\u0633\u062a \u0646\u062f\u0627\u0631\u0645."};
            case 11:
                return new String[]{"This is a sofa.#\u0627\u06cc\u0646 \u06cc\u06a9 \u0645\u0628\u0644 \u0627\u0633\u062a."};
            case 12:
                return new String[]{"Rainy days are good.#\u0631\u0648\u0632\u0647\u0627\u06cc \u0628\u0627\u0631\u0627\u0646\u06cc \u062e\u0648\u0628 \u0647\u0633\u062a\u0646\u062f."};
            case 13:
                return new String[]{"Today is Sunday.#\u0627\u0645\u0631\u0648\u0632 \u06cc\u06a9\u0634\u0646\u0628\u0647 \u0627\u0633\u062a."};
            case 14:
                // The English text here uses the typographic apostrophe U+2019, while case 10 uses
                // a plain ASCII apostrophe, so code comparing the English part against typed input
                // has to allow for both forms.
                return new String[]{"I am a waitress.#\u0645\u0646 \u06cc\u06a9 \u067e\u06cc\u0634\u062e\u062f\u0645\u062a\u0645.", "He\u2019s a carpenter.#\u0627\u0648 \u06cc\u06a9 \u0646\u062c\u0627\u0631 \u0627\u0633\u062a."};
            case 15:
                return new String[]{"Elephants are big.#\u0641\u06cc\u0644\u0647\u0627 \u0628\u0632\u0631\u06af \u0647\u0633\u062a\u0646\u062f.", "Wow! they are cats.#\u0622\u062e \u062c\u0648\u0646! \u0627\u0648\u0646\u0647\u0627 \u06af\u0631\u0628\u0647 \u0627\u0646\u062f."};
            case 16:
                return new String[]{"I want this glue.#\u0645\u0646 \u0627\u06cc\u0646 \u0686\u0633\u067e \u0645\u0627\u06cc\u0639 \u0631\u0648 \u0645\u06cc\u062e\u0648\u0627\u0645."};
            case 17:
                return new String[]{};
            case 18:
                return new String[]{};
            case 19:
                return new String[]{"I have a raincoat.#\u0645\u0646 \u06cc\u06a9 \u0628\u0627\u0631\u0627\u0646\u06cc \u062f\u0627\u0631\u0645.", "They\u2019re my sandals.#\u0622\u0646\u0647\u0627 \u0635\u0646\u062f\u0644 \u0647\u0627\u06cc \u0645\u0646 \u0647\u0633\u062a\u0646\u062f."};
            case 20:
                return new String[]{};
        }
        // Reached for any index without a case, because only the listed cases return inside the
        // switch; the result is empty, not null.
        return new String[]{};
    }

    /**
     * Lesson ids for group 2, with explicit cases for indexes 1 to 18. Values run from single
     * digits up into the 100s and are returned as written, order and all.
     */
    private int[] getGroupTwoIds(int index) {
        switch (index) {
            case 1:
                return new int[]{1, 5, 7, 9, 10, 12, 11, 117, 50, 52, 58};
            case 2:
                return new int[]{1, 103, 4, 7, 8, 10, 15, 16, 21};
            case 3:
                return new int[]{4, 6, 7, 9, 12, 15, 117, 16, 51};
            case 4:
                return new int[]{2, 6, 7, 10, 111, 12, 13, 14, 17, 18, 19};
            case 5:
                return new int[]{2, 4, 5, 7, 10, 15, 110, 12, 9, 57};
            case 6:
                return new int[]{1, 6, 7, 8, 11, 12, 17, 117, 53};
            case 7:
                return new int[]{2, 3, 4, 6, 8, 5, 13, 114, 15, 19, 60};
            case 8:
                return new int[]{5, 12, 13, 15, 17, 113, 16, 18, 20, 50};
            case 9:
                return new int[]{2, 4, 5, 6, 7, 8, 9, 19, 20, 50};
            case 10:
                return new int[]{1, 2, 4, 5, 6, 9, 10, 13, 16};
            case 11:
                return new int[]{1, 2, 3, 106, 5, 7, 11, 12, 4, 52, 54};
            case 12:
                return new int[]{3, 5, 8, 9, 10, 112, 15, 14, 55};
            case 13:
                return new int[]{1, 2, 3, 4, 7, 8, 11, 15, 18, 50, 57};
            case 14:
                return new int[]{5, 109, 7, 8, 2, 12};
            case 15:
                return new int[]{8, 4, 5, 10, 15, 17, 18, 19, 20, 55};
            case 16:
                return new int[]{1, 2, 15, 5, 6, 7, 8, 11, 12, 51};
            case 17:
                return new int[]{7, 2, 3, 4, 104, 5, 15, 108, 9, 12};
            case 18:
                return new int[]{1, 2, 104, 6, 7, 9, 10, 16, 57};
            // Fallback ids for group 2 outside 1..18. This list differs from the fallback used by
            // groups 1, 4 and 5, so an out-of-range index yields different data depending on the
            // group.
            default:
                return new int[]{1, 2, 3, 5, 6, 7, 11};
        }
    }

    /**
     * Sentences for group 2, covering the same indexes 1 to 18 as getGroupTwoIds and in the same
     * "English#translation" form as group 1.
     */
    private String[] getGroupTwoSentences(int index) {
        switch (index) {
            case 1:
                return new String[]{"She is sick.#\u0627\u0648 \u0628\u06cc\u0645\u0627\u0631 \u0627\u0633\u062a.", "my homework#\u062a\u06a9\u0627\u0644\u06cc\u0641 \u0645\u0646", "This is my map.#\u0627\u06cc\u0646 \u0646\u0642\u0634\u0647 \u0645\u0627\u0644 \u0645\u0646 \u0627\u0633\u062a."};
            case 2:
                return new String[]{};
            case 3:
                return new String[]{"a blue backpack#\u06cc\u06a9 \u06a9\u0648\u0644\u0647 \u067e\u0634\u062a\u06cc \u0622\u0628\u06cc \u0631\u0646\u06af"};
            case 4:
                return new String[]{};
            case 5:
                return new String[]{"I read a novel.#\u0645\u0646 \u06cc\u06a9 \u0631\u0645\u0627\u0646 \u0645\u06cc\u062e\u0648\u0627\u0646\u0645."};
            case 6:
                return new String[]{"I don\u2019t eat junk food.#\u0645\u0646 \u063a\u0630\u0627\u06cc \u0628\u062f\u0648\u0646 \u062e\u0627\u0635\u06cc\u062a \u0646\u0645\u06cc\u062e\u0648\u0631\u0645."};
            case 7:
                return new String[]{"She is driving a car.#\u0627\u0648 \u0645\u0634\u063a\u0648\u0644 \u0631\u0627\u0646\u0646\u062f\u06af\u06cc \u06a9\u0631\u062f\u0646 \u0628\u0627 \u0645\u0627\u0634\u06cc\u0646 \u0627\u0633\u062a."};
            case 8:
                return new String[]{"This is a big mall.#\u0627\u06cc\u0646 \u06cc\u06a9 \u0645\u0631\u06a9\u0632 \u062e\u0631\u06cc\u062f \u0628\u0632\u0631\u06af \u0627\u0633\u062a."};
            case 9:
                // The English part here ends in '?' and the second part ends in U+061F, the
                // Arabic-script question mark, so punctuation is not shared between the two sides
                // of the '#'.
                return new String[]{"When\u2019s your birthday?#\u062a\u0648\u0644\u062f\u062a \u0686\u0647 \u0645\u0648\u0642\u0639 \u0627\u0633\u062a\u061f"};
            case 10:
                return new String[]{};
            case 11:
                return new String[]{"He\u2019s not a soldier.#\u0627\u0648 \u0633\u0631\u0628\u0627\u0632 \u0646\u06cc\u0633\u062a.", "who is your lawyer?#\u0648\u06a9\u06cc\u0644 \u0634\u0645\u0627 \u0686\u0647 \u06a9\u0633\u06cc \u0627\u0633\u062a\u061f"};
            case 12:
                return new String[]{"I like literature.#\u0645\u0646 \u0627\u062f\u0628\u06cc\u0627\u062a \u0631\u0648 \u062f\u0648\u0633\u062a \u062f\u0627\u0631\u0645."};
            case 13:
                return new String[]{"It\u2019s fall.#\u0627\u06cc\u0646 \u0641\u0635\u0644 \u067e\u0627\u06cc\u06cc\u0632 \u0627\u0633\u062a.", "It\u2019s damp today.#\u0627\u0645\u0631\u0648\u0632 \u0647\u0648\u0627 \u0631\u0637\u0648\u0628\u062a \u062f\u0627\u0631\u062f."};
            case 14:
                return new String[]{};
            case 15:
                return new String[]{"Do you like tangerines?#\u0622\u06cc\u0627 \u0646\u0627\u0631\u0646\u06af\u06cc \u062f\u0648\u0633\u062a \u062f\u0627\u0631\u06cc\u061f"};
            case 16:
                return new String[]{"His fingers are short.#\u0627\u0646\u06af\u0634\u062a\u0627\u0646\u0634 \u06a9\u0648\u062a\u0627\u0647 \u0647\u0633\u062a\u0646\u062f."};
            case 17:
                return new String[]{};
            case 18:
                return new String[]{"She\u2019s jealous.#\u0627\u0648 \u062d\u0633\u0648\u062f \u0627\u0633\u062a."};
        }
        // Fallback for indexes outside 1..18; it returns an empty array, just as the other
        // sentence tables do.
        return new String[]{};
    }

    /**
     * Lesson ids for group 3, with explicit cases for indexes 1 to 13; any other index falls to
     * the default.
     */
    private int[] getGroupThreeIds(int index) {
        switch (index) {
            case 1:
                return new int[]{7, 3, 5, 6, 11, 13, 14, 52, 58};
            case 2:
                return new int[]{1, 2, 5, 7, 8, 10, 12, 13, 16, 51};
            case 3:
                return new int[]{3, 4, 5, 6, 7, 8, 10, 9, 14, 15, 11, 56};
            case 4:
                return new int[]{2, 3, 6, 7, 8, 10, 12, 13, 18, 112};
            case 5:
                return new int[]{4, 5, 7, 8, 11, 14, 17, 117, 19, 21, 51};
            case 6:
                return new int[]{3, 6, 11, 2, 14, 15, 18, 109};
            case 7:
                return new int[]{3, 4, 5, 7, 9, 102, 11, 14, 51};
            case 8:
                return new int[]{17, 3, 4, 5, 6, 11, 12, 14, 19, 23, 56};
            case 9:
                return new int[]{2, 4, 7, 108, 10, 13, 14, 50};
            case 10:
                return new int[]{102, 3, 6, 7, 8, 9, 13, 18, 15, 50, 58};
            case 11:
                return new int[]{4, 5, 6, 7, 10, 3, 14, 15, 16, 51, 57};
            case 12:
                return new int[]{1, 2, 5, 6, 9, 11, 13, 57};
            case 13:
                return new int[]{1, 4, 104, 5, 7, 8, 10, 13, 14, 17};
            // Values are returned exactly as written, and a repeated value stays repeated, because
            // getIndexes copies every element in order and does not remove duplicates.
            default:
                return new int[]{1, 5, 5, 7, 9, 11, 17, 18};
        }
    }

    /**
     * Sentences for group 3, covering indexes 1 to 13 to match getGroupThreeIds; cases 10 and 11
     * each return two entries.
     */
    private String[] getGroupThreeSentences(int index) {
        switch (index) {
            case 1:
                return new String[]{"This is a chimney.#\u0627\u06cc\u0646 \u06cc\u06a9 \u062f\u0648\u062f\u06a9\u0634 \u0627\u0633\u062a.", "Is your fireplace old?#\u0622\u06cc\u0627 \u0634\u0648\u0645\u06cc\u0646\u0647 \u0634\u0645\u0627 \u0642\u062f\u06cc\u0645\u06cc \u0627\u0633\u062a\u061f"};
            case 2:
                return new String[]{"Where\u2019s the fence?#\u062d\u0635\u0627\u0631 \u06a9\u062c\u0627\u0633\u062a\u061f"};
            case 3:
                return new String[]{"this is a nice hill.#\u0627\u06cc\u0646 \u06cc\u06a9 \u062a\u067e\u0647 \u0632\u06cc\u0628\u0627 \u0627\u0633\u062a."};
            case 4:
                return new String[]{"This is your ID card.#\u0627\u06cc\u0646 \u06a9\u0627\u0631\u062a \u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u0634\u0645\u0627\u0633\u062a."};
            case 5:
                return new String[]{"to grate some cheese#\u0645\u0642\u062f\u0627\u0631\u06cc \u067e\u0646\u06cc\u0631 \u0631\u0646\u062f\u0647 \u06a9\u0631\u062f\u0646"};
            case 6:
                return new String[]{};
            case 7:
                return new String[]{"some meteors#\u062a\u0639\u062f\u0627\u062f\u06cc \u0634\u0647\u0627\u0628 \u0633\u0646\u06af"};
            case 8:
                return new String[]{"He likes leopards.#\u0627\u0648 \u067e\u0644\u0646\u06af \u0647\u0627 \u0631\u0627 \u062f\u0648\u0633\u062a \u062f\u0627\u0631\u062f."};
            case 9:
                return new String[]{"science fiction movies#\u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc \u0639\u0644\u0645\u06cc \u062a\u062e\u06cc\u0644\u06cc"};
            case 10:
                return new String[]{"track and field events#\u0631\u0648\u06cc\u062f\u0627\u062f\u0647\u0627\u06cc \u062f\u0648 \u0645\u06cc\u062f\u0627\u0646\u06cc", "He kicked the ball.#\u0627\u0648 \u0628\u0647 \u062a\u0648\u067e \u0636\u0631\u0628\u0647 \u0632\u062f."};
            case 11:
                return new String[]{"to surf the internet#\u062c\u0633\u062a\u062c\u0648 \u06a9\u0631\u062f\u0646 \u062f\u0631 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", "He doesn\u2019t have any monitors.#\u0627\u0648 \u0647\u06cc\u0686 \u0645\u0627\u0646\u06cc\u062a\u0648\u0631\u06cc \u0646\u062f\u0627\u0631\u062f."};
            case 12:
                return new String[]{"I didn\u2019t type my reports.#\u0645\u0646 \u06af\u0632\u0627\u0631\u0634\u0627\u062a\u0645 \u0631\u0648 \u062a\u0627\u06cc\u067e \u0646\u06a9\u0631\u062f\u0645."};
            case 13:
                return new String[]{};
        }
        // Fallback for indexes outside 1..13; it returns an empty array.
        return new String[]{};
    }

    /**
     * Lesson ids for group 4, with cases 1 to 15. There is no default branch here; the fallback
     * sits after the switch, which has the same effect because every listed case returns.
     */
    private int[] getGroupFourIds(int index) {
        switch (index) {
            case 1:
                return new int[]{3, 6, 8, 9, 12, 14, 15, 17, 118, 20};
            case 2:
                return new int[]{2, 4, 8, 9, 11, 1, 15, 16, 17, 18, 51, 58};
            case 3:
                return new int[]{2, 4, 5, 7, 10, 13, 15, 50};
            case 4:
                return new int[]{3, 5, 6, 9, 10, 11, 13, 15, 17, 57};
            case 5:
                return new int[]{2, 6, 8, 15, 10, 13, 114, 16, 17, 58};
            case 6:
                return new int[]{1, 3, 5, 6, 7, 8, 10, 2, 15, 51};
            case 7:
                // This is the longest list in the class, with 14 ids, so callers must not assume
                // any fixed number of ids per lesson.
                return new int[]{1, 2, 3, 5, 6, 10, 11, 13, 18, 20, 51, 55, 56, 60};
            case 8:
                return new int[]{1, 3, 5, 7, 10, 13, 14, 18, 20, 51};
            case 9:
                return new int[]{3, 4, 5, 1, 10, 16, 14, 17, 52, 55};
            case 10:
                return new int[]{2, 6, 7, 8, 10, 11, 14, 52};
            case 11:
                return new int[]{2, 4, 7, 10, 14, 5, 15, 16, 19, 6, 109};
            case 12:
                return new int[]{2, 4, 14, 10, 11, 12, 51, 56};
            case 13:
                return new int[]{1, 3, 4, 5, 6, 7, 10, 12, 13, 15, 62, 57};
            case 14:
                return new int[]{3, 5, 7, 9, 13, 14, 53, 61, 57};
            case 15:
                return new int[]{3, 4, 5, 6, 9, 12, 13, 15, 58};
        }
        // Reached for any index outside 1..15; it is the same list used as the group 1 and group 5
        // fallback, so getIndexes(4, 99) yields [0, 1, 5, 6, 8, 7, 9].
        return new int[]{0, 1, 5, 6, 8, 7, 9};
    }

    /**
     * Sentences for group 4, covering indexes 1 to 15 to match getGroupFourIds; entries follow the
     * same single-'#' layout as the other groups.
     */
    private String[] getGroupFourSentences(int index) {
        switch (index) {
            case 1:
                // new String[0] creates an empty array just as {} does in the other tables, so
                // lessons 1 and 11 behave like any other lesson that has no sentences.
                return new String[0];
            case 2:
                return new String[]{"I hammered the nail.#\u0645\u06cc\u062e \u0631\u0627 \u06a9\u0648\u0628\u06cc\u062f\u0645.", "Where\u2019s my nail?#\u0645\u06cc\u062e \u0645\u0646 \u06a9\u062c\u0627\u0633\u062a\u061f"};
            case 3:
                return new String[]{"Is your chain gold?#\u0622\u06cc\u0627 \u0632\u0646\u062c\u06cc\u0631 \u0634\u0645\u0627 \u0637\u0644\u0627\u0633\u062a\u061f"};
            case 4:
                return new String[]{"She wears eccentric clothes.#\u0627\u0648 \u0644\u0628\u0627\u0633\u0647\u0627\u06cc \u063a\u06cc\u0631 \u0645\u0639\u0645\u0648\u0644 \u0645\u06cc \u067e\u0648\u0634\u062f."};
            case 5:
                return new String[]{"Did he touch his new tablet?#\u0622\u06cc\u0627 \u0627\u0648 \u062a\u0628\u0644\u062a \u062c\u062f\u06cc\u062f\u0634 \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0631\u062f\u061f"};
            case 6:
                return new String[]{"Don\u2019t produce much waste.#\u0632\u06cc\u0627\u062f \u0632\u0628\u0627\u0644\u0647 \u062a\u0648\u0644\u06cc\u062f \u0646\u06a9\u0646."};
            case 7:
                // The largest sentence list in the class, with four entries; the entry count per
                // lesson is not bounded by any check, so callers should size displays from the
                // array length.
                return new String[]{"sign language#\u0632\u0628\u0627\u0646 \u0627\u0634\u0627\u0631\u0647", "He has the measles.#\u0627\u0648 \u0633\u0631\u062e\u06a9 \u062f\u0627\u0631\u062f.", "He got the mumps.#\u0627\u0648 \u0627\u0648\u0631\u06cc\u0648\u0646 \u06af\u0631\u0641\u062a\u0647 \u0628\u0648\u062f.", "Her nose starts bleeding.#\u0628\u06cc\u0646\u06cc \u0627\u0634 \u062e\u0648\u0646\u0631\u06cc\u0632\u06cc \u0645\u06cc\u06a9\u0646\u062f."};
            case 8:
                return new String[]{"to consult a lawyer#\u0628\u0627 \u0648\u06a9\u06cc\u0644 \u0645\u0634\u0648\u0631\u062a \u06a9\u0631\u062f\u0646"};
            case 9:
                return new String[]{"on my way to home#\u062f\u0631 \u0645\u0633\u06cc\u0631\u0645 \u0628\u0647 \u0637\u0631\u0641 \u062e\u0627\u0646\u0647", "I live close to downtown.#\u0645\u0646 \u0646\u0632\u062f\u06cc\u06a9 \u0645\u0631\u06a9\u0632 \u0634\u0647\u0631 \u0632\u0646\u062f\u06af\u06cc \u0645\u06cc\u06a9\u0646\u0645."};
            case 10:
                return new String[]{"to do some experiments#\u0622\u0632\u0645\u0627\u06cc\u0634 \u06a9\u0631\u062f\u0646"};
            case 11:
                return new String[0];
            case 12:
                return new String[]{"a dedicated character#\u06cc\u06a9 \u0634\u062e\u0635\u06cc\u062a \u0641\u062f\u0627\u06a9\u0627\u0631", "James is very impatient.#\u062c\u06cc\u0645\u0632 \u062e\u06cc\u0644\u06cc \u0628\u06cc \u0635\u0628\u0631 \u0627\u0633\u062a."};
            case 13:
                return new String[]{"She\u2019s an observant supervisor.#\u0627\u0648 \u0646\u0627\u0638\u0631 \u062a\u06cc\u0632\u0628\u06cc\u0646\u06cc \u0627\u0633\u062a.", "My uncle is not a plumber.#\u0639\u0645\u0648\u06cc \u0645\u0646 \u0644\u0648\u0644\u0647 \u06a9\u0634 \u0646\u06cc\u0633\u062a."};
            case 14:
                return new String[]{"a concrete wall#\u062f\u06cc\u0648\u0627\u0631 \u0628\u062a\u0648\u0646\u06cc", "an interesting wooden fence#\u06cc\u06a9 \u062d\u0635\u0627\u0631 \u0686\u0648\u0628\u06cc \u062c\u0627\u0644\u0628", "Is your woolen blanket new?#\u0622\u06cc\u0627 \u067e\u062a\u0648\u06cc \u067e\u0634\u0645\u06cc \u0634\u0645\u0627 \u062c\u062f\u06cc\u062f \u0627\u0633\u062a\u061f"};
            case 15:
                return new String[]{"She was trying to slam the brakes.#\u0627\u0648 \u062a\u0644\u0627\u0634 \u0645\u06cc\u06a9\u0631\u062f \u062a\u0631\u0645\u0632 \u0628\u06af\u06cc\u0631\u062f.", "license plate#\u0634\u0645\u0627\u0631\u0647 \u067e\u0644\u0627\u06a9"};
        }
        // Fallback for indexes outside 1..15; it returns an empty array.
        return new String[]{};
    }

    /**
     * Lesson ids for group 5, with cases 1 to 13 and a fallback after the switch, laid out the
     * same way as group 4.
     */
    private int[] getGroupFiveIds(int index) {
        switch (index) {
            case 1:
                return new int[]{1, 4, 6, 8, 10, 11, 13, 14, 52};
            case 2:
                return new int[]{1, 3, 7, 9, 11, 13, 52};
            case 3:
                return new int[]{1, 5, 4, 6, 8, 10, 11, 12, 51};
            case 4:
                return new int[]{1, 3, 5, 7, 9, 10, 12, 13, 50};
            case 5:
                return new int[]{2, 3, 5, 8, 9, 11, 1, 13, 52};
            case 6:
                return new int[]{1, 2, 4, 5, 7, 8, 11, 14, 13, 50};
            case 7:
                return new int[]{3, 4, 7, 9, 11, 12, 13, 61, 10};
            case 8:
                return new int[]{1, 3, 6, 7, 2, 11, 12, 13, 50};
            case 9:
                return new int[]{1, 3, 5, 6, 11, 7, 13, 15};
            case 10:
                return new int[]{1, 3, 4, 5, 6, 7, 10, 12, 54};
            case 11:
                return new int[]{2, 5, 6, 9, 10, 11, 54};
            case 12:
                // Ids are returned as listed, and a value appearing twice reaches getIndexes
                // twice, because the copy loop adds every element.
                return new int[]{3, 4, 5, 7, 8, 9, 11, 8, 14, 50};
            case 13:
                return new int[]{2, 1, 4, 6, 7, 10, 9, 11, 13, 14, 50};
        }
        // Reached for indexes outside 1..13; it is the same fallback list as groups 1 and 4.
        return new int[]{0, 1, 5, 6, 8, 7, 9};
    }

    /**
     * Sentences for group 5, covering indexes 1 to 13; every listed case except 9 has at least one
     * entry, and case 7 has two.
     */
    private String[] getGroupFiveSentences(int index) {
        switch (index) {
            case 1:
                return new String[]{"to be suitable for someone#\u0628\u0631\u0627\u06cc \u0634\u062e\u0635\u06cc \u0645\u0646\u0627\u0633\u0628 \u0628\u0648\u062f\u0646"};
            case 2:
                return new String[]{"to apply for a job#\u0628\u0631\u0627\u06cc \u0634\u063a\u0644\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u06a9\u0631\u062f\u0646"};
            case 3:
                return new String[]{"serious property damage#\u062e\u0633\u0627\u0631\u062a \u0645\u0627\u0644\u06cc \u062c\u062f\u06cc"};
            case 4:
                return new String[]{"to be enthusiastic#\u0645\u0634\u062a\u0627\u0642 \u0628\u0648\u062f\u0646"};
            case 5:
                return new String[]{"to increase#\u0627\u0641\u0632\u0627\u06cc\u0634 \u06cc\u0627\u0641\u062a\u0646"};
            case 6:
                return new String[]{"to improve#\u0628\u0647\u0628\u0648\u062f \u06cc\u0627\u0641\u062a\u0646"};
            case 7:
                return new String[]{"This hotel is quite glamorous and stunning.#\u0627\u06cc\u0646 \u0647\u062a\u0644 \u062e\u06cc\u0644\u06cc \u0628\u0627\u0634\u06a9\u0648\u0647 \u0648 \u062c\u0630\u0627\u0628 \u0627\u0633\u062a.", "unique facility#\u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0628\u06cc \u0646\u0638\u06cc\u0631"};
            case 8:
                return new String[]{"life imprisonment#\u062d\u0628\u0633 \u0627\u0628\u062f"};
            case 9:
                return new String[]{};
            case 10:
                return new String[]{"disease prevention#\u067e\u06cc\u0634\u06af\u06cc\u0631\u06cc \u0627\u0632 \u0628\u06cc\u0645\u0627\u0631\u06cc"};
            case 11:
                return new String[]{"to seek solace#\u0622\u0631\u0627\u0645\u0634 \u0631\u0627 \u062c\u0633\u062a\u062c\u0648 \u06a9\u0631\u062f\u0646"};
            case 12:
                return new String[]{"an incomplete plot#\u062f\u0627\u0633\u062a\u0627\u0646 \u0646\u0627\u062a\u0645\u0627\u0645"};
            case 13:
                return new String[]{"to combine#\u062a\u0631\u06a9\u06cc\u0628 \u06a9\u0631\u062f\u0646"};
        }
        // Fallback for indexes outside 1..13; it returns an empty array.
        return new String[]{};
    }

    // Each entry is "English text#Persian translation"; null for an unknown group.
    public String[] getSentences(int groupId, int index) {
        // It stays null when groupId matches none of the five cases, and that null is what the
        // method returns for an unknown group.
        String[] sentences = null;
        // Dispatches only on groupId and passes index through unchecked; range handling for index
        // is left to each group's table, which falls back to an empty array.
        switch (groupId) {
            case 1:
                sentences = getGroupOneSentences(index);
                break;
            case 2:
                sentences = getGroupTwoSentences(index);
                break;
            case 3:
                sentences = getGroupThreeSentences(index);
                break;
            case 4:
                sentences = getGroupFourSentences(index);
                break;
            case 5:
                sentences = getGroupFiveSentences(index);
                break;
        }
        // For groupId 1 to 5 the value is never null, because every group table returns an array
        // on every path; it may be empty, for example getSentences(2, 2).
        return sentences;
    }

    /**
     * Returns the lesson ids for a group and index as a new, modifiable list, or null when groupId
     * is not 1 to 5. It uses the same group dispatch as getSentences, so a given (groupId, index)
     * pair addresses the same lesson in both lookups.
     */
    public ArrayList<Integer> getIndexes(int groupId, int index) {
        // Left null only when no group case matches; each group id table returns a non-null array
        // for any index.
        int[] intArr = null;
        // As in getSentences, there is no default case, so an unknown group skips all assignments
        // and falls through to the null check below.
        switch (groupId) {
            case 1:
                intArr = getGroupOneIds(index);
                break;
            case 2:
                intArr = getGroupTwoIds(index);
                break;
            case 3:
                intArr = getGroupThreeIds(index);
                break;
            case 4:
                intArr = getGroupFourIds(index);
                break;
            case 5:
                intArr = getGroupFiveIds(index);
                break;
        }
        // This check is the only way the method returns null; an out-of-range index within a valid
        // group still returns that group's fallback list instead.
        if (intArr == null) {
            return null;
        }
        // A new list is built on each call, so callers may add to it, remove from it or reorder it
        // without affecting later lookups.
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        // Each int is boxed and appended in array order, with repeats kept; for example,
        // getIndexes(1, 8) yields [1, 2, 3, 106, 7].
        for (int i : intArr) {
            integerArrayList.add(i);
        }
        // The list holds one element per array entry, so its size equals the table's array length,
        // such as 14 for getIndexes(4, 7).
        return integerArrayList;
    }

}
