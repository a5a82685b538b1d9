/*
 * Shows the tips and exercises of one grammar lesson and reports how many were completed. onCreate
 * reads the lesson, level and running total from the launching intent, colours the lesson badge,
 * then unzips the lesson archive in the background. When extraction finishes, showLessonButtons
 * slides in a panel. After that animation ends, it loads the lesson's items from the database and
 * builds one staggered, animated row per item. Tapping a row starts TestNewGrammar for tips or
 * QuizActivityB for exercises; onActivityResult then marks the item done and lights its star, and
 * leaving the screen through sendResult returns the gain to the caller.
 */
package grammar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.data.AppDatabase;
import app.data.ExamResult;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyTextView;

import java.io.File;
import java.util.ArrayList;

import lesson_list.LessonListAdapter;

import velnezo.ShopActivityGP;

import peltevan.QuizActivityB;

import tasks.ZipExtractTask;

import utility.G;

@SuppressLint("Registered")
public class SecondPageGrammarActivity extends SettingsActivity {
    /**
     * Filled only in onAnimationEnd, so it is null until extraction and the panel animation have
     * both finished; its indexes match stars and premiumIcons.
     */
    private ArrayList<ExamResult> lessons;
    AppCompatImageView[] stars;
    private AppCompatImageView[] premiumIcons;
    /**
     * Counter shared by the delayed reveal runnables: each one shows rows.get(animIndex) and then
     * increments it, so rows appear in list order because their delays rise by 100 ms.
     */
    private int animIndex;
    /**
     * earned holds the total seen at start (set in onCreate) until sendResult turns it into the
     * difference; total and starCount grow by one per completed item.
     */
    private int lessonId, earned, level, total, starCount, stage, mode;
    private String subtitle;
    private View.OnClickListener backClickListener = v -> onBackClicked(v);

    /**
     * The on-screen back button takes the same path as the system back key: report first, then
     * close.
     */
    private void onBackClicked(View view) {
        sendResult();
        finish();
    }

