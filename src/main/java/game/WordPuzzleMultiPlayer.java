/*
 * Runs a two-player matching round in which red and blue take turns pairing the two halves of
 * eight word pairs laid out as sixteen shuffled cells. onCreate reads the level and mission from
 * the intent, loads the level's pairs from the database and waits for layout; setupRound then
 * picks the mission's eight pairs, splits them on '#', shuffles the halves and schedules
 * animateGridIn. The inner WordGridAdapter handles taps, scoring and turn changes, and once every
 * cell is matched it stores the new mission count in shared preferences. returnResult reports that
 * count to the caller under "FF" when it has grown.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.AutofitTextView;
import custom_clsses.MyTextView;

import app.data.AppDatabase;

import particles.ParticleAnimator;

import common.GameSettings;

import java.util.ArrayList;
import java.util.Collections;

import utility.G;

public class WordPuzzleMultiPlayer extends SettingsActivity {

    /**
     * All "first#second" pair strings for the level, eight per mission.
     */
    private ArrayList<String> allWords;
    private GridView gridView;
    /**
     * True while red is playing; it starts false, so blue plays first and the first background is
     * the main colour.
     */
    private boolean redTurn;
    /**
     * Mission from the intent, incremented once by setupRound(false) before it is used to pick
     * pairs.
     */
    private int missionNumber;
    private int levelNumber;
    /**
     * The sixteen halves in random order; adapter position i shows entry i.
     */
    private ArrayList<String> shuffledWords;
    /**
     * The current mission's eight pairs; two tapped cells match when their texts joined by '#' in
     * either order are in this list.
     */
    private ArrayList<String> pairList = new ArrayList<>();
    private int gridWidth;
    private MyTextView player1Label;
    private MyTextView player2Label;
    private LinearLayout rootLayout;


    int[] redColors = {0xFF99CC66, 0xFF99CCFF, 0xFFFFCC66, 0xFFCC99CC, 0xFF9E7DFB, 0xFFFF6666,
            0xFF37CACA, 0xFF8BC34A, 0xFF8BC34A, 0xFF9E7DFB, 0xFFB43B79, 0xFFFF4422, 0xFF8BC34A, 0xFFFF4422, 0xFF8BC34A, 0xFFFF4422};

    /**
     * Tint per match, taken in order through the adapter's colorIndex; eight pairs use entries 0
     * to 7.
     */
    int[] blueColors = {0xFF26A69A, 0xFFEC407A, 0xFFFFA726, 0xFFAB47BC, 0xFFFF7043, 0xFF9CCC65, 0xFF26C6DA, 0xFF5C6BC0, 0xFFAB47BC, 0xFF78909C, 0xFFB43B79, 0xFFFF4422, 0xFF8BC34A, 0xFFFF4422, 0xFF8BC34A, 0xFFFF4422};


    private SharedPreferences prefs;
    /**
     * Stored mission count when the screen opened, the baseline returnResult compares against.
     */
    private int savedProgress;
    /**
     * Cells created by the adapter, at most sixteen, which animateGridIn reveals.
     */
    private ArrayList<AutofitTextView> gridButtons = new ArrayList<>();

    /**
     * Round time in ms; onCreate sets it to 60 s plus 5 s per level above 1, so level 3 gives
     * 70,000.
     */
    private int levelTimeLimit = 60000;
    private int timeLimit;


    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes, so it comes before the superclass
        // call.
        returnResult();
        super.onBackPressed();
    }

    private void returnResult() {
        // Reads the count the adapter may have raised during this visit, with the same default of
        // 1 used for savedProgress.
        int progress = prefs.getInt(WordPuzzleMissionsAdapter.missionPrefKeys[levelNumber - 1], 1);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FF", progress);

        // Only growth is reported, so a visit without a newly solved mission returns
        // RESULT_CANCELED and the missions screen leaves its list alone.
        if (progress > savedProgress) {
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void animateGridIn() {
        Log.i("dddd", "level = " + missionNumber);
        int delay = 0;
        for (int i = 0; i < gridButtons.size(); i++) {
            gridButtons.get(i).setVisibility(View.VISIBLE);
            // The value named delay is used as the duration, growing by 50 ms per cell (0, 50, ...
            // 750 ms for sixteen cells), so cells settle one after another.
            YoYo.with(Techniques.SlideInLeft).duration(delay).playOn(gridButtons.get(i));
            delay += 50;
        }


    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_puzzle_multi);

        (findViewById(R.id.btn_back)).setOnClickListener(this::onBackButtonClicked);

        gridView = findViewById(R.id.grid_view);
        rootLayout = findViewById(R.id.parent);
        player1Label = findViewById(R.id.tv_player_1);
        player2Label = findViewById(R.id.tv_player_2);
        if (redTurn) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent_red));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent_main_color));
        }


        // Both extras default to 1; levelNumber indexes per-level arrays after subtracting one, so
        // it must stay within 1..5.
        missionNumber = getIntent().getIntExtra("MISSIONS_KEY", 1);
        levelNumber = getIntent().getIntExtra("LEVEL_KEY", 1);

        MyTextView titleView = findViewById(R.id.tv_title);
        titleView.setText(LEVEL_TITLES[levelNumber - 1]);

        levelTimeLimit = 60000 + ((levelNumber - 1) * 5000);

        prefs = getSharedPreferences(GameSettings.PREFS_NAME, MODE_PRIVATE);
        savedProgress = prefs.getInt(WordPuzzleMissionsAdapter.missionPrefKeys[levelNumber - 1], 1);
        allWords = new ArrayList<>();
        allWords = AppDatabase.getInstance(G.context).getWordPairs(levelNumber);


        // The grid cells are sized from the laid-out width of the grid
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that round setup and adapter creation happen only once.
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                WordPuzzleMultiPlayer.this.gridWidth = WordPuzzleMultiPlayer.this.gridView.getWidth();
                // setupRound must run before the adapter is attached, because getCount and getView
                // read shuffledWords.
                WordPuzzleMultiPlayer.this.setupRound(false);
                // The grid is fixed at its measured width so four cells of about a quarter of that
                // width fill each row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                gridView.setLayoutParams(layoutParams);
                gridView.setNumColumns(4);
                // setupRound has already incremented missionNumber here, so the adapter's solved
                // count starts at the mission being played.
                gridView.setAdapter(new WordGridAdapter(gridWidth, levelNumber, missionNumber));
                gridView.setVerticalSpacing(10);
                gridView.setHorizontalSpacing(0);
            }
        });

    }

    /**
     * Same result handling as the system back key, then the screen closes.
     */
    private void onBackButtonClicked(View view) {
        returnResult();
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void setupRound(boolean nextRound) {

        // Each round starts from the full time limit of its level.
        timeLimit = levelTimeLimit;


        // Only the first round advances the mission from the intent; with MISSIONS_KEY 1 the round
        // plays mission 2, whose pairs start at index 8.
        if (!nextRound) {
            missionNumber++;
        }

        // Eight pairs per mission, so allWords must hold at least startIndex + 8 entries or the
        // loop below throws.
        int startIndex = (missionNumber - 1) * 8;

        pairList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            pairList.add(allWords.get(startIndex + i));
            Log.i("dddd", (startIndex + i) + " " + missionNumber);
        }


        // In the first missions, entries containing '-' lose their first five characters
        if (missionNumber <= 4) {
            for (int i = 0; i < pairList.size(); i++) {
                if (pairList.get(i).contains("-")) {
                    String prefix = pairList.get(i).substring(0, 5);
                    Log.i("ssss", prefix);
                    String tempPair = pairList.get(i).replace(prefix, "");
                    pairList.set(i, tempPair);
                }

            }
        }


        shuffledWords = new ArrayList<>();

        for (String pair : pairList) {
            // Each entry must contain '#'; the part before it becomes one cell and the part after
            // it becomes its partner.
            String[] chunks = pair.split("#");
            shuffledWords.add(chunks[0]);
            shuffledWords.add(chunks[1]);
        }


        // Shuffling scatters partners across the grid, so cell positions say nothing about which
        // cells pair up.
        Collections.shuffle(shuffledWords);

        int numWords = WordPuzzleMissionsB.WORD_COUNTS[levelNumber - 1];

        // The one-second pause lets the grid create its hidden cells before animateGridIn reveals
        // them.
        new Handler().postDelayed(this::animateGridIn, 1000);
    }

    /**
     * Holds per-round play state: the first tapped cell, matched positions, both scores and a lock
     * that blocks taps while a miss is shown.
     */
    final class WordGridAdapter extends BaseAdapter {
        private final int itemWidth;
        /**
         * Tags of matched cells; the round is over when this holds as many entries as there are
         * words.
         */
        private final ArrayList<Integer> matchedValues = new ArrayList<>();
        private int colorIndex = 0;
        /**
         * Tag of the last tapped cell, reset to -1 after each pair so that tapping the same cell
         * twice is ignored.
         */
        private int lastTag = -1;
        private AutofitTextView firstSelected;
        private boolean canSelect = true;
        private int levelIndex;
        /**
         * Mission number of this round; compared with WORD_COUNTS to detect the level's last
         * mission and saved after the round is won.
         */
        private int solvedCount;
        private int redScore;
        private int blueScore;

        public WordGridAdapter(int itemWidth, int levelIndex, int solvedCount) {
            this.itemWidth = itemWidth;
            this.solvedCount = solvedCount;
            this.levelIndex = levelIndex;
            // A fresh list drops cells collected by any earlier adapter.
            gridButtons = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return shuffledWords.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            AutofitTextView button;

            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.word_puzzle_game_btn, viewGroup, false);
                button = (AutofitTextView) view;
                // Cells are a quarter of the grid width minus spacing; an 800 px grid gives 175 x
                // 190 px cells.
                button.setLayoutParams(new ViewGroup.LayoutParams(itemWidth / 4 - 25, itemWidth / 4 - 10));
                button.setLines(2);
                button.setMinTextSize(8);
                // The tag is set only when a cell is inflated, so it is the position the cell was
                // created for.
                button.setTag(i);
                // Hidden until animateGridIn makes it visible.
                button.setVisibility(View.INVISIBLE);
                if (!gridButtons.contains(button) && gridButtons.size() < 16) {
                    gridButtons.add(button);
                }
            } else {
                button = (AutofitTextView) view;
            }

            button.setText(shuffledWords.get(i));

            button.setOnClickListener(view1 -> {

                // Taps are ignored while a mismatched pair is being shown, on the cell just
                // tapped, and on cells already matched.
                if (!canSelect) {
                    return;
                }

                int tag = (int) button.getTag();

                if (tag == lastTag) {
                    return;
                }

                if (matchedValues.contains(tag)) {
                    return;
                }
                lastTag = tag;

                playRawSound(R.raw.click);
                if (firstSelected == null) {
                    firstSelected = (AutofitTextView) view1;
                    firstSelected.setTextColor(getResources().getColor(R.color.black));
                    YoYo.with(Techniques.FlipInX).duration(300).playOn(firstSelected);
                } else {
                    AutofitTextView secondSelected = (AutofitTextView) view1;
                    secondSelected.setTextColor(getResources().getColor(R.color.black));
                    canSelect = false;
                    YoYo.with(Techniques.FlipInX).duration(300).playOn(secondSelected);

                    // Both orders are checked, so the halves can be tapped in either order.
                    String chunkPattern = firstSelected.getText() + "#" + secondSelected.getText();
                    String secondPattern = secondSelected.getText() + "#" + firstSelected.getText();
                    if (!pairList.contains(chunkPattern) && !pairList.contains(secondPattern)) {
                        // A miss hands the turn to the other player, and the selection is cleared
                        // at once while the two cells are still shown.
                        redTurn = !redTurn;


                        lastTag = -1;
                        AutofitTextView finalSecondSelected = secondSelected;
                        AutofitTextView finalFirstSelected = firstSelected;
                        firstSelected = null;
                        // After 600 ms both cells are grayed and flipped back; when the second
                        // flip ends, resetBackground unlocks taps and repaints for the new turn.
                        new Handler().postDelayed(() -> {
                            finalSecondSelected.setTextColor(getResources().getColor(R.color.light_gray_2));
                            finalFirstSelected.setTextColor(getResources().getColor(R.color.light_gray_2));

                            YoYo.with(Techniques.FlipInY).duration(300).playOn(finalFirstSelected);
                            YoYo.with(Techniques.FlipInY).duration(300).onEnd(animator -> resetBackground(animator)).playOn(finalSecondSelected);

                        }, 600);


                    } else {


                        // A match scores for the player whose turn it is, and redTurn is not
                        // toggled, so that player keeps the turn.
                        if (redTurn) {
                            redScore++;
                            YoYo.with(Techniques.SlideInDown).duration(300).playOn(player1Label);
                            player1Label.setText("RED: " + redScore);
                        } else {
                            blueScore++;
                            YoYo.with(Techniques.SlideInUp).duration(300).playOn(player2Label);
                            player2Label.setText("BLUE: " + blueScore);
                        }


                        Drawable matchDrawable = ContextCompat.getDrawable(G.context, R.drawable.bg_gray_padding_5);
                        // SRC_IN keeps the drawable's shape and replaces its colour with this
                        // match's tint.
                        ColorFilter filter = new PorterDuffColorFilter(blueColors[colorIndex], PorterDuff.Mode.SRC_IN);
                        matchDrawable.setColorFilter(filter);


                        // Both tags are added, so after eight matches the list holds sixteen
                        // entries and equals the number of words.
                        matchedValues.add((Integer) firstSelected.getTag());
                        matchedValues.add(tag);
                        playRawSound(R.raw.correct_10_3);

                        secondSelected.setTextColor(getResources().getColor(R.color.extra_white));
                        firstSelected.setTextColor(getResources().getColor(R.color.extra_white));
                        firstSelected.setBackgroundDrawable(matchDrawable);
                        secondSelected.setBackgroundDrawable(matchDrawable);


                        colorIndex++;
                        lastTag = -1;
                        firstSelected = null;

                        if (matchedValues.size() == shuffledWords.size()) {

                            Log.i("dddd", solvedCount + "");

                            // The end-of-level toast appears when the finished mission is the
                            // level's last one, for example mission 22 on level 5.
                            if (solvedCount == WordPuzzleMissionsB.WORD_COUNTS[levelIndex - 1])
                                showToast2("پایان سطح " + LEVEL_TITLES[levelIndex - 1], R.drawable.tick_toast, 1);

                            // From here solvedCount includes the finished mission; it is saved
                            // only when larger than the stored value, so replaying an earlier
                            // mission never lowers progress.
                            solvedCount++;


                            SharedPreferences prefs = getSharedPreferences(GameSettings.PREFS_NAME, MODE_PRIVATE);
                            int savedMissions = prefs.getInt(WordPuzzleMissionsAdapter.missionPrefKeys[levelIndex - 1], 0);
                            if (solvedCount > savedMissions) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(WordPuzzleMissionsAdapter.missionPrefKeys[levelIndex - 1], solvedCount);
                                editor.apply();
                            }

                            playRawSound(R.raw.win_1);
                            // Equal scores show no winner text.
                            if (redScore > blueScore) {
                                player1Label.setText("WINNER RED: " + redScore);
                                YoYo.with(Techniques.FadeIn).repeat(100).duration(700).playOn(player1Label);
                            } else if (blueScore > redScore) {
                                player2Label.setText("WINNER BLUE: " + blueScore);
                                YoYo.with(Techniques.FadeIn).repeat(100).duration(700).playOn(player2Label);
                            }


                            new ParticleAnimator(WordPuzzleMultiPlayer.this, 80, R.drawable.star_yellow, 5000L)
                                    .setSpeedRange(0, .3f, 90, 90)
                                    .setRotationSpeed(80f)
                                    .setAcceleration(.0025f, 90)
                                    .emit(findViewById(R.id.tv_player_1), 0, 70, 800);

                            new ParticleAnimator(WordPuzzleMultiPlayer.this, 80, R.drawable.star_yellow, 5000L)
                                    .setSpeedRange(0, .3f, 90, 90)
                                    .setRotationSpeed(80f)
                                    .setAcceleration(.0025f, 90)
                                    .emit(findViewById(R.id.tv_player_2), 0, 70, 800);

                        }

                        // Unlocks taps after a match; after a miss, resetBackground does this
                        // instead.
                        canSelect = true;
                    }
                }

            });
            return view;
        }

        private void resetBackground(Animator animator) {
            canSelect = true;

            // The background colour signals whose turn it is: red for red, the main colour for
            // blue.
            if (redTurn) {
                YoYo.with(Techniques.FadeIn).duration(500).playOn(rootLayout);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent_red));
            } else {
                YoYo.with(Techniques.FadeIn).duration(500).playOn(rootLayout);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent_main_color));
            }
        }

    }
}
