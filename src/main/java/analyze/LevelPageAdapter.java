/*
 * Supplies one WordAnalysisFragment per WordItem, passing each fragment its page index and item.
 * Unlike ExamPageAdapter, the constructor takes the list first and the FragmentManager second.
 */
package analyze;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.data.WordItem;

import ui.WordAnalysisFragment;

import java.util.ArrayList;

public class LevelPageAdapter extends FragmentPagerAdapter {
 private ArrayList<WordItem> items;



    LevelPageAdapter( ArrayList<WordItem> items ,FragmentManager fm) {
        super(fm);
         this.items = items;
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int i) {
        return WordAnalysisFragment.newInstance(i,items.get(i));
    }

}
