/*
 * Runs a timed exam of paged questions and records its score. The activity reads the following
 * from its intent: an exam id, level, lesson, time limit, mode and a '#'-separated list of
 * question specs. From these it builds a pager that cannot be swiped and a row of squares, one per
 * question page. Question pages report back through the listener callbacks: onAnswerChecked slides
 * the check panel, onResult counts the answer and shows the next button, and onNextClicked
 * advances or, after the last question, ends the exam. At the end the score is appended to shared
 * preferences, and a pass outside mode 1 marks the exam row in the database and flags the result
 * intent. A countdown timer runs alongside and, on expiry, offers leaving or restarting.
 */
package exam;

import adapter.QuestionPagerAdapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.CustomViewPager;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import helpers.DateUtils;

import app.quiz.ResultCallback;
import app.quiz.FeedbackListener;
import app.quiz.ResultListener;
import app.quiz.SoundRequestListener;
import app.quiz.TextSelectionListener;

import java.util.ArrayList;

import utility.G;

public class ExamActivity extends SettingsActivity implements ResultListener, SoundRequestListener, FeedbackListener, TextSelectionListener {

    /**
     * Running tallies changed only by recordAnswer; their sum is the number of answered questions,
     * and they decide the pass and the logged result.
     */
    public int correctCount = 0;
    public int wrongCount = 0;
    /**
     * Id of the row whose f_4 column is set to 1 on a pass.
     */
    public int examId;
    public int level;
    public int lesson;
    private ArrayList<String> history = new ArrayList<>();
    private MyTextView questionText;
    /**
     * Answer type of each question, parsed from each spec's prefix and indexed by pager position,
     * so entry i belongs to page i.
     */
    private ArrayList<Integer> answerTypes;
    private MyTextView timeText;
    /**
     * Seconds remaining, decremented once per timer tick; drives both the progress bar and the
     * time label.
     */
    private int secondsLeft;
    private CountDownTimer countDownTimer;
    /**
     * Receives {correctCount, wrongCount, examMode} when the result page is shown, so it must be
     * set through setAnswerListener before showPage runs.
     */
    private ResultCallback answerListener;
    /**
     * Mode 1 never passes: it skips the database update and the passed flag, and shows a blue star
     * instead of a gray one.
     */
    private int examMode;
    /**
     * Set once the last question is answered; from then on the next button closes the activity and
     * back leaves without a confirm dialog.
     */
    private boolean finished;
    private CustomViewPager viewPager;

    /**
     * Holds one square per question in pager order, so child i is recoloured as page i is selected
     * and answered.
     */
    private FlowLayout squareLayout;
    private AppCompatImageView starImage;
    private MyTextView feedbackText;
    private AppCompatImageView feedbackImage;
    private LinearLayout checkPanel;
    private MyTextViewClickable checkButton;

    /**
     * Turns the screen into the result page and jumps to page p without animation; it is called
     * with the index after the last question. The logged label carries answered and correct
     * counts, e.g. 7 correct out of 10 logs "<title> = 10_7". It then hands the counts to
     * answerListener and drops the pager margins. Finally it hides the timer, heading and squares,
     * and relabels the next button.
     */
    private void showPage(final int p) {
        // Logged label uses level - 1, so level is 1-based; a value of 0 (the intent
        // default) would index -1 and throw.
        String content = LEVEL_TITLES[level - 1] + " = " + (correctCount + wrongCount) + "_" + correctCount;
        logContentSelected(content, "EXAM");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.viewpager_parent)
                .getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        findViewById(R.id.viewpager_parent).setLayoutParams(layoutParams);
        answerListener.onResult(new Object[]{correctCount, wrongCount, examMode});

        findViewById(R.id.progressbar_time).setVisibility(View.GONE);
        findViewById(R.id.tv_time).setVisibility(View.GONE);
        questionText.setVisibility(View.GONE);

        findViewById(R.id.btn_next).setEnabled(true);
        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
        ((MyTextViewClickable) findViewById(R.id.btn_next)).setText("بازگشت");
        viewPager.setCurrentItem(p, false);
        squareLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets GONE only when the slide-out animation ends, so the slide stays visible.
     */
    private void hideCheckPanel(Animator animation) {
        checkPanel.setVisibility(View.GONE);
    }

