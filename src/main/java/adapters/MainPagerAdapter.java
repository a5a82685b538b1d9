package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.LessonHomeFragment;
import app.fragments.SettingsFragment;
import app.fragments.StatusFragment;

/**
 * Pages of the main screen, in the order of its bottom tabs: settings, lessons (the start page) and
 * analysis.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return SettingsFragment.newInstance();
            case 1: return LessonHomeFragment.newInstance();
            case 2: default: return StatusFragment.newInstance();
        }
    }
}
