/*
 * Runs one timed word-matching round at a time. Eight "first#second" entries for the current
 * mission are taken from the level's list returned by AppDatabase, split into sixteen shuffled
 * tiles and shown in a four-column GridView. prepareRound builds pairs and words. WordGridAdapter
 * inflates the tiles and records them in the shared buttons list, and startRound, posted a second
 * later, slides them in and starts the CountDownTimer. The adapter checks each two-tile selection
 * against pairs, colours matches, and once every tile is matched it stops the timer, stores the
 * next mission number in SharedPreferences and shows the bottom bar. If time runs out, a dialog
 * offers a retry or exit, and sendResult reports progress to the caller.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.AutofitTextView;
import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;

import common.GameSettings;

import particles.ParticleAnimator;

import java.util.ArrayList;
import java.util.Collections;

import utility.G;

public class WordPuzzleGameActivity extends SettingsActivity {
    private MyTextView missionText;
    private GridView gridView;
    private SharedPreferences prefs;

    private LinearLayout bottomBar;
    private int missionNo;
    private int level;

    /**
     * Round length in milliseconds; onCreate replaces this default with a per-level value, and
     * prepareRound refills timeLeft from it each round.
     */
    private int totalTime = 60000;
    private int timeLeft;
    private CountDownTimer timer;
    private ProgressBar progressBar;
    private ArrayList<String> allWords;
    /**
     * pairs holds the current mission's "first#second" entries and is what a selection is checked
     * against; words holds their sixteen halves in shuffled order, one per tile position.
     */
    private ArrayList<String> pairs = new ArrayList<>();
    private ArrayList<String> words;

    private int gridWidth;
    /**
     * Mission progress stored for this level when the screen opened; sendResult compares the
     * current stored value against it to choose the result code.
     */
    private int savedProgress;
    /**
     * Shared by the delayed round starts so onDestroy can drop any that are still pending.
     */
    private final Handler handler = new Handler();

    /**
     * Builds the data for one round, so it must run before a WordGridAdapter is set, because the
     * adapter's count and tile texts come from words. A retry keeps missionNo and a new round
     * advances it, and either way the time budget is refilled.
     */
    @SuppressLint("SetTextI18n")
    private void prepareRound(boolean isRetry) {
        timeLeft = totalTime;
        if (!isRetry) {
            missionNo++;
        }
        missionText.setText("مرحله : " + missionNo);

        YoYo.with(Techniques.FadeInDown).duration(400).playOn(missionText);

        // Each mission owns eight consecutive entries: mission 3 uses allWords indices 16 to 23,
        // so the level list needs at least missionNo × 8 entries or get throws.
        int start = (missionNo - 1) * 8;
        pairs = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            pairs.add(allWords.get(start + i));
            Log.i("dddd", (start + i) + " " + missionNo);
        }

        // در مراحل کمتر از 5، پنج کاراکتر اول عبارت‌های دارای «-» حذف می‌شود
        if (missionNo <= 4) {
            for (int i = 0; i < pairs.size(); i++) {
                if (pairs.get(i).contains("-")) {
                    int length = 5;
                    // substring needs at least five characters in the entry, and replace then
                    // removes every occurrence of that five-character text, not only the leading
                    // one.
                    String s = pairs.get(i).substring(0, length);
                    Log.i("ssss", s);
                    String newStr = pairs.get(i).replace(s, "");
                    pairs.set(i, newStr);
                }
            }
        }

        words = new ArrayList<>();

        for (String p : pairs) {
            // Each entry must contain '#'; the text before it and the text after it become two
            // separate tiles, turning eight pairs into sixteen words.
            String[] splits = p.split("#");
            words.add(splits[0]);
            words.add(splits[1]);
        }

        // Shuffling mixes the halves so tile positions no longer follow pair order.
        Collections.shuffle(words);
        // last mission of this level: hide the next button
        if (missionNo == WordPuzzleMissionsB.WORD_COUNTS[level - 1]) {
            bottomBar.findViewById(R.id.btn_next).setVisibility(View.GONE);
        }

        // The one-second delay lets the newly set adapter inflate its tiles and fill buttons
        // before startRound reveals them.
        handler.postDelayed(() -> startRound(), 1000);
    }

    /**
     * Reveals each tile with a slide whose duration grows by 50 ms per tile (0 ms for the first,
     * 750 ms for the sixteenth) and then starts the countdown.
     */
    private void startRound() {

        Log.i("dddd", "level = " + missionNo);

        int dur = 0;

        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInLeft).duration(dur).playOn(buttons.get(i));
            dur += 50;
        }

        progressBar.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(dur).playOn(progressBar);

        // Cancelling an earlier timer keeps two countdowns from both driving the bar and both
        // opening the game-over dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Ticks every 250 ms and timeLeft drops 250 per tick, so a 60000 ms round empties the
        // 60000-max bar over about 240 ticks.
        timer = new CountDownTimer(totalTime, 250) {
            @Override
            public void onTick(long l) {
                timeLeft -= 250;
                progressBar.setProgress(timeLeft);
                // When under 1000 ms remain, l / 1000 is 0 and the round is ended from the tick
                // instead of waiting for the timer's own finish.
                if (l / 1000 <= 0) {
                    timer.onFinish();
                    timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                showGameOver();
                progressBar.setProgress(0);
            }
        }.start();
    }

    int[] colorsA = {
            0xff99cc66,
            0xff99ccff,
            0xffffcc66,
            0xffcc99cc,
            0xff9e7dfb,
            0xffff6666,
            0xff37caca,
            0xff8bc34a,
            0xff8bc34a,
            0xff9e7dfb,
            0xffb43b79,
            0xffff4422,
            0xff8bc34a,
            0xffff4422,
            0xff8bc34a,
            0xffff4422
    };
    /**
     * Match colours, indexed by the adapter's matchCount; a round has eight pairs, so each adapter
     * reaches at most the first eight entries.
     */
    int[] colorsB = {
            0xff26a69a,
            0xffec407a,
            0xffffa726,
            0xffab47bc,
            0xffff7043,
            0xff9ccc65,
            0xff26c6da,
            0xff5c6bc0,
            0xffab47bc,
            0xff78909c,
            0xffb43b79,
            0xffff4422,
            0xff8bc34a,
            0xffff4422,
            0xff8bc34a,
            0xffff4422
    };

    /**
     * Tiles of the current round. Each WordGridAdapter replaces this list in its constructor and
     * fills it as getView inflates tiles, and startRound and slideOutAndProceed animate whatever
     * it holds.
     */
    private ArrayList<AutofitTextView> buttons = new ArrayList<>();

    private void exitGame(View v) {
        sendResult();
        finish();
    }

    private void goNext(View v) {
        slideOutAndProceed(false);
    }

    private void retryLevel(View v) {
        slideOutAndProceed(true);
    }

    /**
     * Animates the current round away, then one second later builds the next; true repeats the
     * same mission and false moves on to the following one.
     */
    private void slideOutAndProceed(final boolean stayOnSameLevel) {
        YoYo.with(Techniques.SlideOutDown).duration(300).playOn(bottomBar);

        int time = 0;
        for (int i = 0; i < buttons.size(); i++) {
            YoYo.with(Techniques.SlideOutRight).duration(time).playOn(buttons.get(i));
            time += 50;
        }

        handler.postDelayed(() -> startNextRound(stayOnSameLevel), 1000);
    }

    /**
     * A fresh adapter is needed because it owns the per-round selection and match state, and
     * creating it after prepareRound means words is already filled.
     */
    private void startNextRound(boolean isRetry) {
        prepareRound(isRetry);

        WordGridAdapter adapter = new WordGridAdapter(gridWidth, level, missionNo);
        gridView.setAdapter(adapter);
    }

    /**
     * Reads the stored mission count (default 1) and returns it in the "FF" extra only when it
     * rose during this visit; otherwise the caller gets RESULT_CANCELED with no data.
     */
    private void sendResult() {
        int progress = prefs.getInt(WordPuzzleMissionsAdapter.missionPrefKeys[level - 1], 1);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("FF", progress);

        if (progress > savedProgress) {
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        sendResult();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_game_puzzle);

        findViewById(R.id.btn_back).setOnClickListener(v -> exitGame(v));

        gridView = findViewById(R.id.grid_view);

        MyTextViewClickable nextBtn = findViewById(R.id.btn_next);
        MyImageViewClickable againBtn = findViewById(R.id.btn_again);
        missionText = findViewById(R.id.tv_mission);

        bottomBar = findViewById(R.id.parent_down);
        progressBar = findViewById(R.id.progressbar);

        // onGlobalLayout calls prepareRound(false), which advances this before the first round, so
        // an extra of 2 starts mission 3.
        missionNo = getIntent().getIntExtra("MISSIONS_KEY", 1);
        level = getIntent().getIntExtra("LEVEL_KEY", 1);
        ((MyTextView) findViewById(R.id.tv_title)).setText(LEVEL_TITLES[level - 1]);

        // Each level adds five seconds: level 3 gives 60000 + 2 × 5000 = 70000 ms.
        totalTime = 60000 + (level - 1) * 5000;
        Log.i("cccc", "" + totalTime);

        // The max is set first, so the bar starts full; it is set again on each tick.
        progressBar.setMax(totalTime);
        progressBar.setProgress(totalTime);

        prefs = getSharedPreferences(GameSettings.PREFS_NAME, 0);

        // The key array is indexed by level - 1, so level must be at least 1 and within the
        // array's length.
        savedProgress = prefs.getInt(WordPuzzleMissionsAdapter.missionPrefKeys[level - 1], 1);
        allWords = new ArrayList<>();

        allWords = AppDatabase.getInstance(G.context).getWordPairs(level);

        nextBtn.setOnClickListener(v -> goNext(v));
        againBtn.setOnClickListener(v -> retryLevel(v));

        // The grid's width is known only after layout, and tile sizes are derived from it, so the
        // first round is built here.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes do not start further rounds.
                WordPuzzleGameActivity.this.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                gridWidth = WordPuzzleGameActivity.this.gridView.getWidth();
                prepareRound(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                WordPuzzleGameActivity.this.gridView.setLayoutParams(params);
                // Four columns of quarter-width tiles form the four-by-four board for sixteen
                // words.
                WordPuzzleGameActivity.this.gridView.setNumColumns(4);

                WordPuzzleGameActivity.this.gridView.setAdapter(new WordGridAdapter(gridWidth, level, missionNo));
                WordPuzzleGameActivity.this.gridView.setVerticalSpacing(10);
                WordPuzzleGameActivity.this.gridView.setHorizontalSpacing(0);
            }
        });
    }


    /**
     * Drops pending round starts and stops the countdown so neither touches views nor opens the
     * game-over dialog after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called from the countdown when time is up; the dialog can't be closed by back or an outside
     * touch, so the player must retry or leave.
     */
    private void showGameOver() {
        if (timer != null) {
            timer.cancel();
        }

        Dialog dialog = showDialog(R.layout.dialog_sentence_game_end, false, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        playRawSound(R.raw.wrong_game);

        MyTextView btnTryAgain = dialog.findViewById(R.id.btn_next);
        TextView txtContent = dialog.findViewById(R.id.tv_content);

        AppCompatImageView img = dialog.findViewById(R.id.img);
        img.setImageResource(R.drawable.clock);
        txtContent.setText("زمان شما به پایان رسید!");
        btnTryAgain.setText("تلاش دوباره!");
        btnTryAgain.setOnClickListener(v -> retryFromDialog(dialog, v));

        dialog.findViewById(R.id.btn_back).setOnClickListener(v -> finishFromDialog(v));
    }

    /**
     * Retries the same mission: prepareRound(true) keeps missionNo and refills the time, and the
     * new adapter clears the previous round's matches.
     */
    private void retryFromDialog(Dialog d, View v) {
        d.dismiss();
        prepareRound(true);
        WordGridAdapter adapter = new WordGridAdapter(gridWidth, level, missionNo);
        gridView.setAdapter(adapter);
    }

    private void finishFromDialog(View v) {
        sendResult();
        finish();
    }


    /**
     * Holds one round's tiles and selection state; the activity builds a new instance for each
     * round, which resets matchCount, matchedTags and the pending selection.
     */
    final class WordGridAdapter extends BaseAdapter {

        private final int gridSize;
        private int levelNo;
        /**
         * Separate from the activity's missionNo; it is incremented on completion and written to
         * preferences without changing the activity's value.
         */
        private int missionNo;

        public WordGridAdapter(int gridWidth, int level, int mNo) {
            gridSize = gridWidth;
            missionNo = mNo;
            levelNo = level;
            buttons = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return WordPuzzleGameActivity.this.words.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }


        /**
         * First tile of a pending pair, or null while no tile awaits a partner.
         */
        private AutofitTextView selectedButton;

        /**
         * A new tile gets its position as tag and a square size of a quarter of the grid width
         * minus 10 (1080 px gives 260 px), and it stays invisible until startRound reveals it; at
         * most sixteen tiles are recorded in buttons.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int pos, View convertView, final ViewGroup parent) {
            AutofitTextView button;

            if (convertView == null) {
                button = (AutofitTextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.word_puzzle_game_btn, parent, false);
                button.setLayoutParams(new ViewGroup.LayoutParams(gridSize / 4 - 10, gridSize / 4 - 10));
                button.setLines(2);
                button.setMinTextSize(8);
                button.setTag(pos);
                button.setVisibility(View.INVISIBLE);

                if (!buttons.contains(button) && buttons.size() < 16) {
                    buttons.add(button);
                }
            } else {
                button = (AutofitTextView) convertView;
            }
            // Text and listener are set on new and recycled views alike, so each tile shows the
            // word at its position.
            button.setText(words.get(pos));

            button.setOnClickListener(v -> onWordClicked(button, v));
            return button;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Cleared while a pair is being judged so a third tap cannot start another comparison.
         */
        private boolean canSelect = true;
        private void enableSelection(Animator animation) {
            canSelect = true;
        }


        /**
         * Returns a wrong pair to grey text with a flip; selection reopens only when the second
         * flip ends.
         */
        private void resetWrongPair(final MyTextViewClickable prev, final MyTextViewClickable current) {
            prev.setTextColor(getResources().getColor(R.color.light_gray_2));
            current.setTextColor(getResources().getColor(R.color.light_gray_2));

            YoYo.with(Techniques.FlipInY).duration(300).playOn(prev);
            YoYo.with(Techniques.FlipInY).duration(300).
                    onEnd(animation -> enableSelection(animation)).playOn(current);
        }

        /**
         * lastTag blocks a repeated tap on the same tile, matchCount counts found pairs and picks
         * the colorsB entry, and matchedTags holds the tags of tiles already matched.
         */
        int lastTag = -1;
        int matchCount = 0;
        private final ArrayList<Integer> matchedTags = new ArrayList<>();


        /**
         * The first tap marks a tile and the second compares the two texts against pairs in both
         * orders, since either half may be tapped first: tiles "x" then "y" match an entry stored
         * as "y#x" through word2.
         */
        private void onWordClicked(AutofitTextView view, View v) {
            if (!canSelect) return;

            final int currentTag = (int) view.getTag();

            if (currentTag == lastTag) return;

            lastTag = currentTag;

            if (matchedTags.contains(currentTag)) return;

            playRawSound(R.raw.click);

            if (selectedButton == null) {
                selectedButton = (AutofitTextView) v;
                selectedButton.setTextColor(getResources().getColor(R.color.black));
                YoYo.with(Techniques.FlipInX).duration(300).playOn(selectedButton);
            } else {
                final MyTextViewClickable prevButton = selectedButton;
                final MyTextViewClickable currentButton = (AutofitTextView) v;

                currentButton.setTextColor(getResources().getColor(R.color.black));

                canSelect = false;
                YoYo.with(Techniques.FlipInX).duration(300).playOn(currentButton);

                final String word = prevButton.getText() + "#" + currentButton.getText();

                final String word2 = currentButton.getText() + "#" + prevButton.getText();

                if (pairs.contains(word) || pairs.contains(word2)) {
                    Drawable d = ContextCompat.getDrawable(G.context, R.drawable.bg_gray_padding_5);
                    // One drawable, tinted with this pair's colour, serves as the background of
                    // both tiles.
                    d.setColorFilter(new PorterDuffColorFilter(colorsB[matchCount], PorterDuff.Mode.SRC_IN));

                    matchedTags.add((int) selectedButton.getTag());
                    matchedTags.add(currentTag);

                    playRawSound(R.raw.correct_10_3);
                    currentButton.setTextColor(getResources().getColor(R.color.extra_white));
                    selectedButton.setTextColor(getResources().getColor(R.color.extra_white));

                    selectedButton.setBackgroundDrawable(d);
                    currentButton.setBackgroundDrawable(d);

                    matchCount++;
                    // Clearing lastTag and selectedButton lets the next tap begin a new pair.
                    lastTag = -1;
                    selectedButton = null;
                    // When all sixteen tags are matched the round ends, and the timer is stopped
                    // so it cannot open the game-over dialog.
                    if (matchedTags.size() == words.size()) {
                        if (timer != null) {
                            timer.cancel();
                        }

                        Log.i("dddd", missionNo + "");
                        if (missionNo == WordPuzzleMissionsB.WORD_COUNTS[levelNo - 1]) {
                            showToast2("پایان سطح " + LEVEL_TITLES[levelNo - 1], R.drawable.tick_toast, 1);
                        }

                        // Stored progress is the next mission's number: finishing mission 5 writes
                        // 6, but only if that exceeds the stored value, so replaying an older
                        // mission never lowers it.
                        missionNo++;

                        SharedPreferences prefs = getSharedPreferences(GameSettings.PREFS_NAME, 0);
                        int savedMissions = prefs.getInt(WordPuzzleMissionsAdapter.missionPrefKeys[levelNo - 1], 0);
                        if (missionNo > savedMissions) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(WordPuzzleMissionsAdapter.missionPrefKeys[levelNo - 1], missionNo);
                            editor.apply();
                        }

                        playRawSound(R.raw.win_1);

                        WordPuzzleGameActivity.this.bottomBar.setVisibility(View.VISIBLE);

                        YoYo.with(Techniques.SlideOutDown).duration(300).playOn(findViewById(R.id.progressbar));
                        YoYo.with(Techniques.SlideInUp).duration(300).playOn(WordPuzzleGameActivity.this.bottomBar);

                        new ParticleAnimator(WordPuzzleGameActivity.this, 80, R.drawable.star_yellow, 5000).
                                setSpeedRange(0, 0.3f, 90, 90).setRotationSpeed(80).
                                setAcceleration(0.0025f, 90).
                                emit(findViewById(R.id.tv_mission), 0, 70, 800);

                        new ParticleAnimator(WordPuzzleGameActivity.this, 80, R.drawable.star_yellow, 5000).
                                setSpeedRange(0, 0.3f, 90, 90).setRotationSpeed(80).
                                setAcceleration(0.0025f, 90).
                                emit(findViewById(R.id.tv_mission), 0, 70, 800);

                    }
                    // After a match, selection reopens at once; after a mismatch it stays closed
                    // until resetWrongPair's animation ends.
                    canSelect = true;
                } else {
                    lastTag = -1;

                    final MyTextViewClickable lastSelected = selectedButton;
                    selectedButton = null;

                    // The 600 ms pause keeps the wrong pair visible before it is reset.
                    new Handler().postDelayed(() -> resetWrongPair(lastSelected, currentButton), 600);

                }
            }
        }


    }
}
