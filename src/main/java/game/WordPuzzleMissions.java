/*
 * Shows the word puzzle's mission pages with a row of page-indicator squares. It opens on the page
 * holding the stored mission count and keeps one highlighted square in step with the pager. When a
 * game screen returns RESULT_OK with an "FF" extra, it rebuilds the pages at the new position.
 */
package game;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;

import common.GameSettings;
import common.MissionPagerAdapter;

import utility.G;

public class WordPuzzleMissions extends SettingsActivity {
    private ViewPager pager;

    /**
     * currentPage is the page computed from a mission count; lastPage is the highlighted square,
     * updated by the page listener.
     */
    private int currentPage;
    private int lastPage;


    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WordPuzzleMissions.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.i("ssss", "" + displayMetrics.widthPixels);
        return displayMetrics.widthPixels;
    }

    private void setupPages(int missionNo) {
        MissionPagerAdapter adapter = new MissionPagerAdapter(getSupportFragmentManager(), getScreenWidth());
        pager.setAdapter(adapter);
        // Sixteen missions per page: mission 16 gives ceil(1.0) - 1 = page 0, and mission 17 gives
        // ceil(1.0625) - 1 = page 1.
        double pages = missionNo / 16.0;
        currentPage = (int) Math.ceil(pages) - 1;
        Log.i("ssss", pages + " : " + currentPage);
        pager.setCurrentItem(currentPage, true);
    }

    private void exitMissions(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            Log.i("ssss", "activity result" + data.getIntExtra("FF", 1));
            // A new adapter puts the pager on page 0 without telling the page listener, so the
            // move to page 0 is made here first, where the listener sees it.
            pager.setCurrentItem(0, false);
            setupPages(data.getIntExtra("FF", 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_puzzle_missions);
        ((MyTextView) findViewById(R.id.tv_title)).setText("حدس کلمات 2");
        findViewById(R.id.btn_back).setOnClickListener(v -> exitMissions(v));

        // Reads the count stored under the first level's key, defaulting to 1.
        int missionsCount = getSharedPreferences(GameSettings.PREFS_NAME, 0).getInt(WordPuzzleMissionsAdapter.missionPrefKeys[0], 1);

        pager = findViewById(R.id.view_pager);
        setupPages(missionsCount);
        lastPage = currentPage;


        LinearLayout squareParent = findViewById(R.id.square_parent);

        // Ten indicator squares are added, and only the one at currentPage starts highlighted.
        for (int i = 0; i < 10; i++) {
            TextView txtSquare = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squareParent, false);
            if (i == currentPage) {
                txtSquare.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
            squareParent.addView(txtSquare);
        }


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Moves the highlight from the previous square to the new one; a position of ten or
            // more has no square, so getChildAt returns null.
            @Override
            public void onPageSelected(int position) {
                ((TextView) squareParent.getChildAt(lastPage)).setBackgroundColor(getResources().getColor(R.color.light_gray_2));
                ((TextView) squareParent.getChildAt(position)).setBackgroundColor(getResources().getColor(R.color.main_color));
                lastPage = position;

            }
        });


    }

}
