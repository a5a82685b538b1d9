/*
 * Runs a multiple-choice vocabulary exam over words from AppDatabase. onCreate builds one
 * '#'-joined question row per fetched word, with three distractors each, and hands the rows to
 * ExamPageAdapter behind a pager the user cannot swipe. Each answer arrives through
 * onTextSelected, which colours that question's progress square, records the answer and moves the
 * pager forward. After the last question, examFinished is set and the result panel slides in,
 * followed by an optional star burst and then the list of all answers shown through
 * WrongWordsAdapter. Back presses, the back button and the exit button all route through
 * showConfirmDialog.
 */
package analyze;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.CustomViewPager;
import custom_clsses.MyTextView;
import custom_clsses.RecyclerViewAnimation;

import app.data.AppDatabase;
import app.data.WordItem;
import app.quiz.TextSelectionListener;
import particles.ParticleAnimator;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import java.util.ArrayList;
import java.util.Objects;

import utility.G;

@SuppressLint("Registered")
public class ActivityWordsPassedExam extends SettingsActivity implements TextSelectionListener {
    /**
     * Answer strings judged wrong, in the order they were given.
     */
    private ArrayList<String> wrongWords = new ArrayList<>();
    /**
     * Every answer string in the order given, one per answered question; this whole list, not only
     * the wrong answers, feeds WrongWordsAdapter at the end.
     */
    private ArrayList<String> userAnswers = new ArrayList<>();
    /**
     * Pager indexes of the questions answered wrongly, kept parallel to wrongWords.
     */
    private ArrayList<Integer> wrongPositions = new ArrayList<>();

