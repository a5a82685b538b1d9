package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

import app.quiz.ChoiceQuizFragment;
import app.quiz.DragMatchFragment;
import app.quiz.ImageChoiceFragment;
import app.quiz.ImageChoiceFragment2;
import app.quiz.LetterPuzzleFragment;
import app.quiz.ListenChoiceFragment;
import app.quiz.MatchPictureFragment;
import app.quiz.MultipleChoiceFragment;
import app.quiz.SentenceBuildFragment;
import app.quiz.SentenceBuildFragment2;
import app.quiz.SpellingQuizFragment;
import app.quiz.TrueFalseFragment;
import atlas.english.learn.com.R;
import exam.ExamFinishFragment;
import finishtest.FinishTestFragment;

/**
 * Pages of a quiz run, one per "type-index" item (type N is layout type_N and table q_N). For the
 * placement test ("test_level") and the exam ("exam") one result page follows the questions.
 * The static fields are read by the question pages when they are created.
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {

    /**
     * These are static so the question pages can read them. Each new adapter overwrites the values
     * of the previous run.
     */
    public static int currentLevel, currentUnit;
    /**
     * Empty means a lesson quiz with no result page. "exam" adds ExamFinishFragment, and any other
     * value adds FinishTestFragment.
     */
    public static String levelType = "";

    // The prompt shown above a question, indexed by its type - 1
    public static final int[] QUESTION_PROMPTS = {
            R.string.quiz_prompt_1, R.string.quiz_prompt_2, R.string.quiz_prompt_3,
            R.string.quiz_prompt_4, R.string.quiz_prompt_5, R.string.quiz_prompt_6,
            R.string.quiz_prompt_7, R.string.quiz_prompt_8, R.string.quiz_prompt_9,
            R.string.quiz_prompt_10, R.string.quiz_prompt_11, R.string.quiz_prompt_12
    };

    private final ArrayList<String> items = new ArrayList<>();

    /**
     * levelAndUnit holds the level at index 0 and the unit at index 1. The items are copied, so
     * addQuestion leaves the caller's array unchanged.
     */
    public QuestionPagerAdapter(FragmentManager fm, int[] levelAndUnit, String[] items, String levelType) {
        // The old behaviour calls setUserVisibleHint on the page that becomes current.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        currentLevel = levelAndUnit[0];
        currentUnit = levelAndUnit[1];
        QuestionPagerAdapter.levelType = levelType;
        Collections.addAll(this.items, items);
    }

    // A wrongly answered item is asked again at the end
    public void addQuestion(String item) {
        items.add(item);
        // The result page, when there is one, always sits at items.size(), so it moves one place
        // back behind the added item.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 10 items give 10 pages in a lesson and 11 when a result page follows.
        return levelType.equals("") ? items.size() : items.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        // This is only reached when levelType is not empty, because getCount then allows the extra
        // position.
        if (position == items.size())
            return levelType.equals("exam") ? ExamFinishFragment.newInstance() : FinishTestFragment.newInstance();
        // An item such as "3-12" gives type 3 and index 12. An item with no '-' or with a
        // non-numeric part throws.
        String[] parts = items.get(position).split("-");
        int index = Integer.parseInt(parts[1]);
        switch (Integer.parseInt(parts[0])) {
            case 1:
                return ImageChoiceFragment2.newInstance(index);
            case 2:
                return MultipleChoiceFragment.newInstance(index);
            case 3:
                return ImageChoiceFragment.newInstance(index);
            case 4:
                return ListenChoiceFragment.newInstance(index);
            case 5:
                return SentenceBuildFragment2.newInstance(index);
            case 6:
                return SpellingQuizFragment.newInstance(index);
            case 7:
                return LetterPuzzleFragment.newInstance(index);
            case 8:
                return TrueFalseFragment.newInstance(index);
            case 9:
                return MatchPictureFragment.newInstance(index);
            case 10:
                return DragMatchFragment.newInstance(index);
            case 11:
                return ChoiceQuizFragment.newInstance(index);
            default:
                // Type 12 and any unknown type both show SentenceBuildFragment.
                return SentenceBuildFragment.newInstance(index);
        }
    }
}