    /**
     * Since earned starts equal to the incoming total, total - earned counts the items finished
     * during this visit. Example: entering with total 3 and finishing two items gives total 5, so
     * earned becomes 2 and RESULT_OK is sent; with no new items RESULT_CANCELED is sent instead.
     */
    private void sendResult() {
        earned = total - earned;
        Log.i("dddd", earned + " second" + level + " " + lessonId);
        if (earned > 0) {
            // The launching intent is reused as the result, so the caller gets its own extras back
            // with the updated ones added; the position extra is written back unchanged.
            Intent intent = getIntent();
            int lessonPosition = ((getIntent().getIntExtra("ZXCZXCWWEERRA", 0)));

            intent.putExtra("CJZJWQELSD", total);
            intent.putExtra("ASDQWEQZXZAAq", earned);
            intent.putExtra("KJKDALSKD", level);
            intent.putExtra("WUIQEWEUIQ", lessonId);
            intent.putExtra("ZXCZXCWWEERRA", lessonPosition);
            // The boolean extra is written only when mode is not 1, and it is true exactly when
            // starCount is 2.
            if (mode == 1) {
            } else {
                if (starCount == 2) {
                    intent.putExtra("ksadlcvvcvcuijjjei", true);
                } else {
                    intent.putExtra("ksadlcvvcvcuijjjei", false);
                }
            }

            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child that still returns an intent is started again with the same request
        // code.
        if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                startActivityForResult(data, requestCode);
            }
        } else if (requestCode == 1001) {
            // Levels unlocked by a purchase: hide the premium marks
            for (int a : data.getIntArrayExtra("LEVEL")) {
                Log.i("bbbb", a + "");
                if (a == 0 || a == level) {
                    storedValue = G.levelColors[level];
                    for (AppCompatImageView p : premiumIcons) {
                        p.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            total++;
            starCount++;
            Log.i("bbbb", total + "");
            new Handler().postDelayed(() -> highlightStar(requestCode), 500);
            lessons.get(requestCode - 1).setStatus(1);
        }
    }

    @Override
    public void onBackPressed() {
        sendResult();
        super.onBackPressed();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);
        // The level is 1-based (LEVEL_TITLES[level - 1]), and lesson ids are offset by 300. For
        // example, lessonId 305 gives lesson number 5, which is shown in the badge coloured with
        // levelColors[4].
        stage = getIntent().getIntExtra("WEWEIIRDIIE", 0);
        level = getIntent().getIntExtra("KJKDALSKD", 0);
        lessonId = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        total = getIntent().getIntExtra("CJZJWQELSD", 0);
        mode = getIntent().getIntExtra("iiowqeiozzc", 0);
        int b = ((getIntent().getIntExtra("ZXCZXCWWEERRA", 0)));
        // The name extra must hold a '#': part 0 is the lesson name and part 1 the title suffix;
        // without a '#' the lessonName[1] read below throws.
        String[] lessonName = getIntent().getStringExtra("weqwoccowqa").split("#");
        ((MyTextView) findViewById(R.id.tv_lesson_name)).setText(lessonName[0]);
        subtitle = SettingsActivity.LEVEL_TITLES[level - 1] + " / درس " + (lessonId - 300);
        ((MyTextView) findViewById(R.id.tv_title)).setText(SettingsActivity.LEVEL_TITLES[level - 1] + " / " + lessonName[1]);
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);
        int id = lessonId - 300;
        MyTextView title = findViewById(R.id.img_lesson);
        Drawable img = ContextCompat.getDrawable(this
                , R.drawable.bg_circle_grammar);
        img.setColorFilter(new PorterDuffColorFilter(LessonListAdapter.levelColors[id - 1], PorterDuff.Mode.SRC_IN));
        Log.i("eeee", id + "");
        title.setBackgroundDrawable(img);
        findViewById(R.id.img_title).setVisibility(View.GONE);
        title.setText(id + "");
        title.setVisibility(View.VISIBLE);
        loadStoredState(ShopActivityGP.skuCodes[level], level);
        // Baseline for sendResult: anything total gains after this point counts as earned in this
        // visit.
        earned = total;
        String levelPath = getLevelPath(level);
        // The archive is levelPath + "file_<lessonId>.zip" and is extracted into "l_<lessonId>"
        // under the same folder; the callback runs showLessonButtons with the task's result.
        String fileName = "file_" + lessonId + ".zip";
        File filePath = new File(levelPath + fileName);
        Log.i("eeee", levelPath + fileName);
        LinearLayout progressLayout = findViewById(R.id.progressParent);
        new ZipExtractTask(filePath, levelPath + "l_" + lessonId, level + "_" + lessonId + "asd6574579",
                result -> showLessonButtons(progressLayout, lessonName, result)).execute();
        ((SimpleDraweeView) findViewById(R.id.img_title)).setImageURI(
                new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.review))
                        .build());
    }

    /**
     * Shared launch path for both row kinds. The item's status goes under the same key that
     * onCreate reads as mode, and the item's type becomes the request code that onActivityResult
     * turns into a row index.
     */
    private void openLesson(Intent intent, ExamResult e) {
        intent.putExtra("iiowqeiozzc", e.getStatus());
        intent.putExtra("ZXLOPDKWMNBN", starCount);
        intent.putExtra("wewexzppoppp", lessons.size());
        intent.putExtra("KJKDALSKD", e.getLevel());
        intent.putExtra("WUIQEWEUIQ", e.getLesson());
        intent.putExtra("LLSDFEIFPA", e.getId());
        intent.putExtra("WEWEIIRDIIE", stage);
        startActivityForResult(intent, e.getType());
    }

    /**
     * position is 1-based, matching the request code, so stars[position - 1] is the star of that
     * item.
     */
    private void highlightStar(int position) {
        playRawSound(R.raw.give_star_2);
        stars[position - 1].setImageResource(R.drawable.star_blue);
        stars[position - 1].setBackgroundResource(R.drawable.bg_circle_light_main_color);
        YoYo.with(Techniques.BounceIn)
                .duration(400)
                .playOn(stars[position - 1]);
    }

    /**
     * Hides the progress bar and slides in the panel; the rows are built only when the panel
     * animation ends.
     */
    private void showLessonButtons(LinearLayout layout, String[] lessonName, boolean extracted) {
        layout.setVisibility(View.GONE);
        final Animation myAnim = AnimationUtils.loadAnimation(G.context, R.anim.slide_up_to_down);
        findViewById(R.id.pp).setVisibility(View.VISIBLE);
        findViewById(R.id.pp).startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup layout = findViewById(R.id.parent);
                // The items are reloaded from the database and starCount is recounted from their
                // statuses, so it reflects stored progress plus later completions.
                lessons = AppDatabase.getInstance(G.context).getLessonItems(level, lessonId);
                stars = new AppCompatImageView[lessons.size()];
                premiumIcons = new AppCompatImageView[lessons.size()];
                ArrayList<View> rows = new ArrayList<>();
                starCount = 0;
                // exerciseCount numbers exercises only, so tips do not advance the "Grammar Exercise" count.
                int exerciseCount = 0;
                for (int i = 0; i < lessons.size(); i++) {
                    View row = LayoutInflater.from(G.context).inflate(R.layout.btn_alviro, layout, false);
                    AppCompatImageView star = row.findViewById(R.id.img_star);
                    AppCompatImageView technique = row.findViewById(R.id.img_type);
                    AppCompatImageView premium = row.findViewById(R.id.img_premium);
                    premium.setVisibility(View.GONE);
                    TextView questionsNumber = row.findViewById(R.id.tv_question_count);
                    TextView title = row.findViewById(R.id.tv_title);
                    if (lessons.get(i).getStatus() == 1) {
                        star.setImageResource(R.drawable.star_blue);
                        star.setBackgroundResource(R.drawable.bg_circle_light_main_color);
                        starCount++;
                    } else {
                        star.setImageResource(R.drawable.star_gray);
                        star.setBackgroundResource(R.drawable.bg_circle_light_gray_2);
                    }
                    Drawable img = ContextCompat.getDrawable(
                            G.context, R.drawable.bg_circle_left);
                    // The row icon colour index is i + 1, so the first row uses levelColors[1].
                    img.setColorFilter(new PorterDuffColorFilter(LessonListAdapter.levelColors[i + 1], PorterDuff.Mode.SRC_IN));
                    technique.setBackgroundDrawable(img);
                    Log.i("rrrr", lessons.get(i).getLesson() + "");
                    title.setText(lessons.get(i).getType() == 1 ? "تمرینات بخش یک" : "تمرینات بخش دو");
                    // Content containing '@' is a grammar tip, otherwise a '#'-separated exercise
                    if (lessons.get(i).getContent().contains("@")) {
                        technique.setImageResource(R.drawable.lamp_white);
                        // Tip titles count by row position, not by tips: the first row shows
                        // "Grammar Tip", and a tip at i = 2 shows "Grammar Tip 3".
                        title.setText(i > 0 ? ("Grammar Tip " + (i + 1)) : "Grammar Tip");
                        questionsNumber.setText("یادگیری نکته گرامری");
                    } else {
                        technique.setImageResource(R.drawable.grammar_pen);
                        title.setText("Grammar Exercise " + (++exerciseCount));
                        // The question count is the number of '#'-separated parts, so the content
                        // "a#b#c" shows 3.
                        questionsNumber.setText(lessons.get(i).getContent().split("#").length + " سوالی");
                    }
                    int finalI = i;
                    row.setOnClickListener(clickedView -> {
                        ExamResult e = lessons.get(finalI);
                        Intent intent = new Intent();
                        if (lessons.get(finalI).getContent().contains("@")) {
                            intent.setClass(SecondPageGrammarActivity.this, TestNewGrammar.class);
                            intent.putExtra("WUIQEWEUIQ", lessonId);
                            intent.putExtra("zxcxzcsddsaaw", lessonName[0]);
                            intent.putExtra("WEWEQXZCZSDAAAA", lessons.get(finalI).getContent());
                            // Each tip's last position is kept in GRAMMAR_STATE under "POSITION"
                            // plus the item id. A positive value brings up a dialog: continue
                            // opens as is, while restart zeroes POSITION and VISIBILITY first. The
                            // return skips the immediate openLesson below.
                            SharedPreferences sharedPreferences = getSharedPreferences("GRAMMAR_STATE", 0);
                            int lastQuestionPosition = sharedPreferences.getInt("POSITION" + e.getId(), 0);
                            if (lastQuestionPosition > 0) {
                                Dialog dialog = showDialog(R.layout.dialog_grammar_history, true, null);
                                setHtmlText(((MyTextView) dialog.findViewById(R.id.tv_content)),
                                        getString(R.string.dialog_grammar_alert));
                                dialog.findViewById(R.id.btn_next).setOnClickListener((view) -> {
                                    openLesson(intent, e);
                                    dialog.dismiss();
                                });
                                dialog.findViewById(R.id.btn_restart).setOnClickListener((view) -> {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("POSITION" + e.getId(), 0);
                                    editor.putInt("VISIBILITY" + e.getId(), 0);
                                    editor.apply();
                                    openLesson(intent, e);
                                    dialog.dismiss();
                                });
                                return;
                            }
                        } else {
                            intent.setClass(SecondPageGrammarActivity.this, QuizActivityB.class);
                            intent.putExtra("zxcdsdsdsd", lessons.get(finalI).getContent());
                            intent.putExtra("zxcxzcsazddsaaw", true);
                            intent.putExtra("zxcxzcsddsaaw", subtitle);
                        }
                        openLesson(intent, e);
                    });
                    // Kept by index so highlightStar and the purchase result can change this row
                    // later.
                    stars[i] = star;
                    premiumIcons[i] = premium;
                    // Rows are added invisible and revealed by the staggered runnables below.
                    row.setVisibility(View.INVISIBLE);
                    layout.addView(row);
                    rows.add(row);

                }
                animIndex = 0;
                int delay = 0;
                // The runnables are posted at 0, 100, 200 ms and so on, one per child of the
                // parent layout.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    new Handler().postDelayed(() -> {
                        rows.get(animIndex).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp)
                                .duration(300)
                                .playOn(rows.get(animIndex));
                        animIndex++;
                    }, delay);
                    delay += 100;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadLevel is called with the current level and lesson every time this screen is
        // destroyed.
        downloadLevel(level, lessonId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("dddd", "second restore");
        finish();
    }
}
