/*
 * Shows the mission list of the word puzzle for one of five levels and lets the player switch
 * level from an expandable menu. onCreate reads the stored level, highlights its menu button and,
 * once the list has been laid out, builds a four-column grid adapter sized from the list's width.
 * Choosing another level runs a chain of animation callbacks: onMenuClick slides the list out,
 * hideLevelContent shows the spinner and waits 700 ms, and showLevelContent reloads the adapter
 * and swaps the caption through showLevelTitle. onActivityResult passes results from the game
 * screens back into the adapter.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class WordPuzzleMissionsB extends SettingsActivity {


    private ProgressBar progressBar;
    private ExpandableLayout expandLayout;
    private MyTextViewClickable selectLevelButton;
    /**
     * One button per level; index i holds level i + 1, and the same number is stored as the
     * button's tag for onMenuClick.
     */
    private final MyTextViewClickable[] levelButtons = new MyTextViewClickable[5];
    private RecyclerView recyclerView;
    /**
     * Mission count per level, indexed by level - 1, so levels run 1 to 5; the multiplayer screen
     * compares its solved count with the same entry to detect the end of a level.
     */
    public static final int[] WORD_COUNTS = {34, 39, 29, 33, 22};
    /**
     * 1-based level currently shown; it indexes WORD_COUNTS and LEVEL_TITLES after subtracting
     * one.
     */
    int currentLevel = 1;
    /**
     * Created only inside the first global-layout callback, so it is null until the list has been
     * measured.
     */
    private WordPuzzleMissionsAdapter puzzleAdapter;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_puzzle_missions);

        (findViewById(R.id.btn_back)).setOnClickListener(this::goBack);

        MyTextView titleView = findViewById(R.id.tv_title);
        titleView.setText("Word Puzzle 2");

        SharedPreferences prefs = getSharedPreferences("SH_SENTENCE_GAME", MODE_PRIVATE);
        // Falls back to level 1 when nothing is stored; the value is used as a 1-based index into
        // five-entry arrays below.
        currentLevel = prefs.getInt("LEVEL_PUZZLE_KEK", 1);

        for (int i = 0; i < 5; i++) {
            // Buttons are looked up by resource name, so the layout must define btn_level_1 to
            // btn_level_5.
            levelButtons[i] = findViewById(getResources().getIdentifier("btn_level_" + (i + 1), "id", G.context.getPackageName()));
            if (i == (currentLevel - 1)) {
                levelButtons[i].setBackgroundResource(R.drawable.bg_select_level_sentence_game);
            }

            levelButtons[i].setTag(i + 1);
            levelButtons[i].setOnClickListener(levelClickListener);
        }

        progressBar = findViewById(R.id.progressbar);
        expandLayout = findViewById(R.id.expand_layout);
        selectLevelButton = findViewById(R.id.btn_select_level);
        // The caption is a fixed prefix followed by the title of the current level.
        selectLevelButton.setText("سطح " + LEVEL_TITLES[currentLevel - 1]);
        selectLevelButton.setOnClickListener(this::toggleLevelMenu);

        expandLayout.setOnClickListener(null);
        recyclerView = findViewById(R.id.recyclerview);

        ArrayList<String> missions = new ArrayList<>();
        for (int i = 0; i < WORD_COUNTS[currentLevel - 1]; i++)
            missions.add((i + 1) + "");


        // The adapter needs the laid-out width of the list to size its cells
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this setup run once; later layout passes would
                // otherwise rebuild the adapter each time.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = recyclerView.getWidth();
                puzzleAdapter = new WordPuzzleMissionsAdapter(WordPuzzleMissionsB.this, width, currentLevel);
                GridLayoutManager mLayoutManager = new GridLayoutManager(G.context, 4);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(puzzleAdapter);

                YoYo.with(Techniques.SlideInUp).duration(400).playOn(recyclerView);
            }
        });

    }

    /**
     * Runs when the caption's slide-out ends, so the text changes while it is off screen and then
     * slides back in.
     */
    private void showLevelTitle(int currentLevel, Animator animator) {
        selectLevelButton.setText("سطح " + LEVEL_TITLES[currentLevel - 1]);
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(selectLevelButton);
    }

    private void showLevelContent(int level) {
        // Reads the field rather than the parameter; onMenuClick sets currentLevel before starting
        // the chain, so both hold the same level.
        puzzleAdapter.setLevel(currentLevel);

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400).playOn(recyclerView);
        YoYo.with(Techniques.SlideOutUp).duration(300)
                .onEnd(animator -> showLevelTitle(level, animator))
                .playOn(selectLevelButton);

    }

    /**
     * INVISIBLE keeps the list's space in the layout while the spinner shows, and scrolling to the
     * top makes the new level open at its first mission.
     */
    private void hideLevelContent(int level, Animator animator) {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.scrollToPosition(0);

        // The spinner stays up for 700 ms before the list is refilled and slid back in.
        new Handler().postDelayed(() -> showLevelContent(level), 700);
    }

    private void goBack(View v) {
        finish();
    }

    private void toggleLevelMenu(View v) {
        // Opens the level menu when it is closed and closes it when it is open.
        if (expandLayout.isExpanded()) {
            expandLayout.collapse();
        } else {
            expandLayout.expand();
        }
    }

    private final View.OnClickListener levelClickListener = this::onMenuClick;

    @SuppressLint("SetTextI18n")
    private void onMenuClick(View view) {
        // Tags were set to 1..5 in onCreate, so this is the 1-based level.
        int selectedLevel = (int) view.getTag();
        // Picking the level already shown skips the reload and only closes the menu.
        if (selectedLevel != currentLevel) {
            currentLevel = selectedLevel;

            // All highlights are cleared before the clicked button gets one, so exactly one level
            // button stays highlighted.
            for (MyTextViewClickable levelButton : levelButtons) {
                levelButton.setBackgroundResource(0);
            }

            ((MyTextViewClickable) view).setBackgroundResource(R.drawable.bg_select_level_sentence_game);
            YoYo.with(Techniques.SlideOutDown).duration(400)
                    .onEnd(animator -> hideLevelContent(selectedLevel, animator))
                    .playOn(recyclerView);

        }
        expandLayout.collapse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results leave the list unchanged.
        if (resultCode == RESULT_OK) {
            // Request code 1001 just reloads the current level; any other OK result carries the
            // player's progress under "FF", as set by WordPuzzleMultiPlayer.returnResult, with 1
            // used when the extra is absent.
            if (requestCode == 1001) {
                puzzleAdapter.setLevel(currentLevel);
            } else {
                int unlockedMissions = data.getIntExtra("FF", 1);
                Log.i("dddd", "resultActivity " + unlockedMissions);
                puzzleAdapter.setUnlockedMissions(unlockedMissions);
            }
        }
    }
}
