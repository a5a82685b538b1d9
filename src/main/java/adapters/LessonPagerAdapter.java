package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.data.WordItem;

import java.util.ArrayList;

import lesson_detail.WordPageFragment;

/**
 * The pages of lesson_detail.LessonActivity: one page per word of the lesson, then the completion
 * page.
 */
public class LessonPagerAdapter extends FragmentPagerAdapter {

    /**
     * Told by LessonActivity when a display setting changes; the word pages register through
     * LessonActivity.addListener.
     */
    public interface ItemListener {
        void onMeanChanged(boolean mean);

        void onSoundChanged(boolean sound);

        void onPhoneticChanged(boolean phonetic);
    }

    private ArrayList<WordItem> items;
    /**
     * Passed to every word page, but not to the completion page.
     */
    private final int pageWidth;

    public LessonPagerAdapter(FragmentManager fm, ArrayList<WordItem> items, int pageWidth) {
        super(fm);
        this.items = items;
        this.pageWidth = pageWidth;
    }

    @Override
    public int getCount() {
        // One page more than the words, for the completion page. An empty list gives only that
        // page.
        return items.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < items.size()) {
            return WordPageFragment.newInstance(position, items.get(position), pageWidth);
        }
        // The completion page is given the number of words.
        return WordPageFragment.newEndInstance(items.size());
    }

    /**
     * Takes the items with their new display flags; pages made from now on use them, pages already
     * made follow the change through ItemListener.
     */
    public void updateItems(ArrayList<WordItem> items) {
        // The list is held, not copied. With the default getItemPosition, this only changes the
        // page count.
        this.items = items;
        notifyDataSetChanged();
    }
}
