/*
 * Supplies one QuizQuestionFragment per question row, giving page i the row at index i and the
 * 1-based question number i + 1; the page count is simply the number of rows.
 */
package analyze;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ui.QuizQuestionFragment;

import java.util.ArrayList;

public class ExamPageAdapter extends FragmentPagerAdapter {
 private ArrayList<String> words;



    ExamPageAdapter(FragmentManager fm, ArrayList<String> words) {
        super(fm);
        this.words = words;
    }


    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Fragment getItem(int i) {
        return QuizQuestionFragment.newInstance(words.get(i), (i+1));
    }

}
