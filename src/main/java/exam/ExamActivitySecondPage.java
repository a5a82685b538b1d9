/*
 * Runs the screen that leads into a level's exam. onCreate reads the level and sub-level indices
 * from the launching intent and starts a background zip extraction. When that finishes, it loads
 * the stored exam record, then animates in the start button, the back button and a results chart.
 * The start button either launches ExamActivity with the record's fields or opens the shop,
 * depending on whether storedValue matches this level's G.levelColors entry. onActivityResult
 * passes exam completion back to the caller and redraws the chart, or updates storedValue after a
 * purchase.
 */
package exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyTextView;
import custom_clsses.mLineView;

import app.data.AppDatabase;

import java.io.File;
import java.util.ArrayList;

import app.quiz.ResultListener;

import app.data.ExamResult;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import helpers.DateUtils;

import velnezo.ShopActivityGP;

import tasks.ZipExtractTask;

import utility.G;

public class ExamActivitySecondPage extends SettingsActivity {

    /**
     * Filled from the launching intent in onCreate; levelIndex2 picks entries in the level arrays,
     * the preference key and the database record, together with subLevelIndex.
     */
    private int extraId, subLevelIndex, levelIndex2, attemptCount;


    /**
     * Record for (levelIndex2, subLevelIndex) from AppDatabase; null until the extraction callback
     * runs, and read by both startExam and showResultChart.
     */
    private ExamResult examResult;


    /**
     * Bound when the instance is built; onCreate attaches it to btn_back.
     */
    private View.OnClickListener backClickListener = this::onBackClicked;

    /**
     * Wired to btn_start; the request codes 1 for the exam and 1001 for the shop are what
     * onActivityResult uses to tell the two returns apart.
     */
    private void startExam(View v) {
        // level unlocked: open the exam, otherwise send the user to the shop
        if (storedValue == G.levelColors[levelIndex2]) {
            // Runs only when storedValue matches this level's entry in G.levelColors; the extras
            // carry the stored exam data under the same keys this screen reads.
            Intent intent = new Intent(ExamActivitySecondPage.this, ExamActivity.class);
            intent.putExtra("LLSDFEIFPA", examResult.getId());
            intent.putExtra("KJKDALSKD", examResult.getLevel());
            intent.putExtra("WUIQEWEUIQ", examResult.getLesson());
            intent.putExtra("zxcdsdsdsd", examResult.getContent());
            intent.putExtra("iiowqeiozzc", examResult.getStatus());
            intent.putExtra("wqewqezczxczx", examResult.getType());
            startActivityForResult(intent, 1);

        } else {
            Class shopClass = ShopActivityGP.class;
            // The Google store build gets its own shop screen, and so does any other store name.
            if (getStoreName().equals("google"))
                shopClass = ShopActivityGP.class;
            // Request code 1001; on return, a bought-level list can unlock this level without
            // leaving the screen.
            startActivityForResult(new Intent(ExamActivitySecondPage.this, shopClass), 1001);
        }
    }

    /**
     * Scrolls to the right edge so the last entry of the chart is in view.
     */
    private static void scrollChartToEnd(HorizontalScrollView scrollView) {
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_page_2);