    private CustomViewPager viewPager;
    private FlowLayout squareParent;
    /**
     * Set only after the last question is answered; from then on showConfirmDialog skips its
     * dialog and uses the default back handling.
     */
    private boolean examFinished;
    /**
     * Count of wrong answers; a value of zero at the end selects the winning result in showResult.
     */
    private int wrongCount;
    private int s;
    private int l;

    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    @SuppressLint({"SetTextI18n", "StaticFieldLeak"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_passed_exam);

        l = getIntent().getIntExtra("LLSDFEIFPA", 0);
        s = getIntent().getIntExtra("zxcdsdsdsd", 0);
        // Question count defaults to 10 when the extra is missing; sort order and direction
        // default to 0.
        int questionCount = getIntent().getIntExtra("QUESTION_COUNT_KEY", 10);
        int sortOrder = getIntent().getIntExtra("QUESTION_SORT_KEY", 0);
        int direction = getIntent().getIntExtra("QUESTION_TYPE_KEY", 0);

        MyTextView textView = findViewById(R.id.tv_title);
        textView.setText("آزمون واژگان مطالعه شده");

        AppDatabase db = AppDatabase.getInstance(G.context);
        // A sortOrder of 1 passes an empty order suffix, and any other value passes " desc".
        ArrayList<WordItem> items = db.getRandomWordsOrdered(questionCount,
                sortOrder == 1 ? "" : " desc");

        // The ids of the question words are passed on so the distractor query can leave those
        // words out.
        int[] ids = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).getId();
        }

        // Distractors come from column "f_3" when direction is 1, otherwise from "f_4".
        ArrayList<String> words = db.getRandomWordsExcluding(ids,
                direction == 1 ? "f_3" : "f_4",
                questionCount);

        // Row layout is prompt#answer#d1#d2#d3. With direction 0, word "cat", meaning M and
        // distractors x, y, z, the builder holds "cat#M#x#y#z#", and the trailing '#' is trimmed
        // below. Direction 1 swaps the first two fields.
        ArrayList<String> questions = new ArrayList<>();
        int wordsIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            StringBuilder builder = new StringBuilder();
            if (direction == 1) {
                builder.append(items.get(i).getMeaning());
                builder.append("#");
                builder.append(items.get(i).getWord());
            } else {
                builder.append(items.get(i).getWord());
                builder.append("#");
                builder.append(items.get(i).getMeaning());
            }
            builder.append("#");

            // Distractors are consumed in sequence, so question i takes entries 3i to 3i+2 of
            // words, and words must hold at least three entries per item.
            for (int j = 0; j < 3; j++) {
                builder.append(words.get(wordsIndex));
                builder.append("#");
                wordsIndex++;
            }
            // Drops the trailing '#' that the loop adds after the last distractor.
            String row = builder.substring(0, builder.length() - 1);
            Log.i("ffff",row);
            questions.add(row);
        }

        viewPager =findViewById(R.id.viewPager);
        // With paging off, the only way to change pages is the setCurrentItem call in
        // onTextSelected.
        viewPager.setPagingEnabled(false);
        ExamPageAdapter adapter = new ExamPageAdapter(getSupportFragmentManager(), questions);
        viewPager.setAdapter(adapter);
        viewPager.setScrollDurationFactor(6.0);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClick);

        LayoutInflater inflater = LayoutInflater.from(G.context);
        squareParent = findViewById(R.id.square_parent);
        // One square per question page; only the first starts with the selected background.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView square = (TextView) inflater.inflate(R.layout.game_square, squareParent, false);
            if (i == 0) {
                square.setBackgroundResource(R.drawable.square_selected);
            }
            squareParent.addView(square);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    private void onBackButtonClick(View view) {
        showConfirmDialog();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTextSelected(String result) {
        // The index is read before the pager advances, so this is the square of the question just
        // answered.
        TextView square = (TextView) squareParent.getChildAt(viewPager.getCurrentItem());

        // an answer containing '%' is a correct one
        if (result.contains("%")) {
            square.setBackgroundColor(getResources().getColor(R.color.green));
            playRawSound(R.raw.correct_10_3);
        } else {
            square.setBackgroundColor(getResources().getColor(R.color.red));
            playRawSound( R.raw.wrong_game);
            // Only wrong answers update the count and the parallel wrongWords and wrongPositions
            // lists.
            wrongCount++;
            wrongWords.add(result);
            wrongPositions.add(viewPager.getCurrentItem());
        }
        userAnswers.add(result);

        // On the last question nextItem equals the page count, so the pager stays where it is and
        // the finish branch below runs instead.
        int nextItem = viewPager.getCurrentItem() + 1;
        if (nextItem < Objects.requireNonNull(viewPager.getAdapter()).getCount())
            viewPager.setCurrentItem(nextItem, true);

        // The result-panel buttons are rewired on every answer, but they only become reachable
        // once the panel is shown.
        findViewById(R.id.btn_exit).setOnClickListener(this::onExitClicked);
        findViewById(R.id.btn_again).setOnClickListener(this::onAgainClicked);

        // With 10 questions, answering page index 9 gives nextItem 10, which equals the count and
        // ends the exam.
        if (nextItem == viewPager.getAdapter().getCount()) {
            examFinished = true;

            RecyclerViewAnimation recyclerView = findViewById(R.id.recyclerview);
            if (wrongCount == 0) {
                showResult(true);
            } else {
                showResult(false);
            }
            WrongWordsAdapter adapter = new WrongWordsAdapter(userAnswers);
            recyclerView.setLayoutManager(new LinearLayoutManager(G.context));
            recyclerView.setAdapter(adapter);

        }
    }

    private void onExitClicked(View view) {
        showConfirmDialog();
    }

    /**
     * Hands the launching intent back with RESULT_OK and closes the activity.
     */
    private void onAgainClicked(View view) {
        setResult(RESULT_OK, getIntent());
        finish();
    }


    /**
     * Before the exam ends, a dialog asks for confirmation: OK finishes the activity and No only
     * dismisses the dialog. Once examFinished is true, the call falls straight through to the
     * inherited back behaviour, even when it comes from the exit button.
     */
    private void showConfirmDialog() {
        if (examFinished) {
            super.onBackPressed();
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_back);

        MyTextView message = dialog.findViewById(R.id.tv_content);

        setHtmlText(message, getString(R.string.quiz_exit));


        dialog.setCancelable(true);

        dialog.show();

        dialog.findViewById(R.id.btn_ok).setOnClickListener(this::finishExam);
        dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dialog.dismiss());

    }

    private void finishExam(View view) {
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void showResult(boolean won) {
        // Only a win shows the cup and the English title. In both cases the parent_cup container
        // slides up over 500 ms, and startCelebration runs when that animation ends.
        MyTextView resultTitle = findViewById(R.id.tv);
        if (won) {
            resultTitle.setText("Congratulation!");
            findViewById(R.id.cup).setVisibility(View.VISIBLE);
        } else {
            resultTitle.setText("پاسخ های شما!");
        }
        findViewById(R.id.parent_cup).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp)
                .duration(500)
                .onEnd(animator -> {
                    startCelebration(won, animator);
                })
                .playOn(findViewById(R.id.parent_cup));

    }

    /**
     * On a win, star particles are emitted from the ss view and the answer panel is delayed by
     * 1000 ms so the burst plays first. On a loss, the panel is posted with no delay.
     */
    private void startCelebration(boolean won, Animator animator) {
        int time = 0;
        if (won) {
            new ParticleAnimator(this, 100, R.drawable.star_white_small, 1000)
                    .setSpeedRange(0.0f, 0.3f, 0, 180)
                    .setAcceleration(0.0001f, 90)
                    .setRotationSpeed(144f)
                    .setFadeOut(300)
                    .setAcceleration(0.0009f, 90)
                    .emit(findViewById(R.id.ss), 0, 70, 1400);

            time = 1000;
        }

        new Handler().postDelayed(this::showAnswerPanel, time);

    }

    private static void onAnimationDone(Animator animator) {
    }

    /**
     * Makes the pp view visible before sliding it in over 300 ms, because the animation would not
     * show on a hidden view.
     */
    private void showAnswerPanel() {
        findViewById(R.id.pp).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp)
                .duration(300)
                .onEnd(ActivityWordsPassedExam::onAnimationDone)
                .playOn(findViewById(R.id.pp));
    }
}
