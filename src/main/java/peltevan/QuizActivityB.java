/*
 * Runs one lesson quiz: the launching intent carries the question items as a '#'-separated string,
 * and each item is shown on its own page of a pager that cannot be swiped, with the pages
 * reporting back through the listener callbacks. onAnswerChecked shows the check panel, and the
 * check button asks the current item to check itself. onResult then scores the answer, re-queues a
 * wrong item at the end, and either reveals the next button or, on the last page, records
 * completion and plays the cup and star sequence. finishedQuiz, mode and the extraKey flag in the
 * intent together decide the result code returned on exit.
 */
package peltevan;

import adapter.QuestionPagerAdapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.CustomViewPager;
import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.quiz.FeedbackListener;
import app.quiz.ResultListener;
import app.quiz.SoundRequestListener;
import app.quiz.TextSelectionListener;

import particles.ParticleAnimator;

import utility.G;

public class QuizActivityB extends SettingsActivity implements ResultListener, SoundRequestListener, FeedbackListener,
        TextSelectionListener {
    /**
     * Static, so they are shared across instances and rewritten by each onCreate from the intent
     * extras.
     */
    public static int lessonNumber, categoryIndex, lessonId;
    /**
     * Name of an intent extra holding a status flag: finishWithResult writes 1000 or -1, and an
     * absent value reads as 0; onCreate, onResult and onExitConfirmed all branch on it.
     */
    public static String extraKey = "asdasweweqq";
    public static String progressKey = "";
    public int correctAnswers = 0, wrongAnswers = 0;
    boolean lastAnswerCorrect;
    private CustomViewPager questionPager;
    /**
     * pageCount is the original item count and sizes the progress bar, while questionCount follows
     * the adapter and grows as wrong items are re-queued.
     */
    private int pageCount, questionCount, requiredCount, solvedCount, questionId, mode;
    private String[] questionItems;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Mirrors the adapter's pages in order, so the pager's current index picks the item that was
     * just answered.
     */
    private ArrayList<String> questionQueue;

    private MyTextView questionText;
    private ArrayList<Integer> questionTypes;
    /**
     * descriptionPending marks that a description was shown for the current page, so the next page
     * change hides it; descriptionVisible tracks whether the panel itself is open.
     */
    private boolean finishedQuiz, descriptionPending, descriptionVisible, starEarned;
    private ProgressBar progressBar;
    private int animatedProgress;
    private MyImageViewClickable descriptionButton;
    private String summaryText = "", titleText;
    private LinearLayout checkPanel;
    private MyTextViewClickable checkButton;

    private MyTextView feedbackText;
    private AppCompatImageView feedbackIcon;

    /**
     * Once the quiz is finished, back exits at once and returns RESULT_OK unless mode is 1; before
     * that, a dialog asks whether to leave, and its buttons decide the result.
     */
    private void confirmExit() {
        if (finishedQuiz) {
            setResult(
                    mode != 1 ? RESULT_OK : RESULT_CANCELED
            );
            super.onBackPressed();
        } else {
            final Dialog dialog = new Dialog(QuizActivityB.this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            setHtmlText(
                    (MyTextView) dialog.findViewById(R.id.tv_content), getString(R.string.quiz_exit)
            );
            dialog.setCancelable(true);
            dialog.show();
            dialog.findViewById(R.id.btn_ok)
                    .setOnClickListener(view -> onExitConfirmed(dialog, view));
            dialog.findViewById(R.id.btn_no)
                    .setOnClickListener(view -> dismissDialog(dialog, view));
        }
    }

    /**
     * Starts the end-of-quiz sequence: the question text and the pp view slide out, then
     * showCupReward, showStarReward and showRetryButtons run in turn, each started from the end of
     * the previous animation. The again button returns through finishWithResult.
     */
    private void showResult(final int idx, String summary, final boolean isResultCorrect) {
        YoYo.with(Techniques.SlideOutDown).duration(300).playOn(questionText);
        YoYo.with(Techniques.SlideOutDown).duration(300)
                .onEnd(animator -> showCupReward(animator))
                .playOn(findViewById(R.id.pp));
        findViewById(R.id.btn_again).setOnClickListener(view -> finishWithResult(view));
    }

    private void onExitConfirmed(Dialog dialog, View view) {
        // With no flag, the result is OK only when a star was earned outside mode 1; with a flag,
        // only the value 1000 counts as OK.
        int flag = getIntent().getIntExtra(extraKey, 0);
        if (flag == 0 ? mode != 1 && starEarned
                : flag == 1000) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        dialog.dismiss();
        super.onBackPressed();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Asks the item at the id reported by onAnswerChecked to check its answer, which leads to
     * onResult, and slides the check panel away.
     */
    private void onCheckItemClicked(int id, View view) {
        items.get(id).checkAnswer();
        YoYo.with(Techniques.SlideOutDown).duration(300)
                .onEnd(animator -> hideCheckPanelAfterSlide(animator))
                .playOn(checkPanel);
    }

    private void hideCheckPanel(Animator animator) {
        checkPanel.setVisibility(View.GONE);
    }

    private void hideCheckPanelAfterSlide(Animator animator) {
        checkPanel.setVisibility(View.GONE);

    }

    /**
     * Last step of the reward chain: the next button is re-enabled and relabelled, and because
     * finishedQuiz is already true, its listener now finishes the activity.
     */
    private void showRetryButtons() {
        findViewById(R.id.btn_next).setEnabled(true);
        ((MyTextViewClickable) findViewById(R.id.btn_next)).setText("بازگشت");
        findViewById(R.id.btn_again).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
        findViewById(R.id.pp).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(findViewById(R.id.pp));
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(findViewById(R.id.btn_next));
    }

    /**
     * Emits star particles from the progress bar, then shows the buttons 400 ms later.
     */
    private void showStarReward(Animator animator) {
        new ParticleAnimator(QuizActivityB.this, 100, R.drawable.star_white_small, 900)
                .setSpeedRange(0, .3f, 0, 180)
                .setAcceleration(.0012f, 90)
                .setRotationSpeed(144)
                .setFadeOut(300)
                .emit(findViewById(R.id.progressbar_count), 0, 70, 1100);
        new Handler().postDelayed(() -> showRetryButtons(), 400);
    }

    private void showCupReward(Animator animator) {
        findViewById(R.id.tv_question).setVisibility(View.GONE);
        findViewById(R.id.pp).setVisibility(View.GONE);
        findViewById(R.id.parent_cup).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400)
                .onEnd(animator1 -> showStarReward(animator1))
                .playOn(findViewById(R.id.parent_cup));
    }

    /**
     * Writes 1000 in mode 0, or -1 otherwise, into the launch intent under extraKey and returns it
     * with RESULT_CANCELED. If this intent arrives in a later launch, onCreate shows the blue star
     * and onResult skips the database updates.
     */
    private void finishWithResult(View view) {
        Intent intent = getIntent();
        intent.putExtra(extraKey, mode == 0 ? 1000 : -1);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void onCupClicked(View view) {
        AppCompatImageView starImage = findViewById(R.id.img_star);
        starImage.setImageResource(R.drawable.star_blue);
        YoYo.with(Techniques.FlipInX).duration(1000).playOn(starImage);


    }

    private void onBackClicked(View view) {
        confirmExit();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_quiz_b);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        findViewById(R.id.btn_dictionary)
                .setOnClickListener(clickListener);

        feedbackText = findViewById(R.id.tv_wrong_correct);
        feedbackIcon = findViewById(R.id.img_wrong_correct);

        questionText = findViewById(R.id.tv_question);
        questionPager = findViewById(R.id.viewPager);
        // Pages change only through setCurrentItem in onNextClicked, never by swiping; the
        // duration factor slows that scroll.
        questionPager.setPagingEnabled(false);
        questionPager.setScrollDurationFactor(6);
        descriptionButton = findViewById(R.id.btn_description);
        // Sounds in onAnswered play only while enabled is true, and it is taken from
        // isFirstLaunch().
        enabled = isFirstLaunch();
        lessonId = getIntent().getIntExtra("WEWEIIRDIIE", 0);
        categoryIndex = getIntent().getIntExtra("KJKDALSKD", 0);
        lessonNumber = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        questionId = getIntent().getIntExtra("LLSDFEIFPA", 0);
        mode = getIntent().getIntExtra("iiowqeiozzc", 0);
        solvedCount = getIntent().getIntExtra("ZXLOPDKWMNBN", 0);
        requiredCount = getIntent().getIntExtra("wewexzppoppp", 0);
        // Questions arrive as one string joined by '#'; the extra must be supplied, or split is
        // called on null and throws.
        questionItems = getIntent().getStringExtra("zxcdsdsdsd").split("#");
        pageCount = questionItems.length;
        progressBar = findViewById(R.id.progressbar_count);
        // Each correct answer fills 20 units. A wrong item is re-queued until it is answered
        // correctly, so the quiz ends with exactly pageCount correct answers and a full bar; for
        // example, 5 items give a max of 100.
        progressBar.setMax(pageCount * 20);
        questionQueue = new ArrayList<>();
        Collections.addAll(questionQueue, questionItems);
        findViewById(R.id.parent_cup).setOnClickListener(view -> onCupClicked(view));
        AppCompatImageView star = findViewById(R.id.img_star);
        int flag = getIntent().getIntExtra(extraKey, 0);
        // The star starts blue in mode 1 or when the flag is 1000, and gray otherwise.
        star.setImageResource(mode == 1 || flag == 1000 ? R.drawable.star_blue : R.drawable.star_gray);

        MyTextView titleView = findViewById(R.id.tv_title);
        titleView.setEnabled(false);
        // Below lesson 100, the title comes from LEVEL_TITLES with a 1-based categoryIndex
        // (category 1 reads index 0). Category 20 instead takes its title from the intent and uses
        // the English bold font. From lesson 100 up, the intent title is used as given.
        if (lessonNumber < 100) {
            String title = "";
            if (categoryIndex != 20)
                title += LEVEL_TITLES[categoryIndex - 1] + " / درس " + lessonNumber;
            else {
                titleView.setFont("bold_en");
                title = getIntent().getStringExtra("zxcxzcsddsaaw");
            }
            titleText = title;
        } else
            titleText = getIntent().getStringExtra("zxcxzcsddsaaw");

        titleView.setText(titleText);


        progressKey = getLessonPath(categoryIndex, lessonNumber);


        // each item starts with its question type, separated by '-'
        questionTypes = new ArrayList<>();
        for (String item : questionItems) {
            final String[] split = item.split("-");
            // The type is the number before the first '-'; a prefix that is not numeric throws
            // NumberFormatException.
            questionTypes.add(Integer.parseInt(split[0]));
        }
        // No adapter is set yet, so the current item is 0. Type 2 gets no prompt here; other types
        // read QUESTION_PROMPTS at type - 1, so type 1 uses index 0.
        final int questionType = questionTypes.get(questionPager.getCurrentItem());
        if (questionType != 2)
            setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[questionType - 1]), questionText);

        pagerAdapter = new QuestionPagerAdapter(
                getSupportFragmentManager(), new int[]{categoryIndex, lessonNumber}, questionItems, ""
        );
        questionPager.setAdapter(pagerAdapter);

        questionPager.setCurrentItem(0);

        // Tracks the adapter size so onResult can tell when the last page has been answered.
        questionCount = pagerAdapter.getCount();

        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            private void hideDescriptionButton(Animator animator) {
                descriptionButton.setVisibility(View.GONE);
            }

            private void hideDescriptionPanel(Animator animator) {
                findViewById(R.id.parent_description).setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // A description shown for the previous page is hidden on every page change, and
                // the panel is faded out only if it is still open.
                if (descriptionPending) {
                    YoYo.with(Techniques.SlideOutRight).duration(300)
                            .onEnd(animator -> hideDescriptionButton(animator))
                            .playOn(descriptionButton);
                    if (descriptionVisible)
                        YoYo.with(Techniques.FadeOutUp).duration(300)
                                .onEnd(animator -> hideDescriptionPanel(animator))
                                .playOn(findViewById(R.id.parent_description));

                    Log.i("MMMM", "viewpager " + descriptionPending);
                    descriptionPending = false;
                    descriptionVisible = false;
                }
            }
        });


        checkPanel = findViewById(R.id.parent_check);
        checkButton = findViewById(R.id.btn_check);

        findViewById(R.id.btn_back)
                .setOnClickListener(view -> onBackClicked(view));
        descriptionButton.setOnClickListener(view -> onDescriptionToggle(view));


    }

    /**
     * The panel is made visible before it fades in and set to GONE only after it fades out, so
     * both animations can be seen.
     */
    private void onDescriptionToggle(View view) {
        YoYo.AnimationComposer composer;
        if (!descriptionVisible) {
            findViewById(R.id.parent_description).setVisibility(View.VISIBLE);
            composer = YoYo.with(Techniques.FadeInDown).duration(300);
        } else {
            composer = YoYo.with(Techniques.FadeOutUp).duration(300).onEnd(animator -> hideDescription(animator));
        }
        composer.playOn(findViewById(R.id.parent_description));
        descriptionVisible = !descriptionVisible;
    }

    private void hideDescription(Animator animator) {
        findViewById(R.id.parent_description).setVisibility(View.GONE);
    }

    private void showSummary() {
        showResult(0, summaryText, false);
    }


    @Override
    public void onAnswerChecked(boolean complete, final int id) {
        YoYo.AnimationComposer composer;
        if (complete) {
            checkPanel.setVisibility(View.VISIBLE);
            composer = YoYo.with(Techniques.SlideInUp).duration(300);
        } else {
            composer = YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(animator -> hideCheckPanel(animator));
        }
        composer.playOn(checkPanel);
        // The listener is replaced on each check so that the latest id is used.
        checkButton.setOnClickListener(view -> onCheckItemClicked(id, view));
    }

    private void hideNextButton(Animator animator) {
        findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
    }

    /**
     * idx is the page after the one answered, fixed when onResult set this listener. The button
     * stays disabled until the next onResult enables it, so a second tap does nothing in between.
     */
    private void onNextClicked(int idx, View view) {
        if (!finishedQuiz) {
            int childCount = questionPager.getAdapter().getCount();
            // Stops an index past the last page from being selected.
            if (idx < childCount) {
                findViewById(R.id.btn_next).setEnabled(false);

                YoYo.with(Techniques.SlideOutDown).duration(300)
                        .onEnd(animator -> hideNextButton(animator))
                        .playOn(findViewById(R.id.btn_next));
                questionPager.setCurrentItem(idx, true);
                questionText.setVisibility(View.VISIBLE);
                int questionType = questionTypes.get(questionPager.getCurrentItem());
                if (questionType != 2)
                    setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[questionType - 1]), questionText);

                YoYo.with(Techniques.FlipOutX).duration(400)
                        .onEnd(animator -> hideFeedback(animator))
                        .playOn(findViewById(R.id.parent_wrong_correct));
            }
        } else {
            Log.i("DDDDA", " finish ");
            finish();
        }
    }

    private void hideFeedback(Animator animator) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onResult(boolean correct) {
        if (correct) {
            onAnswered(true, R.color.green, R.raw.right);
        } else {
            onAnswered(false, R.color.transparent_red, R.raw.wrong);
        }

        // Captured now so that the next button later moves to the page after the answered one.
        int itemIndex = questionPager.getCurrentItem() + 1;

        if (questionPager.getCurrentItem() == questionCount - 1) {

            // The flag overrides normal completion: 1000 returns OK and -1 returns CANCELED, and
            // neither touches the database.
            int flag = getIntent().getIntExtra(extraKey, 0);
            Log.i("DDDDA", " validation " + flag);
            if (flag == 1000) {
                showResult(0, "", false);
                setResult(RESULT_OK, null);
            } else if (flag == -1) {
                showResult(0, "", false);
                setResult(RESULT_CANCELED, null);
            } else if (mode != 1) {
                AppDatabase.getInstance(G.context)
                        .getWritableDatabase()
                        .execSQL("update t_3 set f_4 = 1 where " +
                                "id=" + questionId);


                AppDatabase.getInstance(G.context).advanceLessonProgress(lessonId);


                solvedCount++;
                if (solvedCount == requiredCount)
                    AppDatabase.getInstance(G.context)
                            .getWritableDatabase()
                            .execSQL("update t_2 set f_4 = 1 where " +
                                    "id=" + lessonId);
                updateDailyCounter();
                setResult(RESULT_OK, null);
                // starEarned lets onExitConfirmed return OK in this case; the star animation runs
                // before the summary.
                starEarned = true;
                animateStar((AppCompatImageView) findViewById(R.id.img_star),
                        (AppCompatImageView) findViewById(R.id.img_star_center), () -> showSummary());
            } else {
                showResult(0, summaryText, false);
                setResult(RESULT_CANCELED, null);
            }
            // From here on, both back and the next button leave the activity instead of moving on.
            finishedQuiz = true;
        } else {
            // On earlier pages the prompt is hidden and the next button slides in to continue.
            questionText.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_next).setEnabled(true);
            findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp).duration(300).playOn(findViewById(R.id.btn_next));
        }

        // Set after every result, replacing the previous listener.
        findViewById(R.id.btn_next).setOnClickListener(view -> onNextClicked(itemIndex, view));
    }

    private void onAnswered(boolean correct, int color, int sound) {
        if (correct) {
            ++correctAnswers;
            // Animates up from the previous level: the timer ticks every 25 ms for 500 ms, adding
            // about one unit per tick, and onFinish sets the exact value. For example, the second
            // correct answer goes from 20 to 40.
            animatedProgress = correctAnswers * 20 - 20;
            new CountDownTimer(500, 25) {

                @Override
                public void onTick(long millisUntilFinished) {
                    animatedProgress++;
                    progressBar.setProgress(animatedProgress);
                }

                @Override
                public void onFinish() {
                    progressBar.setProgress(correctAnswers * 20);
                }
            }.start();

            showFeedback(true);
            if (enabled)
                playRawSound(R.raw.correct_10_3);
        } else {

            ++wrongAnswers;

            if (enabled)
                playRawSound(R.raw.wrong_game);

            // a wrongly answered question is queued again at the end
            String item = questionQueue.get(questionPager.getCurrentItem());
            // The queue, the adapter and questionTypes are appended together, which keeps their
            // indexes aligned with the pager's pages.
            questionQueue.add(item);
            pagerAdapter.addQuestion(item);
            String[] parts = item.split("-");
            questionTypes.add(Integer.parseInt(parts[0]));

            questionCount = pagerAdapter.getCount();

            showFeedback(false);

        }

        lastAnswerCorrect = correct;
    }

    @SuppressLint("SetTextI18n")
    private void showFeedback(boolean correct) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.VISIBLE);
        if (correct) {
            feedbackText.setText("correct!");
            feedbackIcon.setImageResource(R.drawable.tick_green);
        } else {
            feedbackText.setText("wrong!");
            feedbackIcon.setImageResource(R.drawable.ic_cross_circle);
        }
        YoYo.with(Techniques.FlipInX).duration(400).playOn(findViewById(R.id.parent_wrong_correct));
    }

    @Override
    public void onPlayRequested(String text) {
        setFormattedText(text, questionText);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        finish();
    }

    @Override
    public void onTextSelected(String description) {

        descriptionButton.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInRight).duration(300)
                .playOn(descriptionButton);
        descriptionPending = true;

        ((MyTextView) findViewById(R.id.tv_description)).setText(description);
        findViewById(R.id.parent_description).setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FadeInDown).duration(300).playOn(
                findViewById(R.id.parent_description));

        descriptionVisible = true;

        Log.i("MMMM", "listener " + descriptionPending);
    }
}