    private void hideCheckPanelAfterSlide(Animator animation) {
        checkPanel.setVisibility(View.GONE);
    }

    /**
     * Has the page at index i in items check its answer, then slides the check panel away.
     */
    private void onCheckClicked(int i, View v) {
        items.get(i).checkAnswer();
        YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(animation -> hideCheckPanelAfterSlide(animation)).playOn(checkPanel);
    }

    /**
     * Reports a cancel and calls the superclass back handling directly, so this class's confirm
     * dialog is not shown again.
     */
    private void onExitConfirmed(View v) {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }


    private void openPage(int nextIndex) {
        showPage(nextIndex);
    }

    /**
     * Runs when the flip-out ends, so the banner disappears only after its animation.
     */
    private void hideFeedback(Animator animation) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.GONE);
    }

    public void setAnswerListener(ResultCallback listener) {
        answerListener = listener;
    }

    /**
     * A true show slides the check panel up; false slides it down and hides it afterwards. Either
     * way the check button is rebound to question i, which replaces any earlier listener, so only
     * the latest page gets checked.
     */
    @Override
    public void onAnswerChecked(boolean show, final int i) {
        if (show) {
            checkPanel.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp).duration(300)
                    .playOn(checkPanel);
        } else {
            YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(animation -> hideCheckPanel(animation)).playOn(checkPanel);
        }
        checkButton.setOnClickListener(view -> onCheckClicked(i, view));
    }

    /**
     * Called for each answered question: counts it and colours its square, then shows the next
     * button and hides the heading so the feedback banner is seen. The next button stays disabled
     * until this runs.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResult(final boolean correct) {
        if (correct) {
            recordAnswer(true, R.color.green, R.raw.right);
        } else {
            recordAnswer(false, R.color.transparent_red, R.raw.wrong);
        }
        findViewById(R.id.btn_next).setEnabled(true);
        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);

        questionText.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_next).setOnClickListener(view -> onNextClicked(view));
    }

    /**
     * The last pager page is the result page, so questions occupy pages 0 to count-2. Example with
     * 11 pages: from page 8 the next index is 9, and 9 < 10, so the pager moves on. From page 9
     * the next index is 10, which ends the exam and opens page 10.
     */
    private void onNextClicked(View view) {
        if (!finished) {
            final int nextIndex = viewPager.getCurrentItem() + 1;
            // Stays disabled and hidden until the next onResult re-enables it, so one answer
            // cannot advance twice.
            view.setEnabled(false);
            findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
            questionText.setVisibility(View.VISIBLE);
            if (nextIndex < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(nextIndex, true);
                // Type 2 gets no heading; other types show QUESTION_PROMPTS[type - 1], so types
                // are 1-based.
                int type = answerTypes.get(viewPager.getCurrentItem());
                if (type != 2) {
                    setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[type - 1]), questionText);
                }
            } else {
                boolean pass = false;
                finished = true;
                // Cancelled and cleared so the time-out dialog cannot appear after the exam ends.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Each finish appends one "correct_wrong_date#" record to a per-level string, e.g.
                // 8 right and 2 wrong append "8_2_" plus the date and '#'.
                SharedPreferences prefs = G.context.getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE);
                String res = prefs.getString("RESULT_KEY_1" + level, "");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("RESULT_KEY_1" + level, res + correctCount + "_" + wrongCount + "_" +
                        DateUtils.getCurrentDate() + "#");
                editor.apply();

                // passed when at least 80% of the answers are correct
                if (examMode != 1 && correctCount >= (correctCount + wrongCount) * 0.8f) {
                    pass = true;
                    ContentValues cv = new ContentValues();
                    cv.put("f_4", 1);
                    // Updates only the row with id examId in table t_3.
                    SQLiteDatabase db = AppDatabase.getInstance(G.context).getWritableDatabase();
                    db.update("t_3", cv, "id=" + examId, null);

                    // Reuses the launching intent as the result, so the caller gets its own extras
                    // back plus the passed flag.
                    Intent intent = getIntent();
                    intent.putExtra("EXAM_IS_PASSED", true);
                    setResult(Activity.RESULT_OK, intent);
                    updateDailyCounter();
                    // On a pass the result page opens only when the star animation calls back; a
                    // fail opens it at once below.
                    animateStar(starImage, (AppCompatImageView) findViewById(R.id.img_star_center),
                            () -> openPage(nextIndex));
                }
                if (!pass) {
                    setResult(Activity.RESULT_OK);
                    showPage(nextIndex);
                }
            }
            // Runs on every advance, including the last, flipping away the banner that
            // showFeedback shows.
            YoYo.with(Techniques.FlipOutX).duration(400).onEnd(animation -> hideFeedback(animation))
                    .playOn(findViewById(R.id.parent_wrong_correct));
        } else {
            // A press on the result page applies the result again by the same rule, then closes
            // the activity.
            if (examMode != 1) {
                if (correctCount >= (correctCount + wrongCount) * 0.8f) {
                    Intent intent = getIntent();
                    intent.putExtra("EXAM_IS_PASSED", true);
                    setResult(Activity.RESULT_OK, intent);
                }
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Increments the matching counter, shows the banner, and plays a sound only when enabled. It
     * then colours the current square green or red; the square index matches the pager position
     * because squares were added in page order.
     */
    private void recordAnswer(boolean correct, int colorRes, int soundRes) {
        if (correct) {
            correctCount++;
            showFeedback(true);
            if (enabled) playRawSound(R.raw.correct_10_3);
        } else {
            wrongCount++;
            showFeedback(false);
            if (enabled) playRawSound(R.raw.wrong_game);
        }
        ((TextView) squareLayout.getChildAt(viewPager.getCurrentItem()))
                .setBackgroundColor(getResources().getColor(correct ? R.color.green : R.color.red));
    }

    /**
     * Makes the banner visible before flipping it in, with text and icon chosen by the outcome.
     */
    @SuppressLint("SetTextI18n")
    private void showFeedback(boolean correct) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.VISIBLE);
        if (correct) {
            feedbackText.setText("correct!");
            feedbackImage.setImageResource(R.drawable.tick_green);
        } else {
            feedbackText.setText("wrong!");
            feedbackImage.setImageResource(R.drawable.ic_cross_circle);
        }
        YoYo.with(Techniques.FlipInX).duration(400)
                .playOn(findViewById(R.id.parent_wrong_correct));
    }

    /**
     * Puts the word passed up by a page into the question heading.
     */
    @Override
    public void onPlayRequested(String word) {
        setFormattedText(word, questionText);
    }

    @Override
    public void onTextSelected(String text) {
    }

    /**
     * While the exam runs, back opens a cancelable confirm dialog: OK leaves with RESULT_CANCELED,
     * and No only dismisses it.
     */
    @Override
    public void onBackPressed() {
        if (finished) {
            // The result was set when the exam finished, with the passed flag on a pass.
            super.onBackPressed();
        } else {
            Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            dialog.setCancelable(true);
            dialog.show();
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> onExitConfirmed(v));
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dismissDialog(dialog, v));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_activity);
        findViewById(R.id.btn_dictionary).setOnClickListener(clickListener);
        // Decides whether recordAnswer plays answer sounds.
        enabled = isFirstLaunch();
        questionText = findViewById(R.id.tv_question);

        viewPager = findViewById(R.id.viewPager);
        squareLayout = findViewById(R.id.square_parent);

        // With swiping off, pages change only through setCurrentItem calls from the next button
        // and showPage; the factor slows the animated change.
        viewPager.setPagingEnabled(false);
        viewPager.setScrollDurationFactor(6);

        feedbackText = findViewById(R.id.tv_wrong_correct);
        feedbackImage = findViewById(R.id.img_wrong_correct);
        // Intent extras default to 0, and level 0 would break the LEVEL_TITLES lookups.
        examId = getIntent().getIntExtra("LLSDFEIFPA", 0);
        level = getIntent().getIntExtra("KJKDALSKD", 0);
        lesson = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        int time = getIntent().getIntExtra("wqewqezczxczx", 0);
        examMode = getIntent().getIntExtra("iiowqeiozzc", 0);
        // Question specs are '#'-separated; the part of each before its '-' is the answer type.
        // A missing extra throws here.
        String[] questionSpecs = getIntent().getStringExtra("zxcdsdsdsd").split("#");

        starImage = findViewById(R.id.img_star);
        starImage.setImageResource(examMode == 1 ? R.drawable.star_blue : R.drawable.star_gray);

        String title = "آزمون نهایی / " + LEVEL_TITLES[level - 1];
        ((MyTextView) findViewById(R.id.tv_title)).setText(title);
        final ProgressBar pb = findViewById(R.id.progressbar_time);
        // The bar starts full, at the whole time in seconds, and counts down.
        pb.setMax(time);
        pb.setProgress(time);
        timeText = findViewById(R.id.tv_time);
        secondsLeft = time;
        // The label is minutes:seconds without zero padding, e.g. 125 seconds gives "2:5".
        final String ss = String.format("%s:%s", time / 60, time - (time / 60) * 60);
        timeText.setText(ss);
        // Ticks once a second for the whole limit. secondsLeft is decremented per tick rather than
        // taken from millisUntilFinished.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsLeft--;
                pb.setProgress(secondsLeft);
                // Below ten seconds, every tick plays the warning sound.
                if (secondsLeft < 10) {
                    createSound(R.raw.time).start();
                }
                String s = String.format("%s:%s", secondsLeft / 60, secondsLeft - (secondsLeft / 60) * 60);
                timeText.setText(s);
            }

            @Override
            public void onFinish() {
                // On time-out it shows a dialog that cannot be cancelled, reusing the back dialog
                // layout with relabelled buttons, so the user must pick leave or retry.
                pb.setProgress(0);
                timeText.setText("00:00");
                Dialog dialog = new Dialog(ExamActivity.this, R.style.NewDialog);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_back);
                dialog.show();
                ((MyTextView) dialog.findViewById(R.id.tv_content)).setText("متاسفانه زمان شما به اتمام رسید.!");
                MyTextViewClickable btnOk = dialog.findViewById(R.id.btn_ok);
                MyTextViewClickable btnNo = dialog.findViewById(R.id.btn_no);
                btnOk.setText("بازگشت");
                btnNo.setText("تلاش مجدد");
                btnOk.setOnClickListener(v -> exitExam(v));
                btnNo.setOnClickListener(v -> retryExam(v));
            }

            private void exitExam(View v) {
                // Leaving after a time-out reports a cancel, the same as a confirmed back exit.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            // Finishes this activity and relaunches it with the same intent, so counts, squares
            // and timer all start over.
            private void retryExam(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        };
        countDownTimer.start();
        answerTypes = new ArrayList<>();
        // Each spec's text before its first '-' must parse as an integer, or parseInt throws.
        for (String spec : questionSpecs) {
            answerTypes.add(Integer.parseInt(spec.split("-")[0]));
        }
        // Page 0 is current here, so this sets the heading for the first question; onNextClicked
        // applies the same rule to later pages.
        int type = answerTypes.get(viewPager.getCurrentItem());
        if (type != 2) {
            setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[type - 1]), questionText);
        }
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), new int[]{level, lesson}, questionSpecs, "exam");
        // The last adapter page is the result page, so it gets no square.
        final int squareCount = adapter.getCount() - 1;
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        for (int i = 0; i < squareCount; i++) {
            TextView tv = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squareLayout, false);
            // Only the first square starts selected; onPageSelected marks the others as their
            // pages are reached.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.square_selected);
            }
            squareLayout.addView(tv);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // the last page shows the result and has no square
                if (i != adapter.getCount() - 1) {
                    ((TextView) squareLayout.getChildAt(i))
                            .setBackgroundResource(R.drawable.square_selected);
                }
            }
        });
        checkPanel = findViewById(R.id.parent_check);
        checkButton = findViewById(R.id.btn_check);
    }

    /**
     * Cancels a timer that is still running, so its ticks and time-out dialog stop with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * On restore the activity closes itself instead of rebuilding its state, so a recreated exam
     * is ended rather than resumed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("dddd", "restore");
        finish();
    }
}
