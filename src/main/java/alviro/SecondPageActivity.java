/*
 * Shows one lesson's list of activities. onCreate reads the level, lesson and progress from the
 * launching intent and starts extracting the lesson archive. When extraction reports back, a panel
 * slides in, and the end of that slide builds one row per lesson item from the database. Tapping a
 * row opens the matching activity for a result, or the shop when the item is locked, and the
 * request code also selects the row's star slot. onActivityResult turns results into a blue star,
 * a progress count and an occasional rating prompt, or unlocks rows after a purchase, and leaving
 * reports how many items were passed during this visit.
 */
package alviro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.ExamResult;

import app.lesson.ChallengeQuestionLoader;
import app.lesson.WordBank;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import lesson_detail.LessonActivity;

import velnezo.ShopActivityGP;

import peltevan.QuizActivityB;

import tasks.ZipExtractTask;

import utility.G;

public class SecondPageActivity extends SettingsActivity
{
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second_page);

        SharedPreferences sp = getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE);

        // On the first launch the stored first-run flag is set to false, so every later launch
        // reads false from the same preferences file.
        final AtomicBoolean isFirstTime = new AtomicBoolean(sp.getBoolean("QWEWESADASDZXCZXCSS", true));

        if(isFirstTime.get())
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("QWEWESADASDZXCZXCSS", false);
            editor.apply();
            isFirstTime.set(false);
        }

        // Each value below comes from the launching intent with 0 as the default; courseId is
        // passed on to every activity opened from a row.
        courseId = getIntent().getIntExtra("WEWEIIRDIIE", 0);

        levelIndex3 = getIntent().getIntExtra("KJKDALSKD", 0);

        lessonIndex = getIntent().getIntExtra("WUIQEWEUIQ", 0);

        passedCount = getIntent().getIntExtra("CJZJWQELSD",0);

        ((MyTextView)findViewById(R.id.tv_lesson_name)).setText(getIntent().getStringExtra("weqwoccowqa").split("#")[1]);

        ((MyTextView)findViewById(R.id.tv_title)).setText(LEVEL_TITLES[levelIndex3 - 1] + " / درس " + lessonIndex);

        // The on-screen back button goes through onBackButtonClick, so it sets the same result as
        // the system back key.
        findViewById(R.id.btn_back).setOnClickListener(backListener);

        // The lock checks in openItem and in the row builder compare storedValue with
        // G.levelColors[levelIndex3], and a match removes the lock.
        loadStoredState(ShopActivityGP.skuCodes[levelIndex3], levelIndex3);

        // This is the baseline for finishWithResult: entering with passedCount 3 and completing
        // two items leaves passedCount 5, so 5 - 3 = 2 is reported.
        remaining = passedCount;

        String path = getLevelPath(levelIndex3);

        String str = "file_" + lessonIndex + ".zip";

        // The archive is file_<lesson>.zip in the level folder, and it is extracted into
        // l_<lesson> beside it.
        File source = new File(path + str);

        LinearLayout pp = findViewById(R.id.progressParent);

        // Extracts the lesson archive, then builds the item list
        new ZipExtractTask(source, path + "l_" + lessonIndex, levelIndex3 + "_" + lessonIndex + "asd6574579", downloaded -> onDownloadFinished(pp, downloaded)).execute();

        ((SimpleDraweeView)findViewById(R.id.img_title)).setImageURI(Uri.parse("asset:///images/m_" + levelIndex3 + "_"+ lessonIndex + ".png"));
    }

    /**
     * Thirteen drawable ids, held in a public static table.
     */
    public static int[] drawableIds = {R.drawable.level_img_1,R.drawable.level_img_2,R.drawable.level_img_3,R.drawable.level_img_4,R.drawable.level_img_5,R.drawable.g_1,R.drawable.g_2,R.drawable.g_3,R.drawable.g_4,R.drawable.g_5,R.drawable.sentence_game,R.drawable.word_game,R.drawable.word_game_2};

    /**
     * Hides the progress row and slides in the panel pp; the rows are built only when that slide
     * animation ends.
     */
    private void onDownloadFinished(LinearLayout progressParent, boolean extracted)
    {
        progressParent.setVisibility(View.GONE);

        Animation slideDown = AnimationUtils.loadAnimation(G.context, R.anim.slide_up_to_down);

        findViewById(R.id.pp).setVisibility(View.VISIBLE);

        findViewById(R.id.pp).startAnimation(slideDown);

        slideDown.setAnimationListener(new Animation.AnimationListener()
        {
            // Fills the intent from the tapped item plus the current starCount and item count,
            // then picks the target by type. Type 1 opens with no lock check, and any other locked
            // type goes to the shop. onItemCompleted uses requestCode - 1 as the star slot, so the
            // codes here also pick the slot: type 1 gives 1, types 3 to 5 give 2 to 4, type 6
            // gives 5, type 2 gives 6 and type 7 gives 7.
            private void openItem(int position, ArrayList<Integer> freeTypes, View view)
            {
                Intent intent = new Intent();

                ExamResult item = lessonItems.get(position);

                intent.putExtra("WEWEIIRDIIE", courseId);

                intent.putExtra("LLSDFEIFPA", item.getId());

                intent.putExtra("KJKDALSKD", item.getLevel());

                intent.putExtra("WUIQEWEUIQ", item.getLesson());

                intent.putExtra("zxcdsdsdsd", item.getContent());

                intent.putExtra("iiowqeiozzc", item.getStatus());

                // starCount includes completions counted in onActivityResult during this visit.
                intent.putExtra("ZXLOPDKWMNBN", starCount);

                intent.putExtra("wewexzppoppp", lessonItems.size());

                Log.i("DFDF", "" + item.getType());

                if (item.getType() == 1)
                {
                    intent.setClass(SecondPageActivity.this, LessonActivity.class);

                    startActivityForResult(intent, item.getType());

                    return;
                }

                // Locked items open the shop unless the level is purchased
                if (!freeTypes.contains(item.getType()) && storedValue != G.levelColors[levelIndex3])
                {
                    // Request code 1001 sends the shop's result to the unlock branch of
                    // onActivityResult.
                    Class<?> shopClass = getStoreName().equals("google") ? ShopActivityGP.class : ShopActivityGP.class;

                    startActivityForResult(new Intent(SecondPageActivity.this, shopClass), 1001);

                    return;
                }

                if (item.getType() == 6)
                {
                    intent.setClass(SecondPageActivity.this, SpeakingActivity.class);

                    // Putting the same key again replaces the item content set above with the
                    // constant 2.
                    intent.putExtra("zxcdsdsdsd", 2);

                    startActivityForResult(intent, 5);
                }

                else if (item.getType() == 2)
                {
                    intent.setClass(SecondPageActivity.this, ChallengeActivity.class);

                    // Types 2 and 7 both open ChallengeActivity; they differ only by this value (1
                    // or 2) and by their request codes.
                    intent.putExtra("zxcdsdsdsd", 1);

                    startActivityForResult(intent, 6);
                }

                else if (item.getType() == 7)
                {
                    intent.setClass(SecondPageActivity.this, ChallengeActivity.class);

                    intent.putExtra("zxcdsdsdsd", 2);

                    startActivityForResult(intent, 7);
                }

                else
                {
                    intent.setClass(SecondPageActivity.this, QuizActivityB.class);

                    // Types 3, 4 and 5 arrive here with request codes 2, 3 and 4; any other type
                    // would too, with code type - 1.
                    startActivityForResult(intent, item.getType() - 1);
                }
            }

            // Each call shows the next hidden row and slides it up. revealIndex is shared across
            // calls, so the posted callbacks reveal rows in order, and it must be 0 before the
            // first one runs.
            private void revealNextItem(ArrayList<View> itemViews)
            {
                itemViews.get(revealIndex).setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInUp).duration(300).playOn(itemViews.get(revealIndex));

                revealIndex++;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                ViewGroup parent = findViewById(R.id.parent);

                // The items are fetched from the database when the slide ends; the reordering
                // below reads index 1, so at least two items must exist.
                lessonItems = AppDatabase.getInstance(G.context).getLessonItems(levelIndex3, lessonIndex);

                // Move the second item to the end, then swap the last two
                ExamResult second = lessonItems.get(1);

                lessonItems.remove(1);

                lessonItems.add(second);

                // With items a0..a6, the move gives a0,a2,a3,a4,a5,a6,a1 and the swap then gives
                // a0,a2,a3,a4,a5,a1,a6, so a1 ends second to last.
                Collections.swap(lessonItems, lessonItems.size() - 2, lessonItems.size() - 1);

                // Types in this list open without a purchase for this level and lesson.
                ArrayList<Integer> freeTypes = new FreeItemTypes().get(levelIndex3, lessonIndex);

                // Both arrays are indexed by row position, matching lessonItems after reordering;
                // onItemCompleted and the shop unlock update rows through them.
                starImages = new AppCompatImageView[lessonItems.size()];

                premiumImages = new AppCompatImageView[lessonItems.size()];

                ArrayList<View> itemViews = new ArrayList<>();

                // typeIcons and titles hold seven entries and colors holds sixteen, all indexed by
                // row position rather than by type, so a lesson can have at most seven items.
                int[] typeIcons = {R.drawable.quiz_1, R.drawable.book_main, R.drawable.quiz_2, R.drawable.quiz_3, R.drawable.img_mic_white, R.drawable.brain, R.drawable.img_puzzle};

                String[] titles = {"Vocabulary", "Read and check", "Listen and check", "Write and answer", "Speak and check", "Vocabulary Review", "Make Sentences"};

                int[] colors = {-6697882, -6697729, -13210, -3368500, -13395457, -39322, -13120822, -7880197, -7617718, -6390277, -4965511, -48094, -7617718, -48094, -7617718, -48094};

                // Challenge and speaking rows show counts from these loaders instead of counts
                // taken from the item content.
                int challengeCount = new ChallengeQuestionLoader().load(levelIndex3, lessonIndex).size();

                int speakingCount = new WordBank().getIndexes(levelIndex3, lessonIndex).size();

                // Recounted from scratch, adding one for each item whose status is 1.
                starCount = 0;

                for (int i = 0; i < lessonItems.size(); i++)
                {
                    View itemView = LayoutInflater.from(G.context).inflate(R.layout.btn_alviro, parent, false);

                    AppCompatImageView imgStar = itemView.findViewById(R.id.img_star);

                    AppCompatImageView imgType = itemView.findViewById(R.id.img_type);

                    AppCompatImageView imgPremium = itemView.findViewById(R.id.img_premium);

                    TextView tvQuestionCount = itemView.findViewById(R.id.tv_question_count);

                    TextView tvTitle = itemView.findViewById(R.id.tv_title);

                    if (lessonItems.get(i).getStatus() == 1)
                    {
                        imgStar.setImageResource(R.drawable.star_blue);

                        imgStar.setBackgroundResource(R.drawable.bg_circle_light_main_color);

                        starCount++;
                    }

                    else
                    {
                        imgStar.setImageResource(R.drawable.star_gray);

                        imgStar.setBackgroundResource(R.drawable.bg_circle_light_gray_2);
                    }

                    Environment.getExternalStorageDirectory().getAbsolutePath();

                    // Tints the row's type circle with the color at the same position.
                    Drawable circle = ContextCompat.getDrawable(G.context, R.drawable.bg_circle_left);

                    circle.setColorFilter(new PorterDuffColorFilter(colors[i], PorterDuff.Mode.SRC_IN));

                    imgType.setBackgroundDrawable(circle);

                    imgType.setImageResource(typeIcons[i]);

                    // The crown shows only when the type is not free, storedValue differs from the
                    // level color, and the lesson is not lesson 1; every row of lesson 1 shows as
                    // unlocked.
                    if (!freeTypes.contains(lessonItems.get(i).getType()) && storedValue != G.levelColors[levelIndex3] && lessonIndex != 1)
                    {
                        imgPremium.setVisibility(View.VISIBLE);

                        imgPremium.setImageResource(R.drawable.ic_king);
                    }

                    else
                    {
                        imgPremium.setVisibility(View.GONE);
                    }

                    // The count line depends on type: type 1 shows the content as it is, and type
                    // 2 parses it as an integer, so non-numeric content throws. Any type not
                    // listed counts '#'-separated parts, so "a#b#c" gives 3.
                    if (lessonItems.get(i).getType() == 1)
                    {
                        tvQuestionCount.setText("تعداد لغات : " + lessonItems.get(i).getContent());
                    }

                    else if (lessonItems.get(i).getType() == 2)
                    {
                        tvQuestionCount.setText(Integer.parseInt(lessonItems.get(i).getContent()) + " سوالی");
                    }

                    else if (lessonItems.get(i).getType() == 7)
                    {
                        tvQuestionCount.setText(challengeCount + " سوالی");
                    }

                    else if (lessonItems.get(i).getType() == 6)
                    {
                        tvQuestionCount.setText(speakingCount + " سوالی");
                    }

                    else
                    {
                        tvQuestionCount.setText(lessonItems.get(i).getContent().split("#").length + " سوالی");
                    }

                    tvTitle.setText(titles[i]);

                    // The index is copied to a final local so the click lambda captures this row's
                    // position.
                    final int position = i;

                    itemView.setOnClickListener(v -> openItem(position, freeTypes, v));

                    starImages[i] = imgStar;

                    premiumImages[i] = imgPremium;

                    // Rows are added invisible and revealed one by one by revealNextItem.
                    itemView.setVisibility(View.INVISIBLE);

                    parent.addView(itemView);

                    itemViews.add(itemView);
                }

                // Reset before posting so the first reveal shows row 0.
                revealIndex = 0;

                int delay = 0;

                // Posts one reveal per child of parent, at 0, 100, 200 ms and so on; with seven
                // rows the last appears after 600 ms.
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    new Handler().postDelayed(() -> revealNextItem(itemViews), delay);

                    delay += 100;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
    }

    /**
     * Counts completions in its own preferences file, starting at 1 and stopping at 5, and passes
     * on the value read before the increment. Traced: calls read 1, 2, 3 and 4 and store 2 to 5.
     * Only the fourth call passes 4 and can show the dialog, and from the fifth call on nothing is
     * scheduled.
     */
    private void scheduleRateDialog()
    {
        SharedPreferences sp = getSharedPreferences("asdnwzxcjkwLkw,nasdlk", MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        int storedStars = sp.getInt("FIVE_STAR_KEY", 1);

        if (storedStars < 5)
        {
            editor.putInt("FIVE_STAR_KEY", storedStars + 1);

            editor.apply();

            sp.getInt("FIVE_STAR_KEY", 1);

            new Handler().postDelayed(() -> showRateDialog(sp, storedStars, editor), 500);
        }
    }

    /**
     * This runs 500 ms later, so it first checks that the activity is not finishing; once either
     * the rated or the canceled flag is stored, the dialog never shows.
     */
    private void showRateDialog(SharedPreferences sp, int fiveStars, SharedPreferences.Editor editor)
    {
        if (!isFinishing())
        {
            boolean rated = sp.getBoolean("RATED_KEY", false);

            boolean canceled = sp.getBoolean("CANCELED_KEY", false);

            if (!rated && !canceled)
            {
                if (fiveStars >= 4)
                {
                    Dialog dialog = new Dialog(this, R.style.NewDialog);

                    dialog.setContentView(R.layout.dialog_rate);

                    // Because the dialog is not cancelable, the back key and taps outside it do
                    // not close it.
                    dialog.setCancelable(false);

                    View[] viewList = {dialog.findViewById(R.id.img_1), dialog.findViewById(R.id.img_2), dialog.findViewById(R.id.img_3), dialog.findViewById(R.id.img_4), dialog.findViewById(R.id.img_5)};

                    dialog.show();

                    dialog.findViewById(R.id.btn_ok).setOnClickListener((ok) -> openStoreRating(editor, dialog, ok));

                    dialog.findViewById(R.id.btn_no).setOnClickListener((no) -> cancelRatingPrompt(dialog, editor, no));

                    // The five stars appear 500, 600, 700, 800 and 900 ms after the dialog is
                    // shown.
                    int delay = 500;

                    for (int i = 0; i < 5; i++)
                    {
                        final int index = i;

                        new Handler().postDelayed(() -> animateRateStar(viewList, index), delay);

                        delay += 100;
                    }
                }
            }
        }
    }

    /**
     * For the two store names checked first, RATED is stored and the dialog is dismissed only when
     * startActivity returns without throwing; a failure shows a toast and keeps the dialog open.
     * Any other store name opens the web store page, first with FLAG_ACTIVITY_MULTIPLE_TASK, then
     * again without it, and finally falls back to a toast.
     */
    private void openStoreRating(SharedPreferences.Editor editor, Dialog dialog, View view)
    {
        if (getStoreName().equals("cafebazaar"))
        {
            try
            {
                Intent cafeBazaarRatingIntent = new Intent(Intent.ACTION_EDIT, Uri.parse("https://cafebazaar.ir/app/atlas.english.learn.com/?l=fa"));

                startActivity(cafeBazaarRatingIntent);

                editor.putBoolean("RATED_KEY", true);

                editor.apply();

                dialog.dismiss();
            }

            catch (Exception ex)
            {
                showToast2("خطا در اتصال به کافه بازار", R.drawable.king_white, 0);
            }
        }

        else if (getStoreName().equals("myket"))
        {
            try
            {
                Intent myketRatingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("myket://comment?id=atlas.english.learn.com"));

                startActivity(myketRatingIntent);

                editor.putBoolean("RATED_KEY", true);

                editor.apply();

                dialog.dismiss();
            }

            catch (Exception ex)
            {
                showToast2("خطا در اتصال به مایکت", R.drawable.king_white, 0);
            }
        }

        else
        {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=atlas.english.learn.com"));

            in.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try
            {
                startActivity(in);
            }

            catch (ActivityNotFoundException ex)
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=atlas.english.learn.com")));
                }
                catch (ActivityNotFoundException ex2)
                {
                    showToast2("خطا در اتصال به گوگل پلی", R.drawable.king_white, 0);
                }
            }
        }
    }

    /**
     * Storing CANCELED makes showRateDialog skip the prompt in every later call.
     */
    private static void cancelRatingPrompt(Dialog dialog, SharedPreferences.Editor editor, View view)
    {
        dialog.dismiss();

        editor.putBoolean("CANCELED_KEY", true);

        editor.apply();
    }

    /**
     * Shows one star with the landing animation; each delayed handler calls it once with its own
     * index.
     */
    private static void animateRateStar(View[] views, int index)
    {
        views[index].setVisibility(View.VISIBLE);

        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.Landing).duration(300).playOn(views[index]);
    }

    /**
     * Runs 500 ms after a successful result. requestCode - 1 selects both the star image and the
     * list item, so code 6 updates row 5, and a code outside 1..size throws.
     */
    private void onItemCompleted(int requestCode)
    {
        playRawSound(R.raw.give_star_2);

        starImages[requestCode - 1].setImageResource(R.drawable.star_blue);

        starImages[requestCode - 1].setBackgroundResource(R.drawable.bg_circle_light_main_color);

        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.BounceIn).duration(400).playOn(starImages[requestCode - 1]);

        lessonItems.get(requestCode - 1).setStatus(1);

        scheduleRateDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("bbbb","result : " + requestCode + " : " + resultCode);

        // A canceled result that carries an intent starts that intent with the same request code;
        // a canceled result without data does nothing.
        if (resultCode == 0)
        {
            if (data != null)
            {
                startActivityForResult(data, requestCode);
            }
        }

        else
        {
            // For a shop result, data must hold the LEVEL int array. An entry of 0, or one equal
            // to this level, sets storedValue to the level color and hides every crown.
            if (requestCode == 1001)
            {
                int[] storedLevels = data.getIntArrayExtra("LEVEL");

                for (int currentLevel : storedLevels)
                {
                    if (currentLevel == 0 || currentLevel == levelIndex3)
                    {
                        storedValue = G.levelColors[levelIndex3];

                        for (AppCompatImageView im : premiumImages)
                        {
                            im.setVisibility(View.GONE);
                        }
                    }
                }
            }

            else
            {
                // Any other code with a non-canceled result counts as one passed item: starCount
                // rises now, and the star is drawn 500 ms later.
                passedCount++;

                starCount++;

                new Handler().postDelayed(() -> onItemCompleted(requestCode), 500);
            }
        }
    }

    private void onBackButtonClick(View view)
    {
        finishWithResult();

        finish();
    }

    /**
     * Reports the items passed during this visit by turning remaining into passedCount minus its
     * starting value. When that is positive, the launching intent itself is returned with
     * RESULT_OK and updated extras; otherwise the result is RESULT_CANCELED.
     */
    private void finishWithResult()
    {
        remaining = passedCount - remaining;

        Log.i("dddd", "backfunction");

        if (remaining > 0)
        {
            Intent resultIntent = getIntent();

            resultIntent.putExtra("CJZJWQELSD", passedCount);

            resultIntent.putExtra("KJKDALSKD", levelIndex3);

            resultIntent.putExtra("WUIQEWEUIQ", lessonIndex);

            resultIntent.putExtra("ASDQWEQZXZAAq", remaining);

            resultIntent.putExtra("ZXCZXCWWEERRA", getIntent().getIntExtra("ZXCZXCWWEERRA", 0));

            setResult(RESULT_OK, resultIntent);
        }

        else
        {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate attaches this
     * listener to the back button.
     */
    private final View.OnClickListener backListener = this::onBackButtonClick;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Runs on every destroy, including the one caused by the finish() in
        // onRestoreInstanceState.
        downloadLevel(levelIndex3, lessonIndex);
    }

    /**
     * super is not called, and the activity finishes, so an instance recreated from saved state
     * closes instead of restoring; onCreate has already run for it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        Log.i("dddd", "second restore");

        finish();
    }

    /**
     * The result is set before super finishes the activity, so the caller receives it.
     */
    @Override
    public void onBackPressed()
    {
        Log.i("dddd", "backpress");

        finishWithResult();

        super.onBackPressed();
    }

    /**
     * Used 1-based in the title lookup, but directly as an index into skuCodes and G.levelColors.
     */
    private int levelIndex3;

    private int lessonIndex;

    /**
     * The reordered item list; its positions match the row views, starImages and premiumImages.
     */
    private ArrayList<ExamResult> lessonItems;

    /**
     * starCount is sent to every opened item; passedCount starts from the launching intent and
     * rises with each completed item.
     */
    private int starCount, passedCount;

    private AppCompatImageView[] starImages, premiumImages;

    /**
     * The next row for revealNextItem to show.
     */
    private int revealIndex;

    private int courseId;

    /**
     * Holds passedCount as it was on entry, then the difference once finishWithResult has run.
     */
    private int remaining;
}
