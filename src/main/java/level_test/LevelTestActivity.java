/*
 * Runs a timed placement quiz over a non-swipeable pager whose pages are built from a
 * '#'-separated list of question specs passed in the launching Intent. Question pages call back
 * through onAnswerChecked to show the check panel and through onResult to score the answer, color
 * its progress square and reveal the next button. The next and don't-know buttons both advance the
 * pager and refresh the prompt from questionTypes. Passing the last question stops the timer,
 * jumps to the adapter's final page and reports the scores through resultCallback, which must be
 * set by then. The shared flags isFinished, isAnswerShown and hasAnsweredOnce decide whether the
 * delayed hint panel opens and whether the buttons advance or close the screen.
 */
package level_test;

import adapter.QuestionPagerAdapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.CustomViewPager;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.io.File;
import java.util.ArrayList;

import app.quiz.FeedbackListener;
import app.quiz.ResultCallback;
import app.quiz.ResultListener;
import app.quiz.SoundRequestListener;
import app.quiz.TextSelectionListener;

import net.cachapa.expandablelayout.ExpandableLayout;

import helpers.ContentUploadTask;

import utility.G;

/**
 * Quiz screen for the placement test. It drives a non-swipeable pager of questions, a 420-second
 * countdown, and a row of progress squares. It reports correct count, wrong count and examMode
 * through resultCallback when the last question is passed.
 */
