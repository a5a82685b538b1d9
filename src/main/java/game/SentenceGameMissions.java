/*
 * Shows the sentence-game lessons of one level in a list and lets the player switch among five
 * levels from a collapsible picker. The starting level comes from preferences. Picking another
 * level slides the list out, shows a progress bar, waits one second, then loads that level's
 * lessons from AppDatabase into the same SentenceLessonAdapter and swaps the picker title.
 * prefsFileName and keyPrefix name where SentenceGameActivity stores per-lesson statuses, and
 * onActivityResult reloads the list on RESULT_OK so those changes appear.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;
import custom_clsses.RecyclerViewAnimation;

import app.data.AppDatabase;

import model.Lesson;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

@SuppressLint("Registered")
public class SentenceGameMissions extends SettingsActivity {
    private RecyclerViewAnimation recyclerView;
    private int selectedLevel;
    private SentenceLessonAdapter adapter;
    private ExpandableLayout expandLayout;
    private MyTextViewClickable selectLevelButton;
    private ProgressBar progressBar;
    /**
     * Buttons for levels 1 to 5; each carries its level as an Integer tag, which onLevelSelected
     * reads.
     */
    private final MyTextViewClickable[] levelButtons = new MyTextViewClickable[5];
    /**
     * Shared with SentenceGameActivity, which builds status keys from keyPrefix, a group and a
     * lesson number.
     */
    public static String prefsFileName = "aslkiiiopwpeee", keyPrefix = "qweppoio";
    @SuppressLint("SetTextI18n")
    private View.OnClickListener levelClickListener; // Declare the field for the click listener

    /**
     * The listener is created in the constructor so it already exists when onCreate hands it to
     * the level buttons.
     */
    public SentenceGameMissions() {
        this.levelClickListener = view -> onLevelSelected(view);
    }

    /**
     * Called when the title's slide-out ends: sets the title for level i from LEVEL_TITLES at i -
     * 1 and slides it back in.
     */
    private void showLevelTitle(int i, Animator animator) {
        selectLevelButton.setText("سطح " + LEVEL_TITLES[i - 1]);
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(selectLevelButton);
    }

    /**
     * Runs after the one-second delay: replaces the adapter's lessons with level i's, swaps the
     * progress bar for the list, and changes the title through a slide-out whose end calls
     * showLevelTitle.
     */
    private void loadLevel(int i) {
        ArrayList<Lesson> lessons = AppDatabase.getInstance(G.context).getMissionLessons(i);
        adapter.updateLessons(lessons);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400).playOn(recyclerView);
        YoYo.with(Techniques.SlideOutUp).duration(300).onEnd(animator -> showLevelTitle(i, animator)).playOn(selectLevelButton);
    }

    /**
     * Runs once the list has slid out: shows the progress bar, hides the list and scrolls it to
     * the top so the new level starts at its first lesson, then schedules loadLevel after 1000 ms.
     */
    private void onLevelHidden(int i, Animator animator) {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.scrollToPosition(0);
        new Handler().postDelayed(() -> loadLevel(i), 1_000);
    }

    /**
     * Reloads only when the tapped level differs from the current one, and the picker collapses
     * either way. All button backgrounds are cleared before the tapped one is highlighted, so
     * exactly one button shows as selected.
     */
    private void onLevelSelected(View view) {
        int selectedLevel = (int) view.getTag();
        if (selectedLevel != this.selectedLevel) {
            this.selectedLevel = selectedLevel;
            for (MyTextViewClickable button : levelButtons) {
                button.setBackgroundResource(0);
            }
            ((MyTextViewClickable) view).setBackgroundResource(R.drawable.bg_select_level_sentence_game);
            YoYo.with(Techniques.SlideOutDown).duration(400).onEnd(animator -> onLevelHidden(selectedLevel, animator)).playOn(recyclerView);
        }
        expandLayout.collapse();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence_game_missions);
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackClicked(view));
        ((MyTextView) findViewById(R.id.tv_title)).setText("Sentence Making");
        // The stored level defaults to 1 and must lie between 1 and 5, since it picks both the
        // highlighted button and the LEVEL_TITLES entry at selectedLevel - 1.
        selectedLevel = getSharedPreferences("SH_SENTENCE_GAME", MODE_PRIVATE).getInt("LEVEL_SENTENCE_KEK", 1);
        for (int i = 0; i < 5; i++) {
            // Looks up btn_level_1 to btn_level_5 by resource name, and tags each with its 1-based
            // level.
            levelButtons[i] = findViewById(getResources().getIdentifier("btn_level_" + (i + 1), "id", G.context.getPackageName()));
            if (i == selectedLevel - 1) {
                levelButtons[i].setBackgroundResource(R.drawable.bg_select_level_sentence_game);
            }
            levelButtons[i].setTag(i + 1);
            levelButtons[i].setOnClickListener(levelClickListener);
        }
        progressBar = findViewById(R.id.progressbar);
        expandLayout = findViewById(R.id.expand_layout);
        selectLevelButton = findViewById(R.id.btn_select_level);
        selectLevelButton.setText("سطح "+LEVEL_TITLES[selectedLevel-1]);
        selectLevelButton.setOnClickListener(view -> toggleLevelList(view));
        ArrayList<Lesson> lessons = AppDatabase.getInstance(G.context).getMissionLessons(selectedLevel);
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new SentenceLessonAdapter(lessons, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        expandLayout.setOnClickListener(v->onExpandClick(v));
    }

    private static void onExpandClick(View view) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 502 or 1001 reloads the selected level's lessons,
        // picking up any statuses stored in the meantime.
        if (resultCode == RESULT_OK && (requestCode == 502 || requestCode == 1_001)) {
            ArrayList<Lesson> lessons = AppDatabase.getInstance(G.context).getMissionLessons(selectedLevel);
            adapter.updateLessons(lessons);
        }
    }

    private void onBackClicked(View view) { finish(); }

    /**
     * Opens or closes the level picker depending on its current state.
     */
    private void toggleLevelList(View view) {
        if (expandLayout.isExpanded()) {
            expandLayout.collapse();
        } else {
            expandLayout.expand();
        }
    }
}
