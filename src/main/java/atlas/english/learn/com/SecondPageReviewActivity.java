/*
 * Reads lesson, unit, correct count and mode from the starting intent, extracts the unit's zip
 * archive with ZipExtractTask, and when extraction reports back slides in a container and then
 * builds one row per exam loaded from AppDatabase. A row shows a star for a passed exam, a type
 * icon and a premium marker; clicking it opens QuizActivityB when storedValue equals
 * G.levelColors[lessonId], otherwise ShopActivityGP with request code 1001. onActivityResult
 * either clears the premium markers after a shop return or counts a passed exam and fills its
 * star. sendResult, run on both back paths, reports only the points gained during this visit.
 */
package atlas.english.learn.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.ExamResult;

import java.io.File;
import java.util.ArrayList;

import app.quiz.ResultListener;

import velnezo.ShopActivityGP;

import peltevan.QuizActivityB;

import tasks.ZipExtractTask;

import utility.G;

// activity shows exams of a particular lesson of a level
public class SecondPageReviewActivity extends SettingsActivity {

    /**
     * One star image per exam row, indexed by row; animateStarFill reads it with a 1-based
     * position.
     */
    AppCompatImageView[] starViews;
    /**
     * Loaded in the slide-in animation's end callback, so it stays null until then.
     */
    private ArrayList<ExamResult> examItems;
    /**
     * gainedScore first holds the starting correct count and becomes the difference in sendResult;
     * nextAnimIndex walks lessonViews during the staggered reveal; mode decides whether the star
     * flag is sent.
     */
    private int lessonId,unitId,gainedScore,starCount,nextAnimIndex,mode,correctCount;
    private AppCompatImageView[] premiumViews;
    private String title;
    private int levelId;

    /**
     * Example: starting correctCount 3 sets gainedScore to 3; two passed exams raise correctCount
     * to 5, so gainedScore becomes 2 and RESULT_OK is sent. With no passed exam the difference is
     * 0 and RESULT_CANCELED is sent.
     */
    private void sendResult() {
        // get earned point
        gainedScore=correctCount-gainedScore;

        Log.i("dddd",gainedScore+" second"+lessonId+" "+unitId);

        // if user earned points
        if (gainedScore>0) {
            // Reuses the starting intent as the result, so its other extras travel back with the
            // ones put here; the level extra is read and written back under the same key.
            final Intent output = getIntent();
            final int level = getIntent().getIntExtra("ZXCZXCWWEERRA", 0);
            output.putExtra("CJZJWQELSD", correctCount);
            output.putExtra("KJKDALSKD", lessonId);
            output.putExtra("WUIQEWEUIQ", unitId);
            output.putExtra("ASDQWEQZXZAAq", gainedScore);
            output.putExtra("ZXCZXCWWEERRA", level);
            // The two-star flag is added only when mode is not 1.
            if (mode != 1) {
                // true when two stars are earned
                if (starCount == 2)
                    output.putExtra("ksadlcvvcvcjjjei", true);
                else
                    output.putExtra("ksadlcvvcvcjjjei", false);
            }
            setResult(Activity.RESULT_OK, output);
        }
        else
            setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        sendResult();
        super.onBackPressed();
    }

    /**
     * Assigned at field initialization; the on-screen back button takes the same
     * sendResult-then-finish path as the system back press.
     */
    private View.OnClickListener backClickListener=this::onBackClicked;

    private void onBackClicked(View view) {
        sendResult();
        finish();
    }

    /**
     * pos is 1-based: for a quiz return it is the request code, which is the exam's type, so type
     * 2 fills starViews[1].
     */
    private void animateStarFill(int pos) {
        playRawSound(R.raw.give_star_2);
        starViews[pos - 1].setImageResource(R.drawable.star_blue);
        starViews[pos - 1].setBackgroundResource(R.drawable.bg_circle_light_main_color);
        YoYo.with(Techniques.BounceIn).duration(400).playOn(starViews[pos - 1]);
    }

