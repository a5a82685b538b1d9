/*
 * Supplies one pager page per title. When pageType is 1, each page is a lesson page numbered by
 * its 1-based position. Otherwise it is an exercise page whose number is 101 plus the id stored at
 * the same position in pageIds.
 */
package alviro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.lesson.LessonPageFragment;
import app.lesson.ExerciseFragment;

import java.util.ArrayList;

public class LessonPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private ArrayList<Integer> pageIds;
    private int pageType;

    LessonPagerAdapter(FragmentManager fm, ArrayList<String> titles, int pageType, ArrayList<Integer> pageIds) {
        super(fm);
        this.titles = titles;
        this.pageType = pageType;
        this.pageIds = pageIds;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {

        if(pageType == 1)
            return LessonPageFragment.newInstance(titles.get(position), position+1);
        else {

            int id = pageIds.get(position);
            // For example, an id of 4 gives exercise number 105.
            return ExerciseFragment.newInstance(titles.get(position), 100 + id + 1);
        }
    }
}
