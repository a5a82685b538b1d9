/*
 * Runs a sentence-building game: each sentence of a lesson is split into words, which appear one
 * by one as shuffled buttons, and the player must tap them in sentence order to build the sentence
 * in an answer row before a countdown runs out. onCreate loads and shuffles the lesson, builds one
 * progress square per sentence and calls setupSentence. The shared click listener advances
 * wordIndex and sentenceIndex and, after the last sentence, stores lesson progress in the
 * preferences file named by SentenceGameMissions. The click listener, the countdown and the
 * dialogs share remaining, sentenceComplete and timer: remaining is both the seconds left and the
 * bar value, and sentenceComplete blocks taps once a sentence is won or lost.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.WordItem;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import animation.AnimationBuilder;

import utility.G;

public class SentenceGameActivity extends SettingsActivity {
    /**
     * Sentences of the current lesson in play order; sentenceIndex points into it, and each one
     * has a square in squaresLayout.
     */
    private ArrayList<WordItem> sentences;
    private ProgressBar progressBar;
    private FlowLayout choicesLayout, answerLayout, squaresLayout;
    private CountDownTimer timer;
    /**
     * wordIndex is the next word the player must tap in words. remaining is the time budget in
     * seconds, counted down by the timer and cut by wrong taps. levelNumber and lessonNumber
     * select what AppDatabase loads.
     */
    private int wordIndex, remaining, sentenceIndex, levelNumber;
    /**
     * sentenceComplete stops word taps and the time-up dialog once the current sentence is won or
     * lost. translationVisible tracks the translation panel. levelFinished is set once a whole
     * lesson is done and makes later exits report RESULT_OK.
     */
    private boolean sentenceComplete, translationVisible, levelFinished;
    private MyTextView lessonCountView, translationView;
    /**
     * lessonNumber is 1-based, since lessonNames is read at lessonNumber - 1; totalLessons caps
     * how far onNextLesson may advance.
     */
    private int totalLessons, lessonNumber;
    public final static String[] placeholderWords = {"weqweqweasda", "asdasdqweq", "zxczxcdzcss", "asdawqeqd", "aaaadsasdasw"};
    /**
     * words holds the current sentence's words in their correct order, while the buttons show the
     * same words shuffled.
     */
    private String[] words, lessonNames;
    /**
     * Index of the next button to reveal, shared by the delayed runnables posted in
     * revealWordsInTurn.
     */
    private int revealIndex;

    /**
     * Prepares the sentence at sentenceIndex: it removes '#' marks, splits on single spaces and
     * allows five seconds per word, so a 4-word sentence gives remaining 20 and a bar max of 20.
     * It then refills the choice row with shuffled, hidden word buttons, clears the answer row,
     * restarts the timer and starts the reveal. Callers must set sentenceIndex first and keep it
     * below sentences.size().
     */
    private void setupSentence() {
        words = sentences.get(sentenceIndex).getSentence().replaceAll("#", "").split(" ");
        // Reset before the timer restarts so that taps and the timeout apply to this sentence
        // again.
        sentenceComplete = false;
        wordIndex = 0;
        remaining = words.length * 5;
        progressBar.setMax(remaining);
        progressBar.setProgress(remaining);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, this.words);
        Collections.shuffle(list);
        if (choicesLayout.getChildCount() != 0) {
            choicesLayout.removeAllViews();
        }
        if (answerLayout.getChildCount() != 0) {
            answerLayout.removeAllViews();
        }
        ArrayList<View> buttons = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final MyLinearLayout constraint = (MyLinearLayout) LayoutInflater.from(G.context).inflate(R.layout.btn_game, choicesLayout, false);
            TextView txt_word = constraint.findViewById(R.id.btn_type_5);
            constraint.setOnClickListener(wordClickListener);
            txt_word.setText(list.get(i));
            // Stays hidden until revealWordsInTurn shows it with a bounce.
            constraint.setVisibility(View.INVISIBLE);
            buttons.add(constraint);
            choicesLayout.addView(constraint);
        }
        // Starting the timer here cancels any countdown left over from the previous sentence.
        startTimer(remaining);
        revealWordsInTurn(buttons);
        translationView.setText(sentences.get(sentenceIndex).getSentenceMeaning());
    }

    /**
     * Posts one runnable per button at 200, 400, 600 ms and so on. Each runnable calls revealWord,
     * which shows the button at revealIndex and then advances it, so runnables running in posting
     * order show the buttons in list order. With three buttons, the last one appears at 600 ms and
     * finishes its 350 ms bounce at 950 ms.
     */
    public void revealWordsInTurn(ArrayList<View> buttons) {
        revealIndex = 0; // Initialize the current index to 0
        int delay = 200; // 200ms delay between each word
        // One slot per button, passed with the button's index to playRawSoundAt.
        MediaPlayer[] players = new MediaPlayer[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            new Handler().postDelayed(() -> revealWord(buttons, players), delay);
            delay += 200;
        }
    }



    /**
     * Shows and bounces the next button, plays the click sound through the players slot for that
     * index, then advances revealIndex for the next posted call.
     */
    private void revealWord(ArrayList<View> buttons, MediaPlayer[] players) {
        buttons.get(revealIndex).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn).duration(350).playOn(buttons.get(revealIndex));
        playRawSoundAt(players, R.raw.click, revealIndex);
        revealIndex++;
    }

    /**
     * Cancels the countdown so that its callbacks cannot touch views or show dialogs after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the lesson from its first sentence: zeroes remaining and sentenceIndex and rebuilds
     * one square per sentence, marking the first as selected. It runs before setupSentence both on
     * retry and when moving to the next lesson, so the squares always match the current sentences
     * list.
     */
    @SuppressLint("SetTextI18n")
    private void resetSquares() {
        remaining = 0;
        sentenceIndex = 0;
        if (squaresLayout.getChildCount() != 0) {
            squaresLayout.removeAllViews();
        }
        for (int i = 0; i < sentences.size(); i++) {
            TextView constraint = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squaresLayout, false);
            if (i == 0) {
                constraint.setBackgroundResource(R.drawable.square_selected);
            }
            squaresLayout.addView(constraint);
        }
    }

    /**
     * Starts an i-second countdown that ticks once per second, after cancelling any earlier one,
     * so only one timer drives remaining at a time.
     */
    @SuppressLint("SetTextI18n")
    private void startTimer(int i) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(1_000L * i, 1_000L) {

            @Override
            public void onFinish() {
                // A sentence that is already won keeps its result, so only an unfinished one shows
                // the time-up dialog. Setting sentenceComplete afterwards blocks further taps.
                if (!sentenceComplete) {
                    showTimeUpDialog();
                }
                sentenceComplete = true;
                progressBar.setProgress(0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remaining--;
                progressBar.setProgress(remaining);
                if (remaining <= 0) {
                    timer.onFinish();
                    timer.cancel();
                }
            }
        }.start();
    }

    /**
     * Handles taps on word buttons. A tap is right only when its text equals words[wordIndex], so
     * a repeated word may be placed from either copy. Right taps move the word to the answer row
     * and, on the last word, close the sentence; wrong taps cost three seconds.
     */
    private final View.OnClickListener wordClickListener = new View.OnClickListener() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(final View v) {
            if (sentenceComplete) {
                return;
            }
            final MyTextView textView = (MyTextView) (((MyLinearLayout) v).getChildAt(0));
            if (textView.getText().equals(words[wordIndex])) {
                wordIndex++;
                // A placed word's button takes no further taps while it moves to the answer row.
                v.setOnClickListener(null);
                final MyTextView example = (MyTextView) LayoutInflater.from(G.context)
                        .inflate(R.layout.textview_example, answerLayout, false);
                example.setText(textView.getText());
                // Added fully transparent so it first takes its final place in the flow layout;
                // the move animation needs that position, and alpha returns to 1 when the move
                // ends.
                example.setAlpha(0f);
                answerLayout.addView(example);
                // Waits for the next layout pass to learn the new view's position, and the
                // listener removes itself so the animation starts only once.
                example.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        example.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Runs an AnimationBuilder from the tapped button to the new view over 300
                        // ms. At the end the button becomes INVISIBLE, which keeps its slot in the
                        // choice row so the other buttons do not shift.
                        new AnimationBuilder(v).target(example).duration(300).onEnd(animationEndListener -> {
                            v.setVisibility(View.INVISIBLE);
                            example.setAlpha(1);
                        }).start();
                    }
                });

                // Last word placed: the sentence is won, so the timer stops and its square turns
                // green before sentenceIndex moves on.
                if (wordIndex == words.length) {
                    sentenceComplete = true;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    squaresLayout.getChildAt(sentenceIndex).setBackgroundColor(getResources()
                            .getColor(R.color.green));
                    sentenceIndex++;
                    // sentenceIndex has just been advanced, so equality with the list size means
                    // every sentence of the lesson is done.
                    if (sentenceIndex == sentences.size()) {
                        // Mark this lesson as done and open the next one if it is still locked
                        SharedPreferences prefs_mission = getSharedPreferences(SentenceGameMissions.prefsFileName, MODE_PRIVATE);
                        SharedPreferences.Editor editCompletion = prefs_mission.edit();
                        // Status keys are keyPrefix, then the group of the lesson's sentences,
                        // then the lesson number appended as text. For group 2 and lesson 3, the
                        // current lesson's key ends in "23" and the next lesson's key in "24".
                        String key = SentenceGameMissions.keyPrefix + sentences.get(0).getGroup();
                        if (prefs_mission.getInt(key + lessonNumber, 0) != SentenceLessonAdapter.STATUS_UNLOCKED) {
                            editCompletion.putInt(key + lessonNumber, SentenceLessonAdapter.STATUS_UNLOCKED);
                        }
                        // The next lesson is opened only if its stored status is exactly
                        // STATUS_LOCKED; any other stored status is left unchanged.
                        if (prefs_mission.getInt(key + (lessonNumber + 1), 0) == SentenceLessonAdapter.STATUS_LOCKED) {
                            editCompletion.putInt(key + (lessonNumber + 1), SentenceLessonAdapter.STATUS_OPEN);
                        }
                        editCompletion.apply();
                        levelFinished = true;
                        final Dialog dialog = new Dialog(SentenceGameActivity.this, R.style.NewDialog);
                        dialog.setContentView(R.layout.dialog_sentence_game_end);
                        dialog.setCancelable(false);
                        // The dialog appears after 500 ms, once the last word's 300 ms move has
                        // ended.
                        new Handler().postDelayed(() -> showWinDialog(dialog), 500);
                        dialog.findViewById(R.id.btn_next).setOnClickListener(view1 -> onNextLesson(dialog, view1));
                        dialog.findViewById(R.id.btn_back).setOnClickListener(view1 -> onFinishClick(view1));

                    } else {
                        // Highlights the square of the next sentence, while the dialog below shows
                        // the sentence just finished, at sentenceIndex - 1.
                        squaresLayout.getChildAt(sentenceIndex).setBackgroundResource(R.drawable.square_selected);
                        final Dialog dialog = new Dialog(SentenceGameActivity.this, R.style.NewDialog);
                        dialog.setContentView(R.layout.dialog_game_sentence);
                        dialog.setCancelable(false);
                        new Handler().postDelayed(() -> showNextDialog(dialog), 500);
                        final TextView tv_en = dialog.findViewById(R.id.tv_en), tv_fa = dialog.findViewById(R.id.tv_fa);
                        tv_en.setText(sentences.get(sentenceIndex - 1).getSentence().replaceAll("#", ""));
                        tv_fa.setText(sentences.get(sentenceIndex - 1).getSentenceMeaning());
                        // Closes the translation panel so that the next sentence starts with it
                        // hidden.
                        if (translationVisible) {
                            animateTranslation((findViewById(R.id.parent_translate)), false);
                            translationVisible = !translationVisible;
                        }
                        dialog.findViewById(R.id.btn_next).setOnClickListener(view -> onContinueClick(dialog, view));
                        dialog.findViewById(R.id.btn_exit).setOnClickListener(view1 -> onExitClick(view1));
                    }
                }
            } else {
                // Wrong tap: costs three seconds of remaining, and the bar catches up on the next
                // tick.
                remaining -= 3;

                playRawSound(R.raw.wrong_game);
                textView.setBackgroundResource(R.drawable.bg_radios_red);
                // Shakes the button and, when the shake ends, swaps the red background back to the
                // normal one.
                YoYo.with(Techniques.Shake).duration(300).onEnd(animator -> resetWordBackground(textView, animator)).playOn(v);
                // Handles a penalty that alone uses up the time, without waiting for the next
                // tick.
                if (remaining <= 0) {
                    sentenceComplete = true;
                    showTimeUpDialog();
                }
            }
        }

        private static void resetWordBackground(MyTextView textView, Animator animator) {
            textView.setBackgroundResource(R.drawable.btn_game_sentence);
        }

        // Exit from the between-sentences dialog; levelFinished decides whether RESULT_OK is
        // returned.
        private void onExitClick(View view1) {
            if (levelFinished) {
                setResult(RESULT_OK);
            }
            finish();
        }

        // Dismisses the dialog and sets up the sentence at the already advanced sentenceIndex.
        private void onContinueClick(Dialog dialog, View view) {
            dialog.dismiss();
            setupSentence();
        }

        private void showNextDialog(Dialog dialog) {
            dialog.show();
            playRawSound(R.raw.d_win_4);
        }

        // Always returns RESULT_OK because this handler is wired only to the lesson-complete
        // dialog.
        private void onFinishClick(View view1) {
            setResult(RESULT_OK);
            finish();
        }

        // Moves to the following lesson of the same level: loads its sentences unshuffled,
        // rebuilds the squares and starts the first sentence. Past totalLessons it shows a toast
        // and closes with RESULT_OK; for example, lesson 5 of 5 becomes 6, which exceeds 5, so the
        // activity finishes.
        private void onNextLesson(Dialog dialog, View view1) {
            lessonNumber++;
            if (lessonNumber <= totalLessons) {
                sentences = AppDatabase.getInstance(G.context).getWordsByLesson(levelNumber, lessonNumber);
                dialog.dismiss();
                resetSquares();
                setupSentence();
                // lessonNames is 0-based, so lesson 3 shows lessonNames[2].
                lessonCountView.setText(lessonNames[lessonNumber - 1]);
            } else {
                showToast2("این سطح به پایاان رسید!", R.drawable.tick_toast, Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
            }
        }

        private void showWinDialog(Dialog dialog) {
            dialog.show();
            playRawSound(R.raw.win_1);
        }
    };

    /**
     * Fades the translation panel in or out over 300 ms. When hiding, it sets INVISIBLE only after
     * the fade so the fade-out stays visible. Callers flip translationVisible themselves.
     */
    private void animateTranslation(View parent, boolean isVisible) {
        if (isVisible) {
            parent.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).duration(300).playOn(parent);
        } else {
            YoYo.with(Techniques.FadeOutDown).duration(300).onEnd(animator -> hideView(parent, animator)).playOn(parent);
        }
    }

    private static void hideView(View parent, Animator animator) {
        parent.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the level, the 1-based lesson number, the lesson count and the lesson names from the
     * intent, loads and shuffles that lesson's sentences, builds the squares and starts the first
     * sentence. LESSON_NAMES must hold at least LESSON_NUMBER entries and the lesson must have
     * sentences, because both are indexed directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_sentence);
        levelNumber = getIntent().getIntExtra("LEVEL_NUMBER", 0);
        int lessonNumber = getIntent().getIntExtra("LESSON_NUMBER", 0);
        totalLessons = getIntent().getIntExtra("TOTAL_LESSON", 0);
        lessonNames = getIntent().getStringArrayExtra("LESSON_NAMES");
        // The local variable shadows the field, so the value is stored here for onNextLesson and
        // for the progress keys.
        this.lessonNumber = lessonNumber;
        sentences = AppDatabase.getInstance(G.context).getWordsByLesson(levelNumber, lessonNumber);
        // Sentence order differs on each visit; later lessons loaded in onNextLesson are not
        // shuffled.
        Collections.shuffle(sentences);
        words = sentences.get(sentenceIndex).getSentence().replaceAll("#", "").split(" ");
        remaining = words.length * 5;
        progressBar = findViewById(R.id.progressbar);
        progressBar.setMax(remaining);
        progressBar.setProgress(100);
        lessonCountView = findViewById(R.id.tv_sentence_count);
        translationView = findViewById(R.id.tv_translat);
        findViewById(R.id.btn_translate).setOnClickListener(view -> toggleTranslation(view));
        findViewById(R.id.btn_back).setOnClickListener(view -> onCloseClicked(view));
        lessonCountView.setText(lessonNames[lessonNumber - 1]);
        answerLayout = findViewById(R.id.flow_layout_first);
        choicesLayout = findViewById(R.id.flow_layout_second);
        squaresLayout = findViewById(R.id.parent_square);
        // One square per sentence with the first one selected, the same layout resetSquares
        // rebuilds.
        for (int i = 0; i < sentences.size(); i++) {
            TextView constraint = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squaresLayout, false);
            if (i == 0) {
                constraint.setBackgroundResource(R.drawable.square_selected);
            }
            squaresLayout.addView(constraint);
        }
        setupSentence();
        startTimer(remaining);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Retrying after time-up restarts the whole lesson from its first sentence, not only the
     * failed one; rebuilding the squares clears earlier green squares.
     */
    private void retrySentence(Dialog dialog, View view) {
        dialog.dismiss();
        resetSquares();
        setupSentence();
    }

    /**
     * Shows the time-up dialog, reusing the lesson-end layout with a clock image, its own message
     * and a retry label on btn_next. It first closes the translation panel and stops the timer,
     * then plays the wrong sound.
     */
    private void showTimeUpDialog() {
        if (translationVisible) {
            animateTranslation(findViewById(R.id.parent_translate), false);
            translationVisible = !translationVisible;
        }
        if (timer != null ){
            timer.cancel();
        }
        Dialog dialog = showDialog(R.layout.dialog_sentence_game_end, false, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        playRawSound(R.raw.wrong_game);
        MyTextView btn_try_again = dialog.findViewById(R.id.btn_next);
        TextView content_text = dialog.findViewById(R.id.tv_content);
        AppCompatImageView image_view = dialog.findViewById(R.id.img);
        image_view.setImageResource(R.drawable.clock);
        content_text.setText("زمان شما به پایان رسید!");
        btn_try_again.setText("تلاش دوباره!");
        btn_try_again.setOnClickListener(view -> retrySentence(dialog, view));
        dialog.findViewById(R.id.btn_back).setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        if (levelFinished) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Asks for confirmation only while a sentence is in play. When sentenceComplete is true the
     * back key does nothing, since super is not called, and leaving goes through the open dialog's
     * buttons.
     */
    @Override
    public void onBackPressed() {
        if (!sentenceComplete) {
            Dialog dialog = showDialog(R.layout.dialog_back, true, null);
            setHtmlText(dialog.findViewById(R.id.tv_content), getString(R.string.quiz_exit));
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> onExitConfirmed(dialog, v));
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dismissDialog(dialog, v));
        }
    }

    /**
     * A confirmed exit reports RESULT_OK only if a lesson was completed during this visit.
     */
    private void onExitConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        if (levelFinished) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Passes the new visibility to animateTranslation, then stores it.
     */
    private void toggleTranslation(View view) {
        animateTranslation((findViewById(R.id.parent_translate)), !translationVisible);
        translationVisible = !translationVisible;
    }
}
