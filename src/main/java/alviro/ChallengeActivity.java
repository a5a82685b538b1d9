/*
 * Runs a lesson challenge. onCreate reads the unit, lesson, word id, mode and quiz type from
 * intent extras and builds question strings: meaning pairs for type 1, sentence/translation
 * strings otherwise. It loads them into a pager that cannot be swiped and adds one progress square
 * per page. Each answer comes back through onResult, which colours the current square, spends a
 * heart on a wrong answer, records the missed word and advances the pager. Three mistakes end the
 * run with a dialog listing the missed items. Answering the last page sets finished and starts the
 * star animations; in mode 0 on a first run it also updates the database first.
 */
package alviro;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.CustomViewPager;
import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.WordItem;

import app.lesson.ChallengeQuestionLoader;

import app.quiz.ResultListener;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import peltevan.QuizActivityB;

import utility.G;

import particles.ParticleAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

@SuppressLint("Registered")
public class ChallengeActivity extends SettingsActivity implements ResultListener {

    public static int unitIndex;
    public static int lessonIndex;
    public static String extraText;
    public static int categoryId;
    /**
     * Set only once the last page has been answered; it lets showExitDialog leave without asking
     * for confirmation.
     */
    private boolean finished;
    private int[] memorizeStringIds = new int[]{
            R.string.memorize_1, R.string.memorize_2, R.string.memorize_3
    };

    /**
     * Hearts taken from parent_stars in layout order; mistakes clear them from the end of the list
     * backwards.
     */
    private ArrayList<AppCompatImageView> starViews = new ArrayList<>();
    private ArrayList<WordItem> words;
    private LinearLayout squareParent;
    private CustomViewPager viewPager;
    private int mistakeCount;
    /**
     * Indexes into words of the pages answered wrongly, in answer order, used to build the
     * three-mistake summary.
     */
    private ArrayList<Integer> wrongIndexes = new ArrayList<>();
    /**
     * For quiz types other than 1, maps a page position to its index in words; it is the list
     * returned by ChallengeQuestionLoader.
     */
    private ArrayList<Integer> itemIndexes = new ArrayList<>();
    private int wordId;
    private int quizType;
    /**
     * Read from the extras; 0 and 1 decide the result codes and whether completion writes to the
     * database.
     */
    private int mode;


