/*
 * Shows the exercise list of one lesson, opens each exercise in QuizActivityB and awards a star
 * for each one passed. onCreate reads the lesson data from intent extras and starts a slide
 * animation. Only when that animation ends are the exercises loaded from AppDatabase and the rows
 * built and revealed one after another. Each quiz is started with the exercise type as its request
 * code, and onActivityResult uses that code as a 1-based row index to mark the exercise done and
 * light its star. On leaving, saveResult returns the stars gained during this visit, with the
 * lesson's counters, to the caller.
 */
package culture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import app.data.AppDatabase;
import app.data.ExamResult;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;

import java.util.ArrayList;

import peltevan.QuizActivityB;

import utility.G;

public class SecondPageIdiomQuiz extends SettingsActivity {

    /**
     * Header icons are indexed by lessonNumber - 1, and the 16 entries cover lesson numbers 1 to
     * 16.
     */
    private final int[] iconIds = {R.drawable.i_1, R.drawable.i_2, R.drawable.i_3, R.drawable.i_4, R.drawable.i_5, R.drawable.i_6, R.drawable.i_7
            , R.drawable.i_8, R.drawable.i_9, R.drawable.i_10, R.drawable.i_11, R.drawable.i_12, R.drawable.i_13, R.drawable.i_14, R.drawable.i_6
            , R.drawable.i_7};
    /**
     * Read from the caller; when it is not 1, the result also carries whether exactly two stars
     * are lit.
     */
    private int mode;
    /**
     * Starts from the caller's value and rises by one for each quiz result that onActivityResult
     * counts as a pass.
     */
    private int correctCount;
    private String title;
    private int unitId;
    private int total;
    private int lessonNumber;
    AppCompatImageView[] starViews;
    /**
     * Counts stars lit in the current list: first from done exercises while the rows are built,
     * then one more per counted pass.
     */
    private int starCount;
    /**
     * Index of the next row to reveal, shared by all the delayed reveal tasks.
     */
    private int revealIndex;
    ArrayList<ExamResult> exercises;
    /**
     * Holds the starting correctCount until saveResult turns it into the gain of this visit.
     */
    private int remainingCount;
    private View.OnClickListener backClickListener = view->onBackClick(view);
    private void saveResult() {
        // Gives the stars gained this visit. Arriving with 5 and passing 2 quizzes makes
        // correctCount 7, so remainingCount becomes 7 - 5 = 2. The field is overwritten here, and
        // both callers close the screen right after.
        remainingCount=correctCount-remainingCount;
        Log.i("dddd",remainingCount+" second"+total+" "+lessonNumber);
        // A gain above zero sends the counters back on the same intent with RESULT_OK (-1). No
        // gain returns RESULT_CANCELED (0) with no data.
        if (remainingCount > 0) {
            Intent i=getIntent();//ASDQWEQZXZAAq key for remaining count
            int savedRequestCode=getIntent().getIntExtra("ZXCZXCWWEERRA",0);
            i.putExtra("CJZJWQELSD", correctCount);
            i.putExtra("KJKDALSKD", total);
            i.putExtra("WUIQEWEUIQ", lessonNumber);
            i.putExtra("ASDQWEQZXZAAq", remainingCount);
            i.putExtra("ZXCZXCWWEERRA", savedRequestCode);
            if (mode != 1) {
                if (starCount == 2) {
                    i.putExtra("ksadlcvvcvcjjjei", true);
                } else {
                    i.putExtra("ksadlcvvcvcjjjei", false);
                }
            }
            setResult(-1, i);
        } else {
            setResult(0);
        }
    }
    private void onBackClick(View view) {
        // The result is set before finish so the caller receives it.
        saveResult();
        finish();
    }