        SimpleDraweeView simpleDraweeView = findViewById(R.id.bg);
        // Builds a res-scheme URI whose path is the drawable's resource id, which the Fresco view
        // loads as a local resource.
        Uri imageUri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.backgrund_2))
                .build();
        simpleDraweeView.setImageURI(imageUri);

        // Each extra defaults to 0 when absent.
        extraId = getIntent().getIntExtra("LLSDFEIFPA", 0);
        subLevelIndex = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        levelIndex2 = getIntent().getIntExtra("KJKDALSKD", 0);
        attemptCount = getIntent().getIntExtra("CVBSJJQWX", 0);
        // levelIndex2 indexes skuCodes and levelColors directly, while LEVEL_TITLES is read at
        // levelIndex2 - 1, so a level of 0 would fail on the title.
        loadStoredState(ShopActivityGP.skuCodes[levelIndex2], levelIndex2);
        String path = getLevelPath(levelIndex2);
        // The archive sits at the level path plus file_200.zip and is extracted into l_200/ under
        // the same path.
        File file = new File(path + "file_200.zip");
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);

        // The third argument joins level and sub-level, e.g. level 3 and sub-level 2 give a string
        // starting "3_2"; onResult does all of the screen's setup that depends on the extracted
        // data.
        new ZipExtractTask(file, path + "l_200/", levelIndex2 + "_" + subLevelIndex + "asd6574579", new ResultListener() {
            @Override
            public void onResult(boolean isSucceed) {

                // slideIn plays on the pp panel and slideOut on the start button; the back button,
                // medal and chart appear only once slideOut ends.
                Animation slideIn = android.view.animation.AnimationUtils.loadAnimation(G.context, R.anim.slide_up_to_down);
                Animation slideOut = android.view.animation.AnimationUtils.loadAnimation(G.context, R.anim.slide_down_to_up);
                // Runs whether or not extraction succeeded; isSucceed is not checked.
                // examResult is loaded before the start button shows, so startExam always has it.
                examResult = AppDatabase.getInstance(G.context).getLessonProgress(levelIndex2, subLevelIndex);
                // The panel and button are made visible before their animations start, since
                // animating a gone view shows nothing.
                findViewById(R.id.progressParent).setVisibility(View.GONE);
                findViewById(R.id.pp).setVisibility(View.VISIBLE);
                findViewById(R.id.parent_btn_start).setVisibility(View.VISIBLE);
                findViewById(R.id.pp).startAnimation(slideIn);
                findViewById(R.id.parent_btn_start).startAnimation(slideOut);


                slideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                        findViewById(R.id.img_medal).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.Landing).duration(300).playOn(findViewById(R.id.btn_back));
                        YoYo.with(Techniques.ZoomIn).duration(300).playOn(findViewById(R.id.img_medal));
                        // First chart draw; it reads examResult, which this callback set a few
                        // lines earlier.
                        showResultChart();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        }).execute();

        MyTextView myTextView = findViewById(R.id.tv_title);
        myTextView.setText("آزمون نهایی سطح " + LEVEL_TITLES[levelIndex2 - 1]);

        findViewById(R.id.btn_start).setOnClickListener(this::startExam);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for this level and sub-level each time the screen is destroyed, after the
        // superclass teardown.
        downloadLevel(levelIndex2, subLevelIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK returns are handled; a cancelled exam or shop visit changes nothing here.
        if (resultCode == RESULT_OK) {
            // returned from the exam
            if (requestCode == 1) {
                if (data != null) {
                    // Reuses this screen's own launching intent with an extra set to 1, so the
                    // caller gets its original extras back plus the completion flag.
                    Intent intent = getIntent();
                    intent.putExtra("ASDQWEQZXZAAq", 1);
                    setResult(RESULT_OK, intent);
                } else
                    setResult(RESULT_CANCELED);


                // Redraws the chart, which re-reads the result string from preferences.
                showResultChart();

                //return from store activity
            } else if (requestCode == 1001) {
                // An entry of 0 or one equal to levelIndex2 sets storedValue to the value
                // startExam checks. For example, a returned {0} or {levelIndex2} unlocks this
                // level, and any other list leaves storedValue unchanged.
                int[] bought = data.getIntArrayExtra("LEVEL");
                for (int i : bought) {
                    if (i == 0 || i == levelIndex2)
                        storedValue = G.levelColors[levelIndex2];

                }

            }
        }
    }


    @SuppressLint("SetTextI18n")
    private void showResultChart() {
        // Results are kept per level in a private preference file; a missing or empty string takes
        // the no-result branch.
        String resultString = getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE).getString("RESULT_KEY_1" + levelIndex2, "");
        findViewById(R.id.chart_parent).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).playOn(findViewById(R.id.chart_parent));

        // The question count shown is the number of '#'-separated parts in the record's content.
        if (!resultString.equals("")) {
            ((MyTextView) findViewById(R.id.tv_chart)).setText(getString(R.string.line_chart_text) + " / " + "تعداد پرسش ها: " + examResult.getContent().split("#")
                    .length);
            HorizontalScrollView scrollView = findViewById(R.id.scroll_view);
            scrollView.setVisibility(View.VISIBLE);
            // A zero score labelled with today's date always comes first. For example, a result
            // string of "70_a_d1#85_b_d2" gives points 0, 70 and 85 labelled today, d1 and d2.
            String chartData = "0_0_" + DateUtils.getCurrentDate() + "#" + resultString;
            String[] dataArray = chartData.split("#");
            mLineView lineView = findViewById(R.id.line_view);

            lineView.setColorArray(new int[]{getResources().getColor(R.color.main_color), getResources().getColor(R.color.red)});
            ArrayList<ArrayList<Integer>> dataList = new ArrayList<>();
            int[] circleValues = new int[dataArray.length];
            ArrayList<String> labels = new ArrayList<>();

            for (int i = 0; i < dataArray.length; i++) {
                // Each entry needs at least three '_'-separated fields with an integer first;
                // otherwise parsing or indexing throws here.
                String[] split = dataArray[i].split("_");
                circleValues[i] = Integer.parseInt(split[0]);
                labels.add(split[2]);
            }

            ArrayList<Integer> scores = new ArrayList<>();
            for (int i = 0; i < circleValues.length; i++)
                scores.add(circleValues[i]);

            // dataList is a list of series; here it holds a single series of scores.
            dataList.add(scores);

            lineView.setBottomTextList(labels);
            lineView.setShowPopup(1);
            lineView.setDrawDotLine(true);
            lineView.setDataList(dataList);

            // The one-second delay lets the line view take its new data before the scroll to the
            // end.
            new Handler().postDelayed(() -> scrollChartToEnd(scrollView), 1000);

        } else {
            // With no stored results, the chart area is hidden and a message replaces the chart
            // text.
            findViewById(R.id.scroll_view).setVisibility(View.GONE);
            ((MyTextView) findViewById(R.id.tv_chart)).setText("هیچ نتیجه ای تا کنون ثبت نکرده اید.");

        }

    }


    private void onBackClicked(View view) {
        // Delegates to the activity's normal back handling.
        onBackPressed();


    }
}
