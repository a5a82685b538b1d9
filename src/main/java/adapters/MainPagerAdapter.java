package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.HomeFragment;
import app.fragments.LessonHomeFragment;
import app.fragments.SettingsFragment;
import app.fragments.StatusFragment;

/**
 * Pages of the main screen, in the order of its bottom tabs: settings, lessons (the start page),
 * analysis and the home menu.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the four cases of getItem and the bottom tabs.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return SettingsFragment.newInstance();
            case 1: return LessonHomeFragment.newInstance();
            case 2: return StatusFragment.newInstance();
            // Position 3, and any position outside 0 to 3, gives the home menu.
            case 3: default: return HomeFragment.newInstance();
        }
    }
}