    // called when user returns from exam page ------------------------------------------------------
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // on cancel, the returned intent is started again
        if (resultCode==RESULT_CANCELED) {
            // With null data nothing is restarted and the cancel has no other effect.
            if (data!=null)
                startActivityForResult(data,requestCode);
        }
        else {
            // returned from the shop -----------------------------
            if (requestCode==1001) {
                // A 0 or the current lessonId in the returned array sets storedValue to this
                // level's entry and hides every premium marker; since clicks compare storedValue
                // at click time, the rows then open the quiz.
                final int[] numbers=data.getIntArrayExtra("LEVEL");
                Log.i("bbbb","numbers : "+numbers.length);
                for (int i:numbers) {
                    Log.i("bbbb",""+i);
                    if (i==0 || i==lessonId) {
                        storedValue=G.levelColors[lessonId];
                        for (AppCompatImageView mView:premiumViews)
                            mView.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Any result that is neither cancelled nor from the shop counts as one more
                // correct exam and one more star.
                correctCount++;
                starCount++;
                // The star fill is posted to run 500 ms later on the main thread.
                new Handler().postDelayed(() -> animateStarFill(requestCode), 500);

                // set the state of the exam to 1
                examItems.get(requestCode-1).setStatus(1);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second_page);

        levelId=getIntent().getIntExtra("WEWEIIRDIIE",0);
        lessonId=getIntent().getIntExtra("KJKDALSKD",0);
        unitId=getIntent().getIntExtra("WUIQEWEUIQ",0);
        correctCount=getIntent().getIntExtra("CJZJWQELSD",0);
        mode=getIntent().getIntExtra("iiowqeiozzc",0);

        // The extra must contain a '#': the text after the first one becomes the lesson name, so
        // "a#b" gives "b".
        final String[] parts=getIntent().getStringExtra("weqwoccowqa").split("#");
        ((MyTextView)findViewById(R.id.tv_lesson_name)).setText("دروس "+parts[1]);

        // lessonId indexes LEVEL_TITLES as 1-based but skuCodes and levelColors directly.
        title=LEVEL_TITLES[lessonId-1]+" / مرور درس ها";
        ((MyTextView)findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);

        // Runs before any row is built, because row setup and clicks compare storedValue with
        // G.levelColors[lessonId].
        loadStoredState(ShopActivityGP.skuCodes[lessonId],lessonId);
        // Snapshot of the starting correct count; sendResult subtracts it to find the points
        // gained here.
        gainedScore=correctCount;
        final String src=getLevelPath(lessonId);
        // The archive is file_<unitId>.zip in the level folder and is extracted into l_<unitId>
        // there.
        final File zf=new File(src+"file_"+unitId+".zip");
        final LinearLayout progressParent=findViewById(R.id.progressParent);
        new ZipExtractTask(zf, src+"l_"+unitId, lessonId+"_"+unitId+"asd6574579", new ResultListener() {
            @Override
            public void onResult(boolean response) {
                progressParent.setVisibility(View.GONE);
                // Rows are built in onAnimationEnd, so the list fills only after the container
                // finishes sliding in.
                final Animation animation= AnimationUtils.loadAnimation(G.context, R.anim.slide_up_to_down);
                findViewById(R.id.pp).setVisibility(View.VISIBLE);
                findViewById(R.id.pp).startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final ViewGroup parent= findViewById(R.id.parent);

                        examItems=AppDatabase.getInstance(G.context).getLessonItems(lessonId,unitId);

                        // Both arrays are sized to the exam count and filled by row index in the
                        // loop below.
                        starViews=new AppCompatImageView[examItems.size()];
                        premiumViews=new AppCompatImageView[examItems.size()];

                        ArrayList<View> lessonViews=new ArrayList<>();

                        final int[] icons=new int[]{R.drawable.word_icon,R.drawable.sen_icon};
                        // Row a uses colors[a + 5], so the 16 entries give colors to at most 11
                        // rows.
                        final int[] colors=new int[] {0xff99cc66,0xff99ccff,0xffffcc66,0xffcc99cc,0xff3399ff,0xffff6666,0xff37caca,
                                0xff87c1fb,0xff8bc34a,0xff9e7dfb,0xffb43b79,0xffff4422,0xff8bc34a,0xffff4422,0xff8bc34a,0xffff4422};

                        // Recounted from stored statuses each time the rows are built;
                        // onActivityResult adds to it later.
                        starCount=0;

                        for (int a=0;a<examItems.size();a++) {
                            final View row=LayoutInflater.from(G.context).inflate(R.layout.btn_alviro,parent,false);
                            final AppCompatImageView star=row.findViewById(R.id.img_star);
                            final AppCompatImageView type=row.findViewById(R.id.img_type);
                            final AppCompatImageView premium=row.findViewById(R.id.img_premium);

                            final TextView count=row.findViewById(R.id.tv_question_count);
                            final TextView title=row.findViewById(R.id.tv_title);

                            final Drawable d= ContextCompat.getDrawable(G.context,R.drawable.bg_circle_left);
                            d.setColorFilter(new PorterDuffColorFilter(colors[a+5], PorterDuff.Mode.SRC_IN));
                            type.setBackgroundDrawable(d);

                            if (examItems.get(a).getStatus()==1) {
                                star.setImageResource(R.drawable.star_blue);
                                star.setBackgroundResource(R.drawable.bg_circle_light_main_color);

                                starCount++;
                            }
                            else {
                                star.setBackgroundResource(R.drawable.bg_circle_light_gray_2);
                                star.setImageResource(R.drawable.star_gray);
                            }

                            final String rowTitle;

                            // Type 1 gets the word icon; any other type gets the sentence icon and
                            // a visible premium view, though the purchase check below sets the
                            // final visibility.
                            if (examItems.get(a).getType()==1)
                                rowTitle="Vocabulary Review";
                            else {
                                premium.setVisibility(View.VISIBLE);
                                rowTitle="Sentences Review";
                            }

                            title.setText(rowTitle);

                            // user haven't purchased this level
                            if (storedValue!=G.levelColors[lessonId]) {
                                premium.setImageResource(R.drawable.ic_king);
                                premium.setVisibility(View.VISIBLE);
                            }
                            else
                                premium.setVisibility(View.GONE);

                            // The question count is the number of '#'-separated parts, so "a#b#c"
                            // shows 3.
                            count.setText(examItems.get(a).getContent().split("#").length+" سوالی");
                            type.setImageResource(icons[examItems.get(a).getType()==1 ? 0 : 1]);

                            // Lessons above 400 override the title and icon set above.
                            if (examItems.get(a).getLesson()>400) {
                                title.setText("Lessons Review");
                                type.setImageResource(R.drawable.grammar_pen);
                            }

                            // Copied into an effectively final local so the click lambda captures
                            // this row's index.
                            final int jj=a;
                            row.setOnClickListener(view -> {

                                if (storedValue==G.levelColors[lessonId]) {
                                    final Intent intent = new Intent();
                                    final ExamResult current = examItems.get(jj);
                                    intent.setClass(SecondPageReviewActivity.this, QuizActivityB.class);
                                    intent.putExtra("WEWEIIRDIIE", levelId);
                                    intent.putExtra("LLSDFEIFPA", current.getId());
                                    intent.putExtra("KJKDALSKD", current.getLevel());
                                    intent.putExtra("WUIQEWEUIQ", current.getLesson());
                                    intent.putExtra("zxcdsdsdsd", current.getContent());
                                    intent.putExtra("iiowqeiozzc", current.getStatus());
                                    intent.putExtra("ZXLOPDKWMNBN", starCount);
                                    intent.putExtra("wewexzppoppp", examItems.size());
                                    intent.putExtra("zxcxzcsddsaaw", LEVEL_TITLES[lessonId-1]+" / دروس "+parts[1]);
                                    // The request code is the exam type, which onActivityResult
                                    // uses as the 1-based star and item position.
                                    startActivityForResult(intent, current.getType());
                                }
                                else {
                                    final Class<?> activity=getStoreName().equals("google") ? ShopActivityGP.class : ShopActivityGP.class;
                                    // User haven't purchased this level, so we redirect user to ShopActivity
                                    final Intent intent = new Intent(SecondPageReviewActivity.this,activity);
                                    // Request code 1001 marks a shop return in onActivityResult.
                                    startActivityForResult(intent,1001);
                                }
                            });

                            starViews[a]=star;
                            premiumViews[a]=premium;

                            // Rows start invisible and are revealed one at a time by
                            // animateItemIn.
                            row.setVisibility(View.INVISIBLE);
                            parent.addView(row);
                            lessonViews.add(row);
                        }

                        // show state view one by one ( animated )
                        nextAnimIndex=0;

                        int delay=0;

                        // Posts one call per child, 100 ms apart, so three rows get delays 0, 100
                        // and 200 ms; each call reveals the row at nextAnimIndex, so they must run
                        // in posting order.
                        for (int a=0;a<parent.getChildCount();a++) {
                            new Handler().postDelayed(() -> animateItemIn(lessonViews),delay);
                            delay+=100;
                        }
                    }
                });
            }

            // Uses the shared nextAnimIndex instead of a captured index, so each call reveals
            // whichever row is next.
            private void animateItemIn(ArrayList<View> lessonViews) {
                lessonViews.get(nextAnimIndex).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(300).playOn(lessonViews.get(nextAnimIndex));
                nextAnimIndex++;
            }
        }).execute();

        ((SimpleDraweeView)findViewById(R.id.img_title)).setImageURI(new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.review)).build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadLevel runs after super.onDestroy with this screen's lesson and unit.
        downloadLevel(lessonId,unitId);
    }

    // if second activity was destroyed by os ------------------------
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("dddd","second restore");
        // Closes the activity rather than rebuilding its rows and counters from the bundle.
        finish();
    }
}
