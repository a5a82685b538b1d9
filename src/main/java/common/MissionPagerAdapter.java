/*
 * Splits the level-1 mission count from WordPuzzleMissionsB into pages and builds each page as a
 * fragment holding a four-column grid of mission cells. The page number and screen width travel in
 * fragment arguments. Each page reads the stored progress from shared preferences and marks its
 * cells as done, current or locked. A click either opens WordPuzzleMultiPlayer or shows a warning.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import game.WordPuzzleMissionsAdapter;
import game.WordPuzzleMissionsB;
import game.WordPuzzleMultiPlayer;

import utility.G;

/**
 * Pages of the level 1 word-puzzle missions for WordPuzzleMissions, 16 missions a page in rows of
 * four. Missions up to the stored progress are playable, by two players on this device.
 */
public class MissionPagerAdapter extends FragmentStatePagerAdapter {
    private static final int PER_PAGE = 16;
    private final int screenWidth;

    public MissionPagerAdapter(FragmentManager fm, int screenWidth) {
        // Only the visible page is resumed; the other pages are held at a lower lifecycle state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        // Ceiling division: 40 missions give (40 + 15) / 16 = 3 pages, with the last one partly
        // filled; a count of 0 gives no pages.
        return (WordPuzzleMissionsB.WORD_COUNTS[0] + PER_PAGE - 1) / PER_PAGE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        MissionPage page = new MissionPage();
        Bundle args = new Bundle();
        // The values go in arguments so that a page rebuilt by the state adapter still knows its
        // number and width.
        args.putInt("PAGE", position);
        args.putInt("WIDTH", screenWidth);
        page.setArguments(args);
        return page;
    }

    public static class MissionPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int page = requireArguments().getInt("PAGE");
            int margin = G.getDimensionPx(R.dimen.padding_5);
            // Each cell takes a quarter of the width minus its two side margins, so four cells
            // with their margins fill the row: width 1080 and margin 10 give 250, and 4 × (250 +
            // 20) = 1080.
            int cell = requireArguments().getInt("WIDTH") / 4 - 2 * margin;
            // Progress defaults to 1 when nothing is stored, so mission 1 is open before any
            // progress is saved.
            int unlocked = G.context.getSharedPreferences(GameSettings.PREFS_NAME, Context.MODE_PRIVATE)
                    .getInt(WordPuzzleMissionsAdapter.missionPrefKeys[0], 1);

            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(4);
            // With 40 missions, page 2 runs from mission 33 to min(48, 40) = 40.
            int last = Math.min((page + 1) * PER_PAGE, WordPuzzleMissionsB.WORD_COUNTS[0]);
            for (int mission = page * PER_PAGE + 1; mission <= last; mission++) {
                View v = inflater.inflate(R.layout.word_puzzle_game_missions_btn, grid, false);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(cell, cell);
                params.setMargins(margin, margin, margin, margin);
                v.setLayoutParams(params);
                ((MyTextView) v.findViewById(R.id.btn)).setText("" + mission);
                AppCompatImageView tick = v.findViewById(R.id.tick);
                MyLinearLayout parent = v.findViewById(R.id.parent);
                if (mission <= unlocked) {
                    parent.setBackgroundResource(R.drawable.bg_green_padding_5);
                    // Missions below the progress get a tick, and the mission equal to it gets no
                    // image because resource 0 clears it; higher missions show a lock in the else
                    // branch.
                    tick.setImageResource(mission == unlocked ? 0 : R.drawable.tick_toast);
                } else {
                    parent.setBackgroundResource(R.drawable.bg_radios_white);
                    tick.setImageResource(R.drawable.lock);
                }
                final int number = mission;
                // The click uses the progress value read when this page was built.
                parent.setOnClickListener(view -> openMission(number, unlocked));
                grid.addView(v);
            }
            return grid;
        }

        private void openMission(int mission, int unlocked) {
            SettingsActivity activity = (SettingsActivity) requireActivity();
            if (mission <= unlocked) {
                Intent intent = new Intent(activity, WordPuzzleMultiPlayer.class);
                // The game takes the 0-based mission index and level 1.
                intent.putExtra("MISSIONS_KEY", mission - 1);
                intent.putExtra("LEVEL_KEY", 1);
                // Request code 100 identifies this launch when the result comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(intent, 100);
            } else activity.showToast2("دروس بدون قفل را انتخاب کنید!", R.drawable.warning, 0);
        }
    }
}
