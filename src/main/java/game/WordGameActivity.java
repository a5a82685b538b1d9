/*
 * Runs a timed word-and-meaning matching game for one level. Words are loaded, shuffled and split
 * into stages of six pairs, and each stage shows twelve shuffled buttons, one per word and one per
 * meaning. A click listener collects two selections: a matching pair earns points, and a mismatch
 * costs one of three hearts. Six matches complete a stage and build the next board. Each stage has
 * its own 40-second countdown, while an inherited timer handler tracks total elapsed time. Running
 * out of hearts or time, finishing every stage, or confirming exit all lead to finishGame, which
 * saves the record and returns a result to the caller.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import atlas.english.learn.com.R;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;
import app.data.WordItem;

import java.util.ArrayList;
import java.util.Collections;

import animation.AnimationEndListener;
import animation.AnimationBuilder;

import utility.G;

import particles.ParticleAnimator;

/**
 * Relies on inherited state and helpers such as currentPoints, bestPoints, savedBestPoints, prefs,
 * timerView, timerHandler and timerTask. The fields below hold per-level and per-stage progress.
 */
public class WordGameActivity extends ParentGameActivity {
    private MyTextView pointView;
    private MyTextView smallTimeView;
    private ArrayList<WordItem> words;
    /**
     * Word and meaning texts of the current stage, filled by buildBoard; index j of each array
     * belongs to the same pair.
     */
    private String[] firstTexts;
    private String[] secondTexts;
    private int stageCount;
    private int stageIndex;
    private int levelNumber;
    /**
     * Pairs matched in the current stage; reaching 6 completes the stage, and resetGame sets it
     * back to 0.
     */
    private int matchedCount;
    private ArrayList<MyTextViewClickable> gameButtons = new ArrayList<>();
    /**
     * Lowered once per countdown tick and added as bonus points when a stage completes.
     */
    private int remainingSeconds;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private FlowLayout gridLayout;
    private FlowLayout squareLayout;
    /**
     * Not reset between stages, so the three hearts cover the whole level; only finishGame sets it
     * back to 0.
     */
    private int mistakeCount;
    private AppCompatImageView[] hearts = null;
    /**
     * Indexed by levelNumber - 1 as the preference key for the level's best record, so
     * LEVEL_NUMBER must be between 1 and 5.
     */
    public static final String[] levelKeys = {"bmdjsfowieqp", "opwepdkkfazz", "asdwe23asdjkqq", "poioi99sdjje", "czxcsd2323sd"};


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);
        firstTexts = new String[6];
        secondTexts = new String[6];
        levelNumber = getIntent().getIntExtra("LEVEL_NUMBER", 0);
        words = AppDatabase.getInstance(G.context).getWordsByLevel(levelNumber);
        Collections.shuffle(words);
        // Integer division drops leftover words: 20 words give 3 stages, and the last 2 words are
        // never shown.
        stageCount = words.size() / 6;
        loadBestRecord(levelKeys[levelNumber - 1]);
        gridLayout = findViewById(R.id.grid_layout);
        progressBar = findViewById(R.id.progressbar);
        smallTimeView = findViewById(R.id.tv_small_time);
        pointView = findViewById(R.id.tv_point);
        timerView = findViewById(R.id.tv_total_time);
        squareLayout = findViewById(R.id.flow_layout);
        // One small square per stage; completeStage colors the square at stageIndex green.
        for (int i = 0; i < stageCount; i++) {
            TextView view = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squareLayout, false);
            squareLayout.addView(view);
        }
        hearts = new AppCompatImageView[]{findViewById(R.id.heart_1), findViewById(R.id.heart_2), findViewById(R.id.heart_3)};
        // Button sizes need the grid's measured width, so building waits for the first layout
        // pass; the listener removes itself so it runs only once.
        gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                buildBoard();
                prepareTimer();
                // Start point for the inherited elapsed-time task, which is posted with no delay.
                startMillis = SystemClock.uptimeMillis();
                timerHandler.postDelayed(timerTask, 0);
            }
        });
    }

    private void buildBoard() {
        int j = 0;
        // Stage n reads words n*6 to n*6+5, so stageIndex 1 reads words 6 to 11.
        for (int i = stageIndex * 6; i < stageIndex * 6 + 6; i++) {
            firstTexts[j] = words.get(i).getWord();
            secondTexts[j] = words.get(i).getMeaning();
            j++;
        }

        int margin = G.getDimensionPx(R.dimen.padding_5);
        for (int side = 0; side < 2; side++) {
            for (int wordIndex = 0; wordIndex < 6; wordIndex++) {
                MyTextViewClickable microBtn = (MyTextViewClickable) LayoutInflater.from(G.context).inflate(R.layout.textview_game_btn, gridLayout, false);
                // Square buttons sized to a third of the grid width minus three margins; with a
                // 900 px grid and a 15 px margin each side is 255 px.
                FlowLayout.LayoutParams param = new FlowLayout.LayoutParams((gridLayout.getWidth() / 3) - margin * 3, (gridLayout.getWidth() / 3) - margin * 3);
                param.setMargins(margin, margin, margin, margin);
                microBtn.setLayoutParams(param);
                microBtn.setText(side == 0 ? firstTexts[wordIndex] : secondTexts[wordIndex]);
                // both buttons of a pair carry the same tag
                microBtn.setTag(wordIndex);
                microBtn.setOnClickListener(buttonClickListener);
                // Kept hidden until its staggered slide-in makes it visible.
                microBtn.setVisibility(View.INVISIBLE);
                gameButtons.add(microBtn);
            }
        }
        // Shuffling the combined list mixes words and meanings so a word does not sit in a fixed
        // place relative to its meaning.
        Collections.shuffle(gameButtons);
        for (MyTextViewClickable microBtn : gameButtons) {
            gridLayout.addView(microBtn);
        }
        int delay = 0;
        // Each button starts 50 ms after the previous one, so the twelfth starts at 550 ms.
        for (MyTextViewClickable microBtn : gameButtons) {
            new Handler().postDelayed(() -> animateButtonIn(microBtn), delay);
            delay += 50;
        }
    }

    private static void animateButtonIn(MyTextViewClickable microBtn) {
        microBtn.setVisibility(View.VISIBLE);
        try {
            YoYo.with(Techniques.SlideInUp).duration(300).playOn(microBtn);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Buttons chosen so far in the current try; replaced by an empty list after every second
     * click.
     */
    private ArrayList<MyTextViewClickable> selectedButtons = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabling a clicked button stops the same button from being picked as both halves of
            // a pair.
            view.setEnabled(false);
            view.setAlpha(.5f);
            MyTextViewClickable currentButton = (MyTextViewClickable) view;
            selectedButtons.add(currentButton);
            if (selectedButtons.size() == 2) {
                MyTextViewClickable firstButton = selectedButtons.get(0);
                MyTextViewClickable secondButton = selectedButtons.get(1);
                // Cleared before the comparison so the next click starts a new pair whatever the
                // result.
                selectedButtons = new ArrayList<>();
                // Two different buttons share a tag only when one shows the word and the other its
                // meaning.
                if (((int) secondButton.getTag() == (int) firstButton.getTag())) {
                    matchedCount++;
                    currentPoints = currentPoints + 10;
                    animateValueUpdate(pointView, currentPoints);
                    // completeStage runs before the pair's fade-out starts; it changes the board
                    // only after its own animation ends.
                    if (matchedCount == 6) {
                        completeStage();
                    }
                    YoYo.with(Techniques.FadeOutUp).duration(300).playOn(firstButton);
                     YoYo.with(Techniques.FadeOutUp).duration(300).onEnd(animator -> hidePair(firstButton, secondButton, animator)).playOn(secondButton);
                    playRawSound(R.raw.right);
                } else {
                    // Captured before the increment so the lambda animates the right heart: the
                    // first mistake uses hearts[2], the second hearts[1], the third hearts[0]. The
                    // guard keeps later mistakes from indexing below 0.
                    final int lostHearts = mistakeCount;
                    if(lostHearts < 3){
                        YoYo.with(Techniques.RubberBand).duration(300).onEnd(animator -> loseHeart(lostHearts,animator)).playOn(hearts[2 - lostHearts]);
                        Log.i("wwww", lostHearts + " : " + mistakeCount);
                    }
                    mistakeCount++;
                    // The wrong pair gets full opacity back and is re-enabled so both buttons can
                    // be picked again.
                    firstButton.setAlpha(1);
                    secondButton.setAlpha(1);
                    secondButton.setEnabled(true);
                    firstButton.setEnabled(true);
                    YoYo.with(Techniques.Shake).duration(300).playOn(firstButton);
                    YoYo.with(Techniques.Shake).duration(300).playOn(secondButton);
                    playRawSound(R.raw.wrong_game);
                    if (mistakeCount == 3) {
                        // The countdown is stopped so it cannot end the game a second time.
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        Dialog dialog = createGameEndDialog(R.drawable.broken_heart, "قلب هاتون تموم شد..!", R.raw.wrong_game, R.color.red);
                        dialog.findViewById(R.id.ppp).setVisibility(View.GONE);
                        new Handler().postDelayed(() -> closeAndFinish(dialog), 2000);
                    }
                }
            }
        }

        // Runs after the heart's bounce ends: it bursts 20 red particles from the heart into the
        // pppp container and swaps in the empty-heart image.
        private void loseHeart(int lostHearts, Animator animator) {
            final int heartIndex = 2 - lostHearts;
            new ParticleAnimator(WordGameActivity.this, 20, R.drawable.circle_red,
                    700).setSpeedRange(0.0f, 0.3f, 80, 100)
                    .setScaleRange(0.1f, 0.2f).setFadeOut(400)
                    .setParent((ViewGroup) findViewById(R.id.pppp)).oneShot(
                    hearts[heartIndex], 20);
            hearts[heartIndex].setImageResource(R.drawable.clear_heart);
        }

        // Hides the matched pair once its fade-out ends; INVISIBLE keeps their space so the other
        // buttons do not shift.
        private void hidePair(MyTextViewClickable firstButton, MyTextViewClickable secondButton, Animator animator) {
            firstButton.setVisibility(View.INVISIBLE);
            secondButton.setVisibility(View.INVISIBLE);
        }

        // Called 2 seconds after the out-of-hearts dialog is shown.
        private void closeAndFinish(Dialog dialog) {
            dialog.dismiss();
            finishGame();
        }
    };

    @SuppressLint("SetTextI18n")
    private void finishGame() {
        // Skips saving and the record dialog once finish() has already been called on the
        // activity.
        if (!isFinishing()) {
            Log.i("DDDW", "finish dialog");
            // Expects the total-time text to have at least three colon-separated parts and saves
            // the last two, so "00:01:25" gives "01:25".
            String[] timerValues = timerView.getText().toString().split(":");
            saveBestRecord(levelKeys[levelNumber - 1], timerValues[1] + ":" + timerValues[2]);
            if (timerHandler != null)
                timerHandler.removeCallbacks(timerTask);
            mistakeCount = 0;
            stageIndex = 0 ;
            if (countDownTimer != null)
                countDownTimer.cancel();

            showGameRecordDialog(timerView, new GameEndListener() {
                @Override
                public void onPlayAgain() {
                    Log.i("DDDW", "finish btn click ");
                    int cachedBestPoints = bestPoints;
                    int cachedSavedPoints = savedBestPoints;
                    // Reuses the launching intent so LEVEL_NUMBER and the flag go back to the
                    // caller together.
                    Intent resultIntent = getIntent();
                    // A flag of 2020 on the retry intent marks that this run, or an earlier
                    // retried one, beat the saved best, so onExit of the relaunched game still
                    // reports a result.
                    if (cachedBestPoints > cachedSavedPoints || resultIntent.getIntExtra("AGAIN_KEY", 0) == 2020) {
                        resultIntent.putExtra("AGAIN_KEY", 2020);
                    } else {
                        resultIntent.putExtra("AGAIN_KEY", 0);
                    }
                    // The retry path always returns RESULT_CANCELED; only the flag tells the
                    // caller whether a better record exists.
                    setResult(Activity.RESULT_CANCELED, resultIntent);
                    finish();
                }

                @Override
                public void onExit() {
                    int againFlag = getIntent().getIntExtra("AGAIN_KEY", 0);
                    // Stored record data is returned only when this run beat the saved best or an
                    // earlier retry carried the 2020 flag; the read falls back to "0#00:00" when
                    // nothing is stored.
                    if (bestPoints > savedBestPoints || againFlag == 2020) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("kjccxj53erjhasd3",
                                prefs.getString(levelKeys[levelNumber - 1], "0#00:00"));
                        setResult(Activity.RESULT_OK, dataIntent);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    finish();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Asks before leaving; the OK button goes through finishGame, so the record is saved and
        // the result dialog shown.
        Dialog dialog = showDialog(R.layout.dialog_back, true, null);
        setHtmlText((MyTextView) dialog.findViewById(R.id.tv_content), getString(R.string.quiz_exit));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> confirmExit(dialog, view));
        dialog.findViewById(R.id.btn_no).setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private void confirmExit(Dialog dialog, View view) {
        finishGame();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the elapsed-time task so neither calls back into the destroyed
        // activity.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerTask);
    }

    @SuppressLint("SetTextI18n")
    private void prepareTimer() {
        Log.i("DDDW", "start time");
        // Progress bar and counter go back to 40 for the new stage; the countdown itself starts 1
        // second later, during the board's entry animation.
        progressBar.setMax(40);
        progressBar.setProgress(40);
        remainingSeconds = 40;
        smallTimeView.setText("40");
        new Handler().postDelayed(this::runCountdown, 1000);
    }

    private void runCountdown() {
        // Runs 40 s with 1 s ticks. remainingSeconds is kept apart from the millis passed to
        // onTick, so each tick lowers it by one from the 40 set by prepareTimer.
        countDownTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long l) {
                remainingSeconds--;
                progressBar.setProgress(remainingSeconds);
                smallTimeView.setText("" + remainingSeconds);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(0);
                smallTimeView.setText("0");
                finishGame();
            }
        };
        countDownTimer.start();
    }

    private void completeStage() {
        // Seconds left become bonus points: finishing with 25 seconds left adds 25 on top of the
        // 10 earned per pair.
        currentPoints += remainingSeconds;
        TextView element = (TextView) squareLayout.getChildAt(stageIndex);
        YoYo.with(Techniques.BounceIn).duration(300).playOn(element);
        element.setBackgroundColor(getResources().getColor(R.color.green));
        // Incremented before the animation so onStageAnimationEnd can compare it with stageCount.
        stageIndex++;
        if (countDownTimer != null)
            countDownTimer.cancel();
        G.playResource(R.raw.win_8);
        // Moves the small time counter onto the target view over 1 s; the next board is built only
        // when this ends.
        new AnimationBuilder(smallTimeView).target(findViewById(R.id.target)).duration(1000).onEnd(this::onStageAnimationEnd).start();
    }

    private void onStageAnimationEnd(Animator animationEndListener) {
        animateValueUpdate(pointView, currentPoints);
        // After the last stage an end dialog shows for 2 seconds before finishGame; otherwise the
        // board is rebuilt from the next six words.
        if (stageIndex == stageCount) {
            stageIndex = 0;
            Dialog dialog = createGameEndDialog(R.drawable.cup, "پایان این سطح", R.raw.star_win, R.color.green);
            new Handler().postDelayed(() -> dismissAndFinish(dialog), 2000);
        } else {
            // Hidden here and shown again by resetGame with a zoom-in.
            smallTimeView.setVisibility(View.INVISIBLE);
            resetGame();
            buildBoard();
        }
    }

    private void dismissAndFinish(Dialog dialog) {
        dialog.dismiss();
        finishGame();
    }

    private void resetGame() {
        Log.i("DDDW", "reset game ");
        matchedCount = 0;
        // New lists drop the previous stage's buttons and any half-made selection, since
        // buildBoard appends to gameButtons.
        gameButtons = new ArrayList<>();
        selectedButtons = new ArrayList<>();
        if (gridLayout.getChildCount() > 0)
            gridLayout.removeAllViews();
        // Restarts the 40-second countdown for the new stage.
        prepareTimer();
        smallTimeView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(300).playOn(smallTimeView);
    }
}
