/*
 * Binds lesson entries into fixed-width rows, marks rows that need a purchase with a premium icon,
 * and turns a tap into either a shop screen or a lesson screen. The lock test compares the host
 * activity's storedValue with G.levelColors at the entry's level, plus levelLessonIds, which the
 * constructor and setItems rebuild from the first item's level. A tap runs onRowClick, then the
 * activity's storage-permission callback, then onAccessChecked and openSecondPage. That path may
 * download the lesson files first, then ends in openLessonActivity, which saves the row position
 * and starts the screen.
 */
package lesson_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SecondPageReviewActivity;
import atlas.english.learn.com.SettingsActivity;

import app.data.LessonEntry;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;
import custom_clsses.RatingBarView;

import exam.ExamActivitySecondPage;

import grammar.SecondPageGrammarActivity;

import java.util.ArrayList;

import alviro.SecondPageActivity;

import velnezo.ShopActivityGP;

import download.FileDownloader;

import utility.G;

public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tint colors for grammar lesson badges, indexed by lesson number minus 301, so lesson 301
     * takes the first of the 16 entries and 316 the last; a grammar lesson number outside 301 to
     * 316 throws when bound.
     */
    public static int[] levelColors = new int[]{
            0xFFFFCC66,
            0xFF99CC66,
            0xFF99CCFF,
            0xFFCC99CC,
            0xFF3399FF,

            0xFFFF6666,
            0xFF8BC34A,
            0xFF87C1FB,
            0xFF37CACA,
            0xFF9E7DFB,

            0xFFB43B79,
            0xFFFF4422,
            0xFF8BC34A,
            0xFFFF4422,
            0xFF8BC34A,
            0xFFFF4422
    };
    /**
     * Host screen that supplies storedValue, loadStoredState and checkStoragePermission, and
     * serves as the context for intents and preferences.
     */
    private SettingsActivity activity;
    private ArrayList<LessonEntry> items;
    /**
     * Pixel width forced on every inflated row.
     */
    private int itemWidth;
    /**
     * Prepended to the saved-position preference key, so lists built with different prefixes keep
     * separate positions.
     */
    private String prefix;
    /**
     * Row i holds the lesson numbers that can be locked in level i + 1.
     */
    private ArrayList<int[]> lessonIdsByLevel;
    private int[] levelLessonCounts = new int[]{
            60,
            50,
            40,
            50,
            50,
    };
    /**
     * Lockable lesson numbers for the level now shown; replaced, not appended to, on each
     * setItems.
     */
    private ArrayList<Integer> levelLessonIds;
    /**
     * Elapsed-realtime stamp of the last tap that got past the debounce; only accepted taps update
     * it.
     */
    private long lastClickTime;

    /**
     * The item list must be non-empty, since the first entry's level drives loadStoredState and
     * the lockable lessons; an empty list throws here.
     */
    LessonListAdapter(String prefix, int itemWidth, ArrayList<LessonEntry> items, SettingsActivity activity){
        this.itemWidth = itemWidth;
        this.items = items;
        this.activity = activity;
        this.prefix = prefix;
        // Every row is treated as belonging to the first entry's level.
        activity.loadStoredState(ShopActivityGP.skuCodes[items.get(0).getLevel()], items.get(0).getLevel());

        lessonIdsByLevel = new ArrayList<>();
        lessonIdsByLevel.add(new int[]{18, 19, 20});
        lessonIdsByLevel.add(new int[]{14, 15, 16, 17, 18});
        lessonIdsByLevel.add(new int[]{10, 11, 12, 13});
        lessonIdsByLevel.add(new int[]{12, 13, 14, 15});
        lessonIdsByLevel.add(new int[]{10, 11, 12, 13});

        levelLessonIds = new ArrayList<>();

        // Levels are 1-based here, so level 1 takes the first row of lessonIdsByLevel; a level of
        // 0 or above 5 throws. The same level indexes skuCodes and levelColors without the minus
        // one.
        int[] ids = lessonIdsByLevel.get(items.get(0).getLevel() - 1);
        for (int id : ids)
            levelLessonIds.add(id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = G.context;

        View v = LayoutInflater.from(context).inflate(R.layout.row_lesson_list, parent, false);
        // Width is itemWidth and height fills the parent; inflating with attach false leaves
        // adding the view to the RecyclerView.
        v.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        return new LessonViewHolder(v);
    }

    /**
     * Same setup as the constructor for a new list, so it too needs a non-empty list;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setItems(ArrayList<LessonEntry> items){
        this.items = items;
        activity.loadStoredState(ShopActivityGP.skuCodes[items.get(0).getLevel()], items.get(0).getLevel());

        levelLessonIds = new ArrayList<>();

        int[] ids = lessonIdsByLevel.get(items.get(0).getLevel() - 1);
        for (int id : ids)
            levelLessonIds.add(id);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LessonEntry item = items.get(position);
        LessonViewHolder holder = (LessonViewHolder) viewHolder;

        // Holders are recycled, so the icon is hidden first and each case below shows it only for
        // a locked row.
        holder.premiumIcon.setVisibility(View.GONE);

        //text
        switch (item.getType()){
            case "exam":
                // An exam is locked whenever storedValue differs from G.levelColors at the entry's
                // level.
                if (activity.storedValue != G.levelColors[item.getLevel()])
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                holder.nameFaText.setText("آزمون نهایی " + G.levelNames[item.getLevel() - 1]);
                holder.nameText.setText("Final Exam");
                break;
            case "grammar_exam":
                break;
            case "review":
                if (activity.storedValue != G.levelColors[item.getLevel()])
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                holder.nameFaText.setText(item.getTitle().split("#")[0]);
                holder.nameText.setText(item.getTitle().split("#")[1]);
                break;
            case "grammar_review":
                if (activity.storedValue != G.levelColors[item.getLevel()])
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                holder.nameFaText.setText(item.getTitle().split("#")[0]);
                holder.nameText.setText(item.getTitle().split("#")[1]);
                break;
            case "grammar_lesson":
                // Grammar lessons 301 and 302 are never marked; from 303 up the same storedValue
                // test applies.
                if (item.getLesson() > 302)
                    if (activity.storedValue != G.levelColors[item.getLevel()])
                        holder.premiumIcon.setVisibility(View.VISIBLE);
                holder.nameFaText.setText(item.getTitle().split("#")[1]);
                holder.nameText.setText(item.getTitle().split("#")[0]);
                break;
            case "lesson":
                holder.nameFaText.setText(item.getTitle().split("#")[0]);
                holder.nameText.setText(item.getTitle().split("#")[1]);

                // Only lesson numbers listed for this level can be marked; at level 2 that is
                // lessons 14 to 18.
                if (levelLessonIds.contains(item.getLesson()))
                    if (activity.storedValue != G.levelColors[item.getLevel()])
                        holder.premiumIcon.setVisibility(View.VISIBLE);
                break;
        }
        // Max is set before progress, so the progress is measured against this entry's total
        // rather than a recycled row's old max.
        holder.progressBar.setMax(item.getTotal());
        holder.progressBar.setProgress(item.getProgress());

        if (item.isDownloaded())
            holder.downloadIcon.setVisibility(View.GONE);
        else
            holder.downloadIcon.setVisibility(View.VISIBLE);

        //number text
        //image
        if (item.getType().equals("grammar_lesson")){
            holder.lessonNumberText.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        }
        else {
            holder.lessonNumberText.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
        }
        String imageUri = "";
        switch (item.getType()){
            case "grammar_lesson":
                Drawable circle = ContextCompat.getDrawable(activity, R.drawable.bg_circle_grammar);
                // Lesson 303 gives index 2, so the badge circle is tinted 0xFF99CCFF and labelled
                // "3".
                circle.setColorFilter(new PorterDuffColorFilter(LessonListAdapter.levelColors[item.getLesson() - 301], PorterDuff.Mode.SRC_IN));
                holder.lessonNumberText.setBackgroundDrawable(circle);
                holder.lessonNumberText.setText((item.getLesson() - 300) + "");
                break;
            case "lesson":
                imageUri = "asset:///images/m_" + item.getLevel() + "_" + item.getLesson() + ".png";
                break;
            case "exam":
                imageUri = buildResourceUri(R.drawable.medal);
                break;
            case "grammar_exam":
                break;
            case "grammar_review":
            case "review":
                imageUri = buildResourceUri(R.drawable.review);
                break;
        }
        holder.image.setImageURI(Uri.parse(imageUri));

        // The listener captures this bind's entry and holder and is replaced on every rebind.
        holder.startButton.setOnClickListener(v -> onRowClick(item, holder, v));
    }

    /**
     * A denied permission ends the tap here with no further action.
     */
    private void onAccessChecked(LessonEntry entry, LessonViewHolder holder, boolean granted) {
        if (granted) {
            Log.i("dddd", "adapter1");
            openSecondPage(entry, holder);
        }
    }

    private void onRowClick(LessonEntry entry, LessonViewHolder holder, View v) {
        // Taps less than 1000 ms after the last accepted one are dropped, which keeps a double tap
        // from opening two screens.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Class nextActivity = SettingsActivity.getStoreName().equals("google") ? ShopActivityGP.class : ShopActivityGP.class;

        // For exam, review, grammar_review and lesson the lock tests match the icon rules in
        // onBindViewHolder; the default branch applies the above-302 rule to the remaining types.
        // A locked row opens the shop with request code 1001 and returns before the permission
        // check.
        switch (entry.getType()) {
            case "exam":
            case "review":
            case "grammar_review":
                if (activity.storedValue != G.levelColors[entry.getLevel()]) {
                    Intent intent = new Intent(activity, nextActivity);
                    activity.startActivityForResult(intent, 1001);
                    return;
                }
                break;
            case "lesson":
                if (levelLessonIds.contains(entry.getLesson())) {
                    if (activity.storedValue != G.levelColors[entry.getLevel()]) {
                        Intent intent = new Intent(activity, nextActivity);
                        activity.startActivityForResult(intent, 1001);

                        return;
                    }
                }
                break;
            default:
                if (entry.getLesson() > 302) {
                    if (activity.storedValue != G.levelColors[entry.getLevel()]) {
                        Intent intent = new Intent(activity, nextActivity);
                        activity.startActivityForResult(intent, 1001);
                        return;
                    }
                }
                break;
        }

        // Only unlocked rows get here; the permission result arrives later through the callback.
        activity.checkStoragePermission(granted -> onAccessChecked(entry, holder, granted));
    }

    /**
     * Builds a res-scheme URI whose path is the numeric resource id, so drawables can go through
     * the same setImageURI call as asset images.
     */
    private String buildResourceUri(int resId) {
        return new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resId))
                .build().toString();
    }

    /**
     * Packs the entry's fields into the intent under fixed extra keys, records which row was
     * opened, and uses the level as the request code so the result returns tagged with it.
     */
    private void openLessonActivity(LessonEntry entry, Class nextActivity, int position){
        Intent intent = new Intent(activity, nextActivity);
        intent.putExtra("WEWEIIRDIIE", entry.getId());
        intent.putExtra("KJKDALSKD", entry.getLevel());
        intent.putExtra("WUIQEWEUIQ", entry.getLesson());
        intent.putExtra("ZPXCPXAAKLQ", entry.getTotal());
        intent.putExtra("CJZJWQELSD", entry.getProgress());
        intent.putExtra("weqwoccowqa", entry.getTitle());
        intent.putExtra("ZXCZXCWWEERRA", position);
        intent.putExtra("zcxczdfdfeewq", entry.getReviewProgress());

        SharedPreferences prefs = activity.getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Update the stored value
        editor.putInt(prefix + "CURRENT_POSITION" + entry.getLevel(), position);
        // Two keys get the same position: for level 3 they are prefix + "CURRENT_POSITION3" and
        // "3_LEVEL".
        editor.putInt(entry.getLevel() + "_LEVEL", position);
        // apply queues the write without blocking, before the next screen starts.
        editor.apply();

        activity.startActivityForResult(intent, entry.getLevel());
    }

    /**
     * Picks the screen for the entry type; grammar_exam keeps the default exam screen and unknown
     * types get null.
     */
    private void openSecondPage(LessonEntry entry, LessonViewHolder holder){
        Class<?> nextActivity = ExamActivitySecondPage.class;
        switch (entry.getType()){
            case "exam":
                nextActivity = ExamActivitySecondPage.class;
                break;
            case "grammar_exam":
                break;
            case "grammar_review":
            case "review":
                nextActivity = SecondPageReviewActivity.class;
                break;
            case "lesson":
                nextActivity = SecondPageActivity.class;
                break;
            case "grammar_lesson":
                nextActivity = SecondPageGrammarActivity.class;
                break;
            default:
                nextActivity = null;
                break;
        }

        // The anonymous listener below can only capture an effectively final variable, hence this
        // copy.
        Class finalNextActivity = nextActivity;
        // Files already present open at once with the holder's current position.
        if (entry.isDownloaded())
            openLessonActivity(entry, finalNextActivity, holder.getAdapterPosition());
        else {
            // The row's position at the tap; the holder may show another row once a download ends.
            int position = holder.getAdapterPosition();
            FileDownloader fileDownloader = new FileDownloader(entry.getLevel(), entry.getLesson(), activity);
            fileDownloader.download(new FileDownloader.DownloadListener() {
                @Override
                public void onComplete(boolean success) {
                    // A failed download, or a host screen that is closing, stops here; progress
                    // updates are ignored.
                    if (!success || activity.isFinishing()) return;
                    entry.setDownloaded(true);
                    // Rebinding the tapped row hides its download icon.
                    notifyItemChanged(position);
                    openLessonActivity(entry, finalNextActivity, position);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their content.
     */
    public static class LessonViewHolder extends RecyclerView.ViewHolder {
        private MyTextView lessonNumberText;
        private MyTextView nameFaText;
        private MyTextView nameText;
        private AppCompatImageView premiumIcon;
        private SimpleDraweeView image;
        private AppCompatImageView downloadIcon;
        private RatingBarView ratingBar;
        private ProgressBar progressBar;
        private MyLinearLayout startButton;

        LessonViewHolder(View itemView) {
            super(itemView);

            nameFaText = itemView.findViewById(R.id.tv_lesson_name_fa);
            lessonNumberText = itemView.findViewById(R.id.tv_lesson_number);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            nameText = itemView.findViewById(R.id.tv_lesson_name);
            image = itemView.findViewById(R.id.img);
            premiumIcon = itemView.findViewById(R.id.img_premium);
            startButton = itemView.findViewById(R.id.btn_lesson_start);
            downloadIcon = itemView.findViewById(R.id.img_download);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }
}