    /**
     * After finishing, it leaves at once: result 0 (RESULT_CANCELED) in mode 1, and -1 (RESULT_OK)
     * in any other mode.
     */
    private void showExitDialog() {
        if (finished) {
            int resultCode;
            if (mode == 1) resultCode = 0;
            else resultCode = -1;
            setResult(resultCode);
            super.onBackPressed();
        } else {
            Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            setHtmlText((MyTextView) dialog.findViewById(R.id.tv_content), getString(R.string.quiz_exit));

            dialog.setCancelable(true);
            dialog.show();

            // Only the OK button chooses a result code and leaves; the other button just closes
            // the dialog.
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> onExitConfirmed(v));
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dismissDialog(dialog, v));
        }
    }

    private void showStarAnimation() {
        findViewById(R.id.parent_cup).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).onEnd(animator -> showStarsEffect(animator)).playOn(findViewById(R.id.parent_cup));
    }

    private void onExitConfirmed(View v) {
        // A value of 1000 marks a replay started from onAgainClicked; 0 is the default for a first
        // run.
        int runExtra = getIntent().getIntExtra(QuizActivityB.extraKey, 0);
        Log.i("GGGG", runExtra + "");

        if (runExtra == 0) {
            if (mode != 1) {
                // Example: runExtra 0, mode 0, finished true and mistakeCount 1 give RESULT_OK;
                // every other first-run case is cancelled.
                if (finished && mistakeCount < 3) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
            } else {
                setResult(RESULT_CANCELED);
            }
        } else if (runExtra == 1000) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        // Calls the superclass directly, because this class's own onBackPressed would only reopen
        // the dialog.
        super.onBackPressed();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void ignoreAnimationEnd(Animator animator) {

    }

    private void showPpAnimation() {
        findViewById(R.id.pp).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300).onEnd(animator -> ignoreAnimationEnd(animator)).playOn(findViewById(R.id.pp));
    }

    private void showStarsEffect(Animator animator) {
        ParticleAnimator particles = new ParticleAnimator(this, 100, R.drawable.star_white_small, 1000);
        particles.setSpeedRange(0f, 0.3f, 0, 180)
                .setAcceleration(0.0001f, 90)
                .setRotationSpeed(360 * 2 / 5f)
                .setFadeOut(300)
                .setAcceleration(0.0009f, 90)
                .emit(findViewById(R.id.ss), 0, 70, 1400);

        // The pp view slides in one second after the star burst begins, posted on the main
        // thread's looper.
        new Handler().postDelayed(() -> showPpAnimation(), 1000);
    }

    private void onBackClicked(View v) {
        showExitDialog();
    }

    private void onRetryClicked(Dialog dialog, View v) {
        dialog.dismiss();
        // Returns the original intent so the caller gets the same extras back with the cancelled
        // result.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private void onExitClicked(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void onExitButtonClicked(View v) {
        showExitDialog();
    }

    private void onAgainClicked(View v) {
        Intent intent = getIntent();

        // In mode 0 the next run is flagged as a replay (1000), so it skips the database update
        // and shows the blue star; other modes flag -1.
        if (mode == 0) {
            intent.putExtra(QuizActivityB.extraKey, 1000);
        } else {
            intent.putExtra(QuizActivityB.extraKey, -1);
        }
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @Override
    public void onResult(boolean result) {
        // Squares were added in page order, so the current page index selects the matching square.
        TextView textView = (TextView) squareParent.getChildAt(viewPager.getCurrentItem());
        if (result) {
            textView.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.red));
            mistakeCount++;
            // Mistakes beyond the number of hearts are still counted but clear no further heart.
            if (starViews.size() >= mistakeCount) {
                starViews.get(starViews.size() - mistakeCount).setImageResource(R.drawable.clear_heart);
            }
            // The page's word: for type 1 pages follow words, otherwise itemIndexes maps them.
            wrongIndexes.add(quizType == 1 ? viewPager.getCurrentItem() : itemIndexes.get(viewPager.getCurrentItem()));

            // On the third mistake a non-cancelable summary dialog opens, and the return skips
            // both the page advance and the completion check.
            if (mistakeCount >= 3) {
                Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_challenge_heart_end);
                dialog.setCancelable(false);
                dialog.show();
                MyTextView tv = dialog.findViewById(R.id.tv_content);
                StringBuilder builder = new StringBuilder();
                if (quizType == 1) {
                    for (int i = 0; i < wrongIndexes.size(); i++) {

                        builder.append("<b>");
                        builder.append(words.get(wrongIndexes.get(i)).getWord());
                        builder.append("</b>");
                        builder.append("<br>");
                        builder.append(words.get(wrongIndexes.get(i)).getMeaning());
                        builder.append("<br><br>");
                    }
                } else {
                    for (int i = 0; i < wrongIndexes.size(); i++) {

                        builder.append("<b>");
                        // The "#" markers are stripped here as they were when the questions were
                        // built.
                        builder.append(words.get(wrongIndexes.get(i)).getSentence().replaceAll("#", ""));
                        builder.append("</b>");
                        builder.append("<br>");
                        builder.append(words.get(wrongIndexes.get(i)).getSentenceMeaning());
                        builder.append("<br><br>");
                    }
                }
                setHtmlText(tv, builder.toString());
                dialog.findViewById(R.id.btn_again).setOnClickListener(v -> onRetryClicked(dialog, v));
                dialog.findViewById(R.id.btn_exit).setOnClickListener(v -> onExitClicked(dialog, v));
                return;
            }
        }

        // Example: with 5 pages, answering page 4 gives index 5, so the pager does not move and
        // the completion branch below runs.
        int index = viewPager.getCurrentItem() + 1;
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        Objects.requireNonNull(pagerAdapter);

        if (index < pagerAdapter.getCount() && mistakeCount < 3) {
            viewPager.setCurrentItem(index, true);
        }

        // These buttons are rebound on every answer; each call replaces the previous listeners.
        findViewById(R.id.btn_exit).setOnClickListener(v -> onExitButtonClicked(v));
        findViewById(R.id.btn_again).setOnClickListener(v -> onAgainClicked(v));

        if (index == viewPager.getAdapter().getCount()) {
            int runExtra = getIntent().getIntExtra(QuizActivityB.extraKey, 0);
            finished = true;
            if (mode == 0) {
                // Only a first run in mode 0 is recorded: the word's row in t_3 gets f_4 = 1, the
                // lesson progress advances, and the daily counter updates before animateStar runs.
                if (runExtra != 1000) {

                    Log.i("FFFD", " database updated " + runExtra);

                    ContentValues values = new ContentValues();
                    values.put("f_4", 1);
                    // The row is chosen by putting wordId straight into the where clause; wordId
                    // defaults to 0 when the extra is absent.
                    AppDatabase.getInstance(G.context).getWritableDatabase().update("t_3", values, "id=" + wordId, null);
                    AppDatabase.getInstance(G.context).advanceLessonProgress(categoryId);
                    updateDailyCounter();
                    animateStar(findViewById(R.id.img_star), findViewById(R.id.img_star_center), () -> showStarAnimation());

                } else {
                    showStarAnimation();
                }
            } else {
                showStarAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge);

        // Every setting comes from intent extras with default 0, except extraText, which is null
        // when absent.
        categoryId = getIntent().getIntExtra("WEWEIIRDIIE", 0);

        unitIndex = getIntent().getIntExtra("KJKDALSKD", 0);
        lessonIndex = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        extraText = getIntent().getStringExtra("qpoxzcldpoop");

        wordId = getIntent().getIntExtra("LLSDFEIFPA", 0);

        mode = getIntent().getIntExtra("iiowqeiozzc", 0);
        quizType= getIntent().getIntExtra("zxcdsdsdsd",0);

        ((MyTextView) findViewById(R.id.tv_title)).setText(LEVEL_TITLES[unitIndex - 1] + " / " + "درس " + lessonIndex);

        int runExtra = getIntent().getIntExtra(QuizActivityB.extraKey, 0);

        // Mode 1 and replays show the blue star instead of the default image.
        if (mode == 1 || runExtra == 1000) {
            ((AppCompatImageView) findViewById(R.id.img_star)).setImageResource(R.drawable.star_blue);
        }
        ViewGroup parent = findViewById(R.id.parent_stars);

        // Each child of parent_stars is cast to AppCompatImageView, so that container may hold
        // nothing else.
        for (int i = 0; i < parent.getChildCount(); i++) {
            AppCompatImageView imageView = (AppCompatImageView) parent.getChildAt(i);
            starViews.add(imageView);
        }

        words = AppDatabase.getInstance(G.context).getWordItems(unitIndex, lessonIndex, false, false, false, false);
        ArrayList<String> questions = new ArrayList<>();
        ArrayList<Integer> values = new ArrayList<>();

        // Type 1 turns each meaning into "meaning#otherMeaning". Example: with meanings A, B and
        // C, A might draw C, giving "A#C", and C then leaves the pool.
        if (quizType == 1) {
            for (int i = 0; i < words.size(); i++) {
                questions.add(words.get(i).getMeaning());
            }
            ArrayList<String> selections = new ArrayList<>(questions);

            Collections.shuffle(selections);

            // pair every meaning with a different, randomly drawn meaning
            for (int i = 0; i < words.size(); i++) {
                String selected = "";

                do {
                    // Draws are repeated until the picked meaning differs from the row's own
                    // meaning.
                    selected = selections.get(new Random().nextInt(selections.size()));
                    // When only the row's own meaning is left in the pool, the loop could never
                    // end, so it takes the second item's meaning instead. This needs words to
                    // hold at least two items.
                    if (selections.size() == 1 && selected.equals(questions.get(i))) {
                        selected = words.get(1).getMeaning();
                    }
                } while (questions.get(i).equals(selected));

                String pair = questions.get(i) + "#" + selected;

                // Removing the pick means each pool entry serves as a partner once; with duplicate
                // meanings, remove drops only the first equal entry.
                selections.remove(selected);

                // Only index i is replaced, so later rows still compare against their own plain
                // meaning.
                questions.set(i, pair);
            }
        } else {
            ChallengeQuestionLoader loader = new ChallengeQuestionLoader();
            // The loaded indexes are also handed to the adapter, together with the questions.
            values = loader.load(unitIndex,lessonIndex);
            itemIndexes = values;
            Log.i("DDDF",values.size()+" "+words.size());
            // Each question reads "text@translation", with "#" stripped from the text. Each value
            // is an index into words and has to fall within its bounds.
            for (int i = 0; i < values.size(); i++) {

                questions.add(
                        words.get(values.get(i)).getSentence().replaceAll("#", "")
                                + "@" +
                                words.get(values.get(i)).getSentenceMeaning());
            }
        }

        viewPager = findViewById(R.id.viewPager);
        // With swiping off, the page only changes through setCurrentItem in onResult.
        viewPager.setPagingEnabled(false);
        LessonPagerAdapter adapter = new LessonPagerAdapter(getSupportFragmentManager(), questions, quizType,values);
        viewPager.setAdapter(adapter);
        // Slows the page-change animation by a factor of 6.
        viewPager.setScrollDurationFactor(6);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClicked(v));
        squareParent = findViewById(R.id.square_parent);

        // One square per adapter page; the first square starts highlighted as the current page.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView textView = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squareParent, false);
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.square_selected);
            }

            squareParent.addView(textView);
        }

        // Each callback is empty, so page changes trigger no extra work; square colours are set
        // only in onResult.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
