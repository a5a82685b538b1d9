/*
 * Binds a list of lesson rows and level headers to a RecyclerView, and turns a tap on a row into a
 * shop screen, a download, or the start of a lesson screen. The constructor reads the level from
 * the first item and the grammar flag from the second, and computeUnlocked fills a per-level
 * unlock table from the hosting activity's stored state. A tap goes through onItemClick (debounce
 * and paywall), the activity's storage permission check, openItem (download when needed) and
 * startLesson, which records the opened position in shared preferences and launches the screen.
 * The shared latestLesson field links these steps: it is set when a row is opened and read while
 * binding to highlight that row.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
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

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import app.data.LessonEntry;

import exam.ExamActivitySecondPage;

import grammar.GrammarActivity;
import grammar.SecondPageGrammarActivity;

import java.util.ArrayList;
import java.util.Arrays;

import alviro.SecondPageActivity;

import velnezo.ShopActivityGP;

import download.FileDownloader;

import utility.G;

public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int level = 0;
    /**
     * Indexed directly by level number. Index 0 and index 6 are only set by the all-unlocked fill
     * in computeUnlocked. A false entry makes isLocked send taps on gated rows to the shop.
     */
    private final boolean[] unlocked = new boolean[7];
    /**
     * Tint per lesson number: word lesson n uses colors[n - 1] and grammar lesson n uses colors[n
     * - 301], so lesson 7 and grammar lesson 307 both get the seventh entry. The final white entry
     * is read through colors.length - 1 to tint exam badges.
     */
    int[] colors = {
            0xFF66BB6A,
            0xFF7C4DFF,
            0xFFFFC107,
            0xFF2979FF,
            0xFFE91E63,
            0xFF4CAF50,
            0xFF9C27B0,
            0xFFFF5722,

            0xFF66BB6A,
            0xFF7C4DFF,
            0xFFFFC107,
            0xFF2979FF,
            0xFFE91E63,
            0xFF4CAF50,
            0xFF9C27B0,
            0xFFFF5722,

            0xFF66BB6A,
            0xFF7C4DFF,
            0xFFFFC107,
            0xFF2979FF,
            0xFFE91E63,
            0xFF4CAF50,
            0xFF9C27B0,
            0xFFFF5722,

            0xFF66BB6A,
            0xFF7C4DFF,
            0xFFFFC107,
            0xFF2979FF,
            0xFFE91E63,
            0xFF4CAF50,
            0xFF9C27B0,
            0xFFFF5722,

            0xFF66BB6A,
            0xFF7C4DFF,
            0xFFFFC107,
            0xFF2979FF,
            0xFFE91E63,
            0xFF4CAF50,
            0xFF9C27B0,

            0xffffffff
    };
    private final SettingsActivity activity;
    /**
     * Per level, the paywalled lesson numbers. The list index is level - 1, so ranges.get(1) holds
     * the paid lessons of level 2.
     */
    private final ArrayList<int[]> ranges;
    ArrayList<LessonEntry> items;
    private boolean isGrammar;
    /**
     * Adapter position of the last opened row; onBindViewHolder gives that row the highlighted
     * background.
     */
    private int latestLesson;
    private ArrayList<Integer> lessonIds;
    /**
     * SystemClock.elapsedRealtime of the last accepted tap, which onItemClick uses to drop taps
     * that come within one second.
     */
    private long lastClickTime;


    /**
     * Needs at least two items: item 0 supplies the level that picks this adapter's paid range,
     * and item 1 decides whether this is the grammar list. The level must be 1 to 5, since ranges
     * has five entries and is read at level - 1.
     */
    public LessonAdapter(SettingsActivity activity, ArrayList<LessonEntry> items, int latestLesson) {
        this.items = items;
        this.activity = activity;
        this.latestLesson = latestLesson;
        this.level = items.get(0).getLevel();
        if (items.get(1).getType().equals("grammar_lesson")) {
            isGrammar = true;
        }
        ranges = new ArrayList<>();
        ranges.add(new int[]{18, 19, 20});
        ranges.add(new int[]{14, 15, 16, 17, 18});
        ranges.add(new int[]{10, 11, 12, 13});
        ranges.add(new int[]{12, 13, 14, 15});
        ranges.add(new int[]{10, 11, 12, 13});
        lessonIds = new ArrayList<>();
        for (int lessonNumber : ranges.get(level - 1)) {
            lessonIds.add(lessonNumber);
        }
        computeUnlocked();
    }

    /**
     * Maps the row type to the screen to open; a type not listed leaves the class null. A
     * downloaded row opens at once. Otherwise the lesson files are fetched first, and the screen
     * opens only if the download reports success while the activity is not finishing, so a failed
     * download leaves the row as it was.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void openItem(LessonEntry item,LessonViewHolder holder) {
        Class<?> targetClass = null;
        switch (item.getType()) {
            case "lesson":
                targetClass = SecondPageActivity.class;
                break;
            case "review":
            case "grammar_review":
                targetClass = SecondPageReviewActivity.class;
                break;
            case "grammar_exam":
            case "exam":
                targetClass = ExamActivitySecondPage.class;
                break;
            case "grammar_lesson":
                targetClass = SecondPageGrammarActivity.class;
                break;
        }
        if (item.isDownloaded()) {
            startLesson(item, targetClass, holder.getAdapterPosition());
            latestLesson = holder.getAdapterPosition();
            // The full refresh moves the highlight background from the previously opened row to
            // this one.
            notifyDataSetChanged();

        } else {

            Class<?> finalTargetClass = targetClass;
            // The row's position now, as the holder may be recycled before the download ends
            int position = holder.getAdapterPosition();

                FileDownloader downloader = new FileDownloader(item.getLevel(), item.getLesson(), activity);
                downloader.download(new FileDownloader.DownloadListener() {
                    @Override
                    public void onComplete(boolean success) {
                        if (success) {
                            // When the activity is finishing, nothing is updated or started, and
                            // the row keeps its not-downloaded state.
                            if (!activity.isFinishing()) {
                                item.setDownloaded(true);
                                holder.downloadIcon.setVisibility(View.GONE);
                                startLesson(item, finalTargetClass, position);
                                latestLesson = position;

                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                    }
                });

        }
    }

    /**
     * Runs i from 0 to 5, since unlocked.length - 1 excludes index 6. For each i, the activity
     * loads the stored state for SKU i into activity.storedValue, which is then compared with
     * G.levelColors[i]. A match at i = 0 unlocks every level at once; a match at any other i
     * unlocks only level i. Entries are only ever set to true, so a level unlocked earlier stays
     * unlocked across updateItems calls.
     */
    private void computeUnlocked() {
        for (int i = 0; i < unlocked.length - 1; i++) {
            activity.loadStoredState(ShopActivityGP.skuCodes[i], i);
            if (i == 0 && activity.storedValue == G.levelColors[0])
                Arrays.fill(unlocked, true);
            else if (activity.storedValue == G.levelColors[i])
                this.unlocked[i] = true;
        }
    }

    /**
     * Callback given to checkStoragePermission; a denial does nothing, so the tap is dropped.
     */
    private void onStoragePermissionResult(LessonEntry item, LessonViewHolder holder, boolean granted) {
        if (granted) {
            openItem(item, holder);
        }
    }

    /**
     * Gates a tap in order: debounce, paywall, then storage permission. Reviews and exams are
     * gated on every lesson. A word lesson is gated only when its number is in its level's paid
     * range. Any other type, such as grammar lessons and grammar exams, is gated only when its
     * lesson number is above 302, so grammar lessons 301 and 302 stay free.
     */
    private void onItemClick(LessonEntry item, LessonViewHolder holder, View v) {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the debounce; a
        // second tap 400 ms after the first is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Class<?> purchaseActivityClass = SettingsActivity.getStoreName().equals("google") ? ShopActivityGP.class : ShopActivityGP.class;

        if(item.getType().equals("exam") || item.getType().equals("review") || item.getType().equals("grammar_review")){
            // isLocked opens the shop itself when the level is locked, so returning here just ends
            // the tap.
            if (isLocked(purchaseActivityClass, item.getLevel())) {
                return;
            }
        } else if (item.getType().equals("lesson")) {
            // Example: on level 2, lesson 15 is in {14..18} and needs level 2 unlocked, while
            // lesson 13 opens freely.
            if (isPaidLesson(item)) {
                if (isLocked(purchaseActivityClass, item.getLevel()))
                    return;
            }
        }
        else if (item.getLesson() > 302) {
            if (isLocked(purchaseActivityClass, item.getLevel()))
                return;
        }

        activity.checkStoragePermission(granted -> onStoragePermissionResult(item, holder, granted));
    }

    /**
     * True when the lesson's number is in the paywalled range of its own level.
     */
    private boolean isPaidLesson(LessonEntry item) {
        // An item level outside 1 to 5 makes ranges.get throw IndexOutOfBoundsException.
        for (int number : ranges.get(item.getLevel() - 1)) {
            if (number == item.getLesson())
                return true;
        }
        return false;
    }

    /**
     * Passes the row's data as intent extras. It stores the opened position in the same
     * preferences file that LessonListFragment reads to restore its scroll position. Lessons
     * numbered above 300 count as grammar: lesson 305 writes LATEST_LESSON_GRAMMAR with
     * LATEST_TYPE 1, while lesson 12 writes LATEST_LESSON with LATEST_TYPE 0.
     */
    private void startLesson(LessonEntry item, Class<?> targetClass,int position) {
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("WEWEIIRDIIE", item.getId());
        intent.putExtra("KJKDALSKD", item.getLevel()); // Level
        intent.putExtra("WUIQEWEUIQ", item.getLesson()); // Lesson number
        intent.putExtra("ZPXCPXAAKLQ", item.getTotal());
        intent.putExtra("CJZJWQELSD", item.getProgress()); // Progress
        intent.putExtra("weqwoccowqa", item.getTitle());
        intent.putExtra("ZXCZXCWWEERRA", position); // Position index
        intent.putExtra("zcxczdfdfeewq", item.getReviewProgress());

        SharedPreferences.Editor editor = activity.getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE).edit();

        if (item.getLesson() > 300) {
            editor.putInt("LATEST_LESSON_GRAMMAR", position);
            editor.putInt("LATEST_TYPE", 1);
        } else {
            editor.putInt("LATEST_LESSON", position);
            editor.putInt("LATEST_TYPE", 0);
        }
        latestLesson = position;
        // apply writes in the background, so starting the screen below does not wait on disk.
        editor.apply();

        // Request code 2020 is the code that LessonListFragment.onActivityResult checks, together
        // with RESULT_OK, before reloading the list.
        activity.startActivityForResult(intent, 2020);
    }

    /**
     * When the level is not unlocked, opens targetClass for result with code 1001 and returns
     * true; callers end the tap on true. level indexes unlocked directly, so it must be 0 to 6.
     */
    private boolean isLocked(Class<?> targetClass, int level) {
        if (!unlocked[level]) {
            Intent intent = new Intent(activity, targetClass);
            activity.startActivityForResult(intent, 1001);
            return true;
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(ArrayList<LessonEntry> lessons) {
        this.items = lessons;
        lessonIds = new ArrayList<>();
        for (int lessonNumber : ranges.get(level - 1)) {
            lessonIds.add(lessonNumber);
        }

        computeUnlocked();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1 = lesson row, 2 = level header
    @Override
    public int getItemViewType(int position) {
        // Any type other than LEVEL, including unknown ones, is drawn as a lesson row.
        return items.get(position).getType().equals("LEVEL") ? 2 : 1;
    }

    @Override
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check skips binding when the position lies beyond the current list.
        if (holder.getItemViewType() == 1 && (items.size() > (position))) {
            LessonViewHolder itemHolder = (LessonViewHolder) holder;
            LessonEntry item = items.get(position);
            // 1 = locked, 2 = not downloaded, 3 = in progress, 4 = not started, 5 = finished
            int type;
            // On a locked level, only gated rows get the ic_king icon (status 1). Free rows use
            // the same download and progress states as rows on unlocked levels.
            if (!unlocked[items.get(position).getLevel()]) {
                if (isPaidLesson(item) || item.getType().equals("review") || item.getType().equals("grammar_review") || item.getType().equals("exam") || item.getLesson() > 302) {
                    type = 1;
                } else {
                    if (item.isDownloaded()) {
                        if (item.getProgress() != 0) {
                            if (item.getProgress() == item.getTotal()) {
                                type = 5;
                            } else {
                                type = 3;
                            }
                        } else {
                            type = 4;
                        }
                    } else {
                        type = 2;
                    }
                }
            } else {
                // Example: downloaded with progress 4 of 10 gives status 3 and a bar at 4/10;
                // progress 10 of 10 gives 5 and a green tick; progress 0 gives 4 with no icon; not
                // downloaded gives 2 and the download icon.
                if (item.isDownloaded()) {
                    if (item.getProgress() != 0) {
                        if (item.getProgress() == item.getTotal()) {
                            type = 5;
                        } else {
                            type = 3;
                        }
                    } else {
                        type = 4;
                    }
                } else {
                    type = 2;
                }
            }
            // Every status sets both the icon and the bar visibility, because a recycled holder
            // may still show the previous row's state.
            switch (type) {
                case 1:
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                    itemHolder.downloadIcon.setImageResource(R.drawable.ic_king);
                    itemHolder.progressBar.setVisibility(View.GONE);
                    break;
                case 4:
                    itemHolder.downloadIcon.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                    itemHolder.downloadIcon.setImageResource(R.drawable.download_img);
                    itemHolder.progressBar.setVisibility(View.GONE);
                    break;

                case 3:
                    itemHolder.downloadIcon.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.progressBar.setMax(item.getTotal());
                    itemHolder.progressBar.setProgress(item.getProgress());
                    break;
                case 5:
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                    itemHolder.downloadIcon.setImageResource(R.drawable.green_tick);
                    itemHolder.progressBar.setVisibility(View.GONE);
                    break;
            }

            // Set on every bind in both branches, so a recycled row does not keep a highlight from
            // the row it showed before.
            if (position == latestLesson) {
                itemHolder.itemLayout.setBackgroundResource(R.drawable.bg_radios_high_lateast_lesson);
            } else {
                itemHolder.itemLayout.setBackgroundResource(R.drawable.bg_clear);
            }

            String imagePath = "";
            // Titles are split on '#' and need at least two parts, or temp[1] throws. For reviews,
            // the second part is shown with each match of the replace call's substring turned into
            // an underscore, and the badge shows R instead of a number.
            if (item.getType().equals("review") || item.getType().equals("grammar_review")) {
                itemHolder.englishText.setText("Review");
                String temp[] = null;
                temp = item.getTitle().split("#");
                itemHolder.persianText.setText("Lessons " + temp[1].replace("تا", "_"));
                itemHolder.numberText.setBackgroundResource(R.drawable.bg_radios_high);
                itemHolder.numberText.setText("R");
                itemHolder.lessonIcon.setVisibility(View.INVISIBLE);

            } else {
                String temp[] = null;
                temp = item.getTitle().split("#");
                // Word lessons show the part after '#' as the English title; other types show the
                // part before it.
                String lessonTitle = item.getType().equals("lesson") ? temp[1] : temp[0];
                itemHolder.englishText.setText(lessonTitle);

                if (item.getType().equals("lesson")) {
                    itemHolder.persianText.setText("Lesson " + item.getLesson());
                    itemHolder.numberText.setText(item.getLesson() + "");
                } else if (item.getType().equals("grammar_lesson")) {
                    // Grammar lessons are numbered from 301, so lesson 305 is shown as Lesson 5
                    // with badge 5.
                    itemHolder.persianText.setText("Lesson " + (item.getLesson() - 300));
                    itemHolder.numberText.setText((item.getLesson() - 300) + "");
                } else {
                    // Exams and other types get an empty badge and use the second title part as
                    // the subtitle.
                    itemHolder.numberText.setText("");
                    itemHolder.persianText.setText(temp[1]);
                }

                imagePath = "asset:///images/m_" + item.getLevel() + "_" + item.getLesson() + ".png";
                Drawable textBackground = ContextCompat.getDrawable(G.context, R.drawable.bg_radios_high);
                PorterDuffColorFilter tintFilter;
                // SRC_IN keeps the badge shape but replaces its colour with the lesson's tint.
                // Types other than word and grammar lessons skip the tint here.
                if (item.getType().equals("grammar_lesson")) {
                    tintFilter = new PorterDuffColorFilter(
                            colors[item.getLesson() - 301],
                            PorterDuff.Mode.SRC_IN);

                    textBackground.setColorFilter(tintFilter);


                } else if (item.getType().equals("lesson")) {
                    tintFilter = new PorterDuffColorFilter(
                            colors[item.getLesson() - 1],
                            PorterDuff.Mode.SRC_IN);

                    textBackground.setColorFilter(tintFilter);

                }

                // Exams take the last colors entry and show the medal icon. Every other type hides
                // that icon, since a recycled holder may still show it from an exam row.
                if(item.getType().equals("exam") ) {
                    textBackground.setColorFilter(new PorterDuffColorFilter( colors[colors.length - 1], PorterDuff.Mode.SRC_IN));
                    itemHolder.numberText.setBackgroundDrawable(textBackground);
                    itemHolder.lessonIcon.setVisibility(View.VISIBLE);
                    itemHolder.lessonIcon.setImageResource(R.drawable.medal);
                } else {
                    itemHolder.numberText.setBackgroundDrawable(textBackground);
                    itemHolder.lessonIcon.setVisibility(View.GONE);
                }

            }
            itemHolder.itemImage.setImageURI(Uri.parse(imagePath));
            // The listener is set again on each bind so it captures this position's item and
            // holder, not those of the row the holder showed before.
            itemHolder.itemLayout.setOnClickListener(v -> LessonAdapter.this.onItemClick(item, itemHolder, v));

        } else if (holder.getItemViewType() == 2) {
            LessonEntry item = items.get(position);
            LevelViewHolder levelHolder = (LevelViewHolder) holder;

            // Grammar headers use image indices shifted by 5, so level 1 takes index 5 in the
            // grammar list and index 0 in the word list.
            if (isGrammar) {
                activity.setImageFromResource(levelHolder.levelImage, (item.getLevel()-1) + 5);
            } else {
                activity.setImageFromResource(levelHolder.levelImage, item.getLevel() - 1);
            }
            levelHolder.levelName.setText(item.getTitle());
            levelHolder.levelTitle.setText(SettingsActivity.LEVEL_TITLES[item.getLevel() - 1]);
            // Checking equality first also covers an empty level: progress 0 of total 0 shows 100%
            // instead of dividing by zero. Otherwise the percent is truncated; for example, 7 of 9
            // gives 700 / 9 = 77%.
            if (item.getProgress() == item.getTotal()) {
                levelHolder.percentText.setText("100%");
            } else {
                levelHolder.percentText.setText((item.getProgress() * 100 / item.getTotal()) + "%");
            }
            levelHolder.levelProgress.setMax(item.getTotal());
            levelHolder.levelProgress.setProgress(item.getProgress());
            // In the grammar list a level's header opens that level's grammar lessons and reviews.
            if (isGrammar) {
                levelHolder.itemView.setOnClickListener(v -> activity.startActivity(
                        new Intent(activity, GrammarActivity.class).putExtra("KJKDALSKD", item.getLevel())));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 inflates a lesson row; any other value inflates a level header, in line with
        // getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(G.context)
                    .inflate(R.layout.row_home_lessons, parent, false);
            return new LessonViewHolder(view);
        } else {
            View view = LayoutInflater.from(G.context)
                    .inflate(R.layout.row_level_home_new, parent, false);
            return new LevelViewHolder(view);
        }
    }

    /**
     * Holds a lesson row's views, looked up once when the holder is created and reused on every
     * bind.
     */
    public static class LessonViewHolder extends RecyclerView.ViewHolder {
        MyTextView englishText, persianText, numberText;
        MyLinearLayout itemLayout;
        SimpleDraweeView itemImage;
        ProgressBar progressBar;
        LinearLayout progressLayout;
        AppCompatImageView downloadIcon, lessonIcon;

        public LessonViewHolder(View itemView) {
            super(itemView);
            englishText = itemView.findViewById(R.id.tv_en);
            persianText = itemView.findViewById(R.id.tv_fa);
            numberText = itemView.findViewById(R.id.tv_number);
            itemLayout = itemView.findViewById(R.id.parent);
            itemImage = itemView.findViewById(R.id.img);
            progressLayout = itemView.findViewById(R.id.pp);
            progressBar = itemView.findViewById(R.id.progressbar);
            downloadIcon = itemView.findViewById(R.id.img_download);
            lessonIcon = itemView.findViewById(R.id.img_lesson);
        }
    }

    /**
     * Holds a level header's views, looked up once for each created header.
     */
    public static class LevelViewHolder extends RecyclerView.ViewHolder {
        MyTextView levelName, percentText;
        MyTextView levelTitle;
        SimpleDraweeView levelImage;
        ProgressBar levelProgress;

        public LevelViewHolder(View itemView) {
            super(itemView);
            levelName = itemView.findViewById(R.id.tv_level);
            levelTitle = itemView.findViewById(R.id.tv);
            percentText = itemView.findViewById(R.id.tv_percent);
            levelImage = itemView.findViewById(R.id.img_level);
            levelProgress = itemView.findViewById(R.id.progressbar);
        }
    }
}