    private void animateStar(int id) {
        // id is 1-based, so star 1 is starViews[0].
        playRawSound(R.raw.give_star_2);
        starViews[id - 1].setImageResource(R.drawable.star_blue);
        starViews[id - 1].setBackgroundResource(R.drawable.bg_circle_light_main_color);
        YoYo.with(Techniques.BounceIn).duration(400).playOn(starViews[id - 1]);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a cancelled quiz hands back an intent, that intent is started again at once with
        // the same request code, so the returned intent decides what opens next.
        if (resultCode == 0) {
            if (data!=null) {
                startActivityForResult(data, requestCode);
            }
        } else if (requestCode != 1001) {
            correctCount++;
            starCount++;
            // The star animation waits 500 ms so it plays after this screen is visible again.
            new Handler().postDelayed(() -> animateStar(requestCode), 500);
            // exercises is filled only when the opening animation ends, so a result arriving earlier
            // would find it null.
            exercises.get(requestCode - 1).setStatus(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling finishes the activity.
        saveResult();
        super.onBackPressed();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);
        unitId = getIntent().getIntExtra("WEWEIIRDIIE", 0);
        // The total is fixed at 20 rather than read from the extras.
        total = 20;
        lessonNumber = getIntent().getIntExtra("WUIQEWEUIQ", 1);
        correctCount = getIntent().getIntExtra("CJZJWQELSD", 0);
        mode = getIntent().getIntExtra("iiowqeiozzc", 0);
        String name= getIntent().getStringExtra("weqwoccowqa");
        ((MyTextView) findViewById(R.id.tv_lesson_name)).setText(name);
        title = "سوالات";
        ((MyTextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);
        // Keeps the starting count so saveResult can subtract it later.
        remainingCount=correctCount;
        ((LinearLayout) findViewById(R.id.progressParent)).setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(G.context, R.anim.slide_up_to_down);
        findViewById(R.id.pp).setVisibility(View.VISIBLE);
        findViewById(R.id.pp).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout layout = findViewById(R.id.parent);
                // The rows are built only after the slide animation ends, so exercises and starViews
                // stay null until then.
                exercises = AppDatabase.getInstance(G.context).getLessonItems(20, lessonNumber);
                // One star view per exercise, stored by row index, so onActivityResult can reach a
                // star by row number.
                starViews = new AppCompatImageView[exercises.size()];
                ArrayList<View> views=new ArrayList<>();
                int[] img_types = {
                        R.drawable.grammar_pen, R.drawable.grammar_pen,
                        R.drawable.grammar_pen, R.drawable.grammar_pen,
                };
                // Packed ARGB colors; row i reads colors[i + 5], wrapping round to the start past
                // the 16th entry.
                int[] colors = {-6697882,-6697729,-13210,-3368500,-13395457,-39322,
                        -13120822,-7880197,-7617718,-6390277,
                        -4965511,-48094,-7617718,-48094,-7617718,-48094};
                starCount = 0;
                for (int i = 0; i < exercises.size(); i++) {
                    View inflatedView = LayoutInflater.from(G.context).inflate(R.layout.btn_alviro, (ViewGroup) layout, false);
                    AppCompatImageView imgStar = inflatedView.findViewById(R.id.img_star);
                    AppCompatImageView img_type = inflatedView.findViewById(R.id.img_type);
                    AppCompatImageView imgPremium = inflatedView.findViewById(R.id.img_premium);
                    // The premium badge is hidden on every row.
                    imgPremium.setVisibility(View.GONE);
                    MyTextView textView = inflatedView.findViewById(R.id.tv_question_count);
                    MyTextView textTitle = inflatedView.findViewById(R.id.tv_title);
                    Drawable drawable = ContextCompat.getDrawable(G.context, R.drawable.bg_circle_left);
                    // Row 0 takes colors[5], and row 11 takes colors[16 % 16], which is colors[0].
                    drawable.setColorFilter(new PorterDuffColorFilter(colors[(i+5) % colors.length], PorterDuff.Mode.SRC_IN));
                    img_type.setBackgroundDrawable(drawable);
                    // Status 1 marks a done exercise: its star starts lit and is counted into
                    // starCount.
                    if (exercises.get(i).getStatus()==1){
                        imgStar.setImageResource(R.drawable.star_blue);
                        imgStar.setBackgroundResource(R.drawable.bg_circle_light_main_color);
                        starCount++;
                    } else {
                        imgStar.setBackgroundResource(R.drawable.bg_circle_light_gray_2);
                        imgStar.setImageResource(R.drawable.star_gray);
                    }
                    textTitle.setText("Exercise " + (i+1));
                    // The label counts the '#'-separated parts of the content, so "a#b#c" shows 3.
                    // String.split drops trailing empty parts, so "a#b#" shows 2.
                    textView.setText(exercises.get(i).getContent().split("#").length + " سوالی");
                    // img_types has 4 entries, so later rows take them again in turn.
                    img_type.setImageResource(img_types[i % img_types.length]);
                    // Lesson numbers above 400 mark review exercises, which get their own title
                    // and icon.
                    if (exercises.get(i).getLesson()>400) {
                        textTitle.setText("Lessons Review");
                        img_type.setImageResource(R.drawable.grammar_pen);
                    }
                    int finalI = i;
                    inflatedView.setOnClickListener((v) -> {
                        Intent intent = new Intent();
                        ExamResult item = exercises.get(finalI);
                        intent.setClass(SecondPageIdiomQuiz.this, QuizActivityB.class);
                        intent.putExtra("WEWEIIRDIIE" , unitId);
                        intent.putExtra("LLSDFEIFPA", item.getId());
                        intent.putExtra("KJKDALSKD", item.getLevel());
                        intent.putExtra("WUIQEWEUIQ", item.getLesson());
                        intent.putExtra("zxcdsdsdsd", item.getContent());
                        intent.putExtra("iiowqeiozzc", item.getStatus());
                        // starCount is read at click time, so the quiz receives the stars lit so
                        // far.
                        intent.putExtra("ZXLOPDKWMNBN", starCount);
                        intent.putExtra("wewexzppoppp", exercises.size());
                        intent.putExtra("zxcxzcsddsaaw", "Exercise " + (finalI + 1));
                        // The exercise type becomes the request code, and onActivityResult treats
                        // it as the 1-based row index. A type therefore has to equal its row's
                        // position for the matching star to light.
                        startActivityForResult(intent, item.getType());
                    });
                    starViews[i] = imgStar;
                    // Rows start hidden so the staggered reveal below can show them one at a time.
                    inflatedView.setVisibility(View.INVISIBLE);
                    layout.addView(inflatedView);//adding view as invisible
                    views.add(inflatedView);
                }
                revealIndex=0;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // Task i runs 100 times i ms after posting, so rows appear at 0, 100, 200 ms
                    // and so on. Each task takes the row at revealIndex rather than at i, so the
                    // reveal depends on the tasks running in posting order.
                    new Handler().postDelayed(() -> {
                        View view = views.get(revealIndex);
                        view.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp).duration(300).playOn(views.get(revealIndex));
                        revealIndex++;
                    },100*i);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        SimpleDraweeView img = findViewById(R.id.img_title);
        img.setBackgroundResource(R.drawable.bg_circle_white_padding);
        // lessonNumber must be between 1 and 16, or the index falls outside iconIds.
        img.setImageResource(iconIds[lessonNumber - 1]);

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Any restore from saved state closes the screen instead of rebuilding the list.
        Log.i("dddd","second restore");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
