/*
 * Supplies the five pages of a pager: the word and grammar lesson lists, then favorite idioms,
 * proverbs and the game menu.
 */
package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class LessonPagerAdapter extends FragmentPagerAdapter {
    public LessonPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return 5; // Number of fragments
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return LessonListFragment.newInstance("word_lessons");
            case 1: return LessonListFragment.newInstance("grammar_lessons");
            case 2: return FavoriteIdiomFragment.newInstance();
            case 3: return ProverbsFragment.newInstance();
            // Any position from 4 up falls to the game menu page, while getCount limits positions
            // to 0 through 4.
            case 4: default: return GameMenuFragment.newInstance();
        }
    }

}