public class LevelTestActivity extends SettingsActivity implements ResultListener, SoundRequestListener,  FeedbackListener, TextSelectionListener {
    /**
     * correctCount and wrongCount only grow in showAnswerResult, so a don't-know skip changes
     * neither; level and lesson come from the Intent and are handed to the adapter as a
     * two-element array.
     */
    public int examId , correctCount = 0, wrongCount = 0, level, lesson;
    private ExpandableLayout expandLayout;
    private CountDownTimer countDownTimer;
    private MyTextViewClickable checkButton;
    private LinearLayout checkPanel;
    private FlowLayout squareLayout;
    private AppCompatImageView resultImage;
    private MyTextView resultText, questionText, timerText;
    private ArrayList<String> answerList = new ArrayList<>();
    private CustomViewPager questionPager;
    Handler handler = new Handler();
    /**
     * Holds the one hint runnable queued on handler, so each advance can cancel the previous hint
     * before queuing a new one three seconds out.
     */
    Runnable pendingRunnable;
    /**
     * isFinished turns on once the last question is passed, after which next, don't-know and back
     * close the screen; isAnswerShown is true from a scored answer until the next advance and
     * keeps the hint closed meanwhile; hasAnsweredOnce only stops the first delayed hint.
     */
    private boolean isFinished, isAnswerShown, hasAnsweredOnce;
    /**
     * Holds each question's type in pager order, so the current item index picks its prompt.
     */
    private ArrayList<Integer> questionTypes;
    private ResultCallback resultCallback;
    /**
     * Counts down by one per timer tick and drives both the progress bar and the clock text.
     */
    private int secondsLeft;
    /**
     * Read from the Intent and passed on as the third value given to resultCallback.
     */
    private int examMode;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_activity);
        // The inherited enabled flag gates the correct and wrong sounds in showAnswerResult.
        enabled = isFirstLaunch();
        findViewById(R.id.btn_dictionary).setOnClickListener(clickListener);
        expandLayout = findViewById(R.id.expand_layout);
        // The first hint is queued on a fresh Handler, not on the handler field, so
        // removeCallbacks in the advance methods never cancels it; only the checks inside
        // expandHintAfterDelay stop it.
        new Handler().postDelayed(() -> expandHintAfterDelay(), 3000);
        questionText = findViewById(R.id.tv_question);
        questionPager = findViewById(R.id.viewPager);
        squareLayout = findViewById(R.id.square_parent);
        // With paging off, the pager moves only through setCurrentItem calls from the next and
        // don't-know buttons and the final page.
        questionPager.setPagingEnabled(false);
        questionPager.setScrollDurationFactor(6);
        resultText = findViewById(R.id.tv_wrong_correct);
        resultImage = findViewById(R.id.img_wrong_correct);
        LinearLayout dontKnowButton = findViewById(R.id.btn_dont_know);
        examId = getIntent().getIntExtra("LLSDFEIFPA", 0);
        level = getIntent().getIntExtra("KJKDALSKD", 0);
        lesson = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        examMode = getIntent().getIntExtra("iiowqeiozzc", 0);
        // The extra must be present, since split is called on it directly; each piece starts with
        // a numeric type followed by '-'.
        String[] questionSpecs = getIntent().getStringExtra("zxcdsdsdsd").split("#");

        findViewById(R.id.img_star).setVisibility(View.GONE);
        dontKnowButton.setOnClickListener(view -> onDontKnowClicked(view));
        MyTextView title = findViewById(R.id.tv_title);
        title.setText("آزمون تعیین سطح");

        final ProgressBar progressBar = findViewById(R.id.progressbar_time);
        // The bar runs in seconds, from full at 420 down to empty.
        progressBar.setMax(420);
        progressBar.setProgress(420);
        timerText = findViewById(R.id.tv_time);

        secondsLeft = 420;
        // Formats as minutes:seconds with the seconds padded, so 420 shows "7:00" and 65 shows
        // "1:05". Only onFinish writes "00:00".
        String time = String.format("%s:%02d", secondsLeft / 60, secondsLeft - (secondsLeft/ 60 * 60));
        timerText.setText(time);
        // Runs 420000 ms at 1000 ms intervals; onTick ignores the remaining millis it is given and
        // steps secondsLeft itself.
        countDownTimer = new CountDownTimer(420000, 1000) {
            @Override
            public void onTick(long l) {
                secondsLeft--;
                progressBar.setProgress(secondsLeft);
                // From 9 seconds down, createSound's result is started on every tick.
                if (secondsLeft < 10)
                    createSound(R.raw.time).start();


                String time = String.format("%s:%02d", secondsLeft / 60, secondsLeft - (secondsLeft/ 60 * 60));
                timerText.setText(time);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(0);
                timerText.setText("00:00");
                // The dialog cannot be cancelled, so the player must either leave with
                // RESULT_CANCELED or restart.
                final Dialog dialog = new Dialog(LevelTestActivity.this, R.style.NewDialog);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_back);
                dialog.show();
                MyTextView content = dialog.findViewById(R.id.tv_content);
                content.setText("متاسفانه زمان شما به اتمام رسید.!");
                MyTextViewClickable yes = dialog.findViewById(R.id.btn_ok),
                        no = dialog.findViewById(R.id.btn_no);
                yes.setText("بازگشت");
                no.setText("تلاش مجدد");
                yes.setOnClickListener(view -> exitTest(view));
                no.setOnClickListener(view -> retryTest(view));
            }

            private void exitTest(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }

            // Restarts by finishing and relaunching with the same Intent, so the same specs,
            // level, lesson and mode are reused and the timer begins again at 420.
            private void retryTest(View view) {
                final Intent intent = getIntent();
                finish();
                startActivity(intent);

            }
        };
        countDownTimer.start();
        //The part of each question name before its '-' is its type
        questionTypes = new ArrayList<>();
        for (String spec : questionSpecs) {
            // Types are used 1-based against QUESTION_PROMPTS.
            int value = Integer.parseInt(spec.split("-")[0]);
            questionTypes.add(value);
        }
        //Initial display of question
        int questionType = questionTypes.get(questionPager.getCurrentItem());
        // Type 2 gets no title here; its question text is set through onPlayRequested instead.
        if (questionType != 2)
            setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[questionType - 1]), questionText);
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), new int[]{level, lesson}, questionSpecs, "test_level");
        // The adapter's last page is the final result page, not a question, so it gets no square;
        // with 11 pages, 10 squares are added.
        int count = adapter.getCount() - 1;



        questionPager.setAdapter(adapter);
        questionPager.setCurrentItem(0);

        for (int i = 0; i < count; i++) {
            TextView square = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squareLayout, false);
            // Only the first square starts selected; later ones turn selected in onPageSelected.
            if (i == 0)
                square.setBackgroundResource(R.drawable.square_selected);
            squareLayout.addView(square);
        }
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int index, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {


            }

            @Override
            public void onPageSelected(int index) {
                // The guard skips the final page, which has no square; squares are never
                // unselected here because the previous one has already been recolored by a result
                // or a skip.
                if (index != adapter.getCount() - 1)
                    ((TextView) squareLayout.getChildAt(index)).setBackgroundResource(R.drawable.square_selected);
            }
        });
        checkPanel = findViewById(R.id.parent_check);
        checkButton = findViewById(R.id.btn_check);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * A question page calls this with show true to slide the check panel up, and with false to
     * slide it down and set it to GONE once the animation ends.
     */
    @Override
    public void onAnswerChecked(boolean show, final int currentItem) {
        YoYo.AnimationComposer composer;
        if (show) {
            checkPanel.setVisibility(View.VISIBLE);
            composer = YoYo.with(Techniques.SlideInUp)
                    .duration(300);
        }
        else
            composer = YoYo.with(Techniques.SlideOutDown)
                    .duration(300)
                    .onEnd(this::onCheckPanelHidden);
        composer.playOn(checkPanel);
        // The listener is rebound on each call, so the check button acts on the page index passed
        // in last.
        checkButton.setOnClickListener(view -> onCheckClicked(currentItem, view));
    }

    private void onCheckPanelHidden(Animator animator) {
        checkPanel.setVisibility(View.GONE);
    }

    @Override
    public void onTextSelected(String text) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onResult(boolean correct) {
        // Once set it stays true, which keeps the first delayed hint from opening.
        if (!hasAnsweredOnce)
            hasAnsweredOnce = true;
        if (correct) {
            showAnswerResult(true, R.color.green, R.raw.right);
        } else
            showAnswerResult(false, R.color.transparent_red, R.raw.wrong);
        // The previous advance disabled and hid the next button; a scored answer brings it back
        // with onNextClicked bound.
        findViewById(R.id.btn_next).setEnabled(true);
        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
        // INVISIBLE keeps the prompt's layout space, so the views below it don't shift.
        questionText.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_next).setOnClickListener(view -> onNextClicked(view));
    }

    /**
     * For type 2 questions the page supplies its own prompt text through this call, since onCreate
     * and the advance methods skip setting a prompt for that type.
     */
    @Override
    public void onPlayRequested(String name) {
        setFormattedText(name, questionText);
    }

    @SuppressLint("SetTextI18n")
    private void showResultBadge(boolean correct) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.VISIBLE);
        if (correct) {
            resultText.setText("correct!");
            resultImage.setImageResource(R.drawable.tick_green);
        } else {
            resultText.setText("wrong!");
            resultImage.setImageResource(R.drawable.ic_cross_circle);
        }
        YoYo.with(Techniques.FlipInX)
                .duration(400)
                .playOn(findViewById(R.id.parent_wrong_correct));
    }

    /**
     * Asks the page held in items at that index to check its answer, then slides the check panel
     * away.
     */
    private void onCheckClicked(int currentItem, View view) {
        items.get(currentItem).checkAnswer();

        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .onEnd(this::onCheckPanelHiddenAfterBack)
                .playOn(checkPanel);
    }

    private void onCheckPanelHiddenAfterBack(Animator animator) {
        checkPanel.setVisibility(View.GONE);
    }


    /**
     * Scores the current question: it bumps the matching counter, flips in the correct or wrong
     * badge, plays a sound when enabled, closes the hint panel and paints the current square green
     * or red. Setting isAnswerShown blocks the idle hint until the next advance.
     */
    private void showAnswerResult(boolean correct, int color, int resToPlay) {
        isAnswerShown = true;
        if (correct) {
            correctCount++;
            showResultBadge(true);
            if (enabled)
                playRawSound(R.raw.correct_10_3);
        } else {
            wrongCount++;
            showResultBadge(false);
            if (enabled)
                playRawSound(R.raw.wrong_game);
        }
        if (expandLayout.isExpanded())
            expandLayout.collapse();
        // The square index equals the pager index, because one square was added per question page.
        TextView square = (TextView) squareLayout.getChildAt(questionPager.getCurrentItem());
        square.setBackgroundColor(correct ? getResources().getColor(R.color.green) : getResources().getColor(R.color.red));
    }

    /**
     * Skips the current question without scoring it: its square turns light gray, neither counter
     * changes, and the pager moves to the next question or, after the last one, to the final page.
     * Example with 11 adapter pages: at item 9, nextItem is 10, the test 10 < 10 fails, so the
     * test finishes and showFinalPage(10) opens the result page. Once isFinished is set, pressing
     * it just finishes the activity.
     */
    private void onDontKnowClicked(View view) {
        expandLayout.collapse();
        if (!isFinished) {
            // Cancels any earlier idle hint before queuing a new one for the next question.
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = () -> expandIdleHint();
            handler.postDelayed(pendingRunnable, 3000);
            isAnswerShown = false;
            int nextItem = questionPager.getCurrentItem() + 1;
            TextView square = (TextView) squareLayout.getChildAt(questionPager.getCurrentItem());
            square.setBackgroundColor(getResources().getColor(R.color.light_gray_2));
            //Update question display
            questionText.setVisibility(View.VISIBLE);
            if (nextItem < questionPager.getAdapter().getCount() - 1) {
                questionPager.setCurrentItem(nextItem, true);
                //Update question display
                int type = questionTypes.get(questionPager.getCurrentItem());
                if (type != 2)
                    setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[type - 1]), questionText);
            } else {
                isFinished = true;
                //Stop timer
                if (countDownTimer != null) {
                    // Cancelling and clearing the timer keeps onFinish from opening the time-up
                    // dialog over the result page and lets onDestroy skip it.
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                showFinalPage(nextItem);
            }
            // The badge is flipped out and then set to GONE whether or not it was showing, so the
            // next question starts without it.
            YoYo.with(Techniques.FlipOutX)
                    .duration(400)
                    .onEnd(this::hideResultBadge)
                    .playOn(findViewById(R.id.parent_wrong_correct));
        } else
            finish();


    }

    /**
     * Opens the hint only if it is closed, no result is on screen and the test is still running.
     */
    private void expandIdleHint() {
        if (!expandLayout.isExpanded() && !isAnswerShown && !isFinished) {
            expandLayout.expand();
        }
    }

    /**
     * Shows the result page for the last question index and reports the score.
     */
    private void showFinalPage(int last) {
        //Set analytics
        logContentSelected(correctCount + "", "TEST_LEVEL");
        // Clearing the margins of the pager's parent lets the result page use the full area.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.viewpager_parent).getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        findViewById(R.id.viewpager_parent).setLayoutParams(params);
        //Report the score
        resultCallback.onResult(new Object[]{correctCount, wrongCount, examMode});
        findViewById(R.id.progressbar_time).setVisibility(View.GONE);
        findViewById(R.id.tv_time).setVisibility(View.GONE);
        //Hide the question text
        questionText.setVisibility(View.GONE);
        //Turn the next button into a back button
        findViewById(R.id.btn_next).setEnabled(true);
        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
        ((MyTextViewClickable) findViewById(R.id.btn_next)).setText("بازگشت");
        // With isFinished already true, onNextClicked now just finishes the activity.
        findViewById(R.id.btn_next).setOnClickListener(view -> onNextClicked(view));
        // Jumps straight to the final page without the scroll animation.
        questionPager.setCurrentItem(last, false);
        squareLayout.setVisibility(View.INVISIBLE);
    }

    private void hideResultBadge(Animator animator) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.GONE);
    }

    /**
     * Advances after an answered question in the same way as the don't-know button, except that
     * the square keeps the color showAnswerResult gave it and the next button stays disabled and
     * hidden until the next result brings it back.
     */
    private void onNextClicked(View view) {
        if (!isFinished) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = () -> expandIdleHintOnFlip();
            handler.postDelayed(pendingRunnable, 3000);
            isAnswerShown = false;
            int nextItem = questionPager.getCurrentItem() + 1;
            view.setEnabled(false);

            findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
            //Update question display
            questionText.setVisibility(View.VISIBLE);
            if (nextItem < questionPager.getAdapter().getCount() - 1) {
                questionPager.setCurrentItem(nextItem, true);
                //Update question display
                int type = questionTypes.get(questionPager.getCurrentItem());
                if (type != 2)
                    setFormattedText(getString(QuestionPagerAdapter.QUESTION_PROMPTS[type - 1]), questionText);
            } else {
                isFinished = true;
                //Stop timer
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                showFinalPage(nextItem);
            }
            YoYo.with(Techniques.FlipOutX)
                    .duration(400)
                    .onEnd(this::hideResultBadgeAfterFlip)
                    .playOn(findViewById(R.id.parent_wrong_correct));
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        if (isFinished) {
            // After the test is finished, leaving with back counts as completion.
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            // While the test runs, back asks for confirmation; the dialog can be cancelled, and
            // its no button only dismisses it.
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            dialog.setCancelable(true);
            dialog.show();
            MyTextViewClickable yes = dialog.findViewById(R.id.btn_ok),
                    no = dialog.findViewById(R.id.btn_no);
            yes.setOnClickListener(view -> onExitConfirmed(view));

            no.setOnClickListener(view -> dismissDialog(dialog, view));
        }
    }

    /**
     * Sets RESULT_CANCELED first so it is the result delivered, then calls super.onBackPressed
     * directly so the confirmation dialog is not shown again, then starts uploadPlacementContent.
     */
    private void onExitConfirmed(View view) {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        uploadPlacementContent();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void expandIdleHintOnFlip() {
        //Show the idle hint
        if (!expandLayout.isExpanded() && !isAnswerShown && !isFinished ) {
            expandLayout.expand();
        }
    }

    private void hideResultBadgeAfterFlip(Animator animator) {
        findViewById(R.id.parent_wrong_correct).setVisibility(View.GONE);
    }

    /**
     * Unlike the other hint checks, this one tests hasAnsweredOnce rather than isFinished, so it
     * opens only if no answer was scored within the first three seconds.
     */
    private void expandHintAfterDelay() {
        if (!expandLayout.isExpanded() && !isAnswerShown && !hasAnsweredOnce) {
            expandLayout.expand();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps ticks and onFinish from running after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        uploadPlacementContent();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A recreated instance closes itself rather than resume mid-test, and super is not called,
        // so no saved view state is restored.
        finish();
    }

    /**
     * Runs ContentUploadTask on a placement_test/content folder. Below API 30 it returns early
     * without write-storage permission, and from API 30 on the permission check is not applied. On
     * API 30 or later with a target SDK above 29 the folder comes from G.contentDirectory;
     * otherwise it sits under external storage's LearnEnglish folder. Example: API 29 with the
     * permission granted, or API 30 with target SDK 29, both use the external-storage path.
     */
    public void uploadPlacementContent()
    {
        //Get external storage path for new versions
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return;
        String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29 ?
                G.contentDirectory("placement_test/content") : Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/LearnEnglish/placement_test/content";
        final File contentDir = new File(path);
        final ContentUploadTask deleteTask = new ContentUploadTask(contentDir);
        deleteTask.execute();
    }
}
