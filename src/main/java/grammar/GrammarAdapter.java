/*
 * Shows one grammar level as a RecyclerView list: a spacer row at position 0, then one row per
 * LessonEntry, drawn as a lesson row or a review row depending on its lesson id. The constructor
 * marks each entry downloaded when its zip exists, computes per-review star totals and reads the
 * first-run and version flags from preferences. A tap first checks access by comparing
 * activity.storedValue with G.levelColors for the level, then review star gating, then storage
 * permission, then openLesson, which downloads if needed and ends in launchLesson starting the
 * target activity. Adapter position minus one is the index into lessons throughout.
 */
package grammar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import app.data.LessonEntry;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import java.io.File;
import java.util.ArrayList;

import velnezo.ShopActivityGP;

import download.FileDownloader;
import tools.PermissionRequester;

import utility.G;

public class GrammarAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by adapter position minus one; the constructor sets the downloaded flag on these
     * same entries, and updateLessons swaps the whole list.
     */
    private ArrayList<LessonEntry> lessons;
    /**
     * One total per review entry, in list order; onReviewClicked finds a review's slot from the
     * digits of its lesson id.
     */
    private ArrayList<Integer> starTotals = new ArrayList<>();
    /**
     * Color ints used as the filter for the lesson number circle, indexed by the lesson's display
     * number.
     */
    private int[] levelColors = {-6697729, -6697882, -13210, -3368500, -13395457, -39322, -7617718, -7880197, -13120822, -6390277, -4965511, -48094, -7617718, -48094, -7617718, -48094};
    private SettingsActivity activity;
    private final SharedPreferences prefs;
    /**
     * Defaults to true when the preference is absent; launchLesson clears it and stores false,
     * which hides the start hint on the first lesson row.
     */
    private boolean firstRun;
    private int savedVersion;

    /**
     * The list must be non-empty, since element 0 supplies the level used for the path and the
     * stored state of every entry.
     */
    GrammarAdapter(SettingsActivity activity, ArrayList<LessonEntry> lessons) {
        this.activity = activity;
        this.lessons = lessons;
        String path = activity.getLevelPath(lessons.get(0).getLevel());
        for (int i = 0; i < lessons.size(); i++) {
            // The name is appended to the path with no separator, so the level path must end with
            // one; lesson 3 looks for path + "file_3.zip".
            String zipFileName = "file_" + lessons.get(i).getLesson() + ".zip";
            File zipFile = new File(path + zipFileName);
            lessons.get(i).setDownloaded(zipFile.exists());
        }

        computeStarTotals();
        activity.loadStoredState(ShopActivityGP.skuCodes[lessons.get(0).getLevel()], lessons.get(0).getLevel());

        // Mode 0 is MODE_PRIVATE.
        prefs = activity.getSharedPreferences("AEWQEQWASDZXCZASD", 0);
        firstRun = prefs.getBoolean("QWEWESADA21123XCZXCSS", true);
        savedVersion = prefs.getInt("VERSION_KEY", 1);
    }

    /**
     * position is an index into lessons, not an adapter position; downloadIcon is hidden once a
     * download succeeds.
     */
    private void openLesson(LessonEntry lesson, final int position, final View downloadIcon, final Class<?> targetActivity) {
        long currentTime = SystemClock.elapsedRealtime();
        // Ignore repeated taps within one second
        if (currentTime - activity.startTime < 1000L) {
            return;
        }
        // The timestamp is updated only for accepted taps, and it lives on the activity, so it is
        // shared by every row.
        activity.startTime = SystemClock.elapsedRealtime();

        String basePath = activity.getLevelPath(lesson.getLevel());

        if (lesson.isDownloaded()) {
            // Makes sure basePath + "l_<lesson>/" exists before the lesson screen opens, for
            // example "l_5/" for lesson 5.
            File lessonDir = new File(basePath + "l_" + lesson.getLesson() + "/");
            if (!lessonDir.exists()) {
                lessonDir.mkdirs();
            }
            launchLesson(lesson, targetActivity, position);
        } else {
            FileDownloader downloader = new FileDownloader(lesson.getLevel(), lesson.getLesson(), activity);
            downloader.download(new FileDownloader.DownloadListener() {
                // Progress updates are ignored; the row shows nothing while downloading.
                @Override
                public void onProgress(int percentage) {
                }

                @Override
                public void onComplete(boolean success) {
                    // A failed download leaves the entry undownloaded and opens nothing, so the
                    // next tap tries again.
                    if (success) {
                        // Marks the entry at that index in the current list, so a later rebind
                        // hides the icon with GONE through bindHeader.
                        lessons.get(position).setDownloaded(true);
                        downloadIcon.setVisibility(View.INVISIBLE);
                        launchLesson(lesson, targetActivity, position);
                    }
                }
            });
        }
    }

    /**
     * requiredStars must parse as an integer. Example: required "20" with a total of 14 at
     * starIndex gives 6; the message template then has "$" replaced by unitName and "@" by 6.
     */
    private void showReviewDialog(String requiredStars, int starIndex, String unitName) {
        Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_review);
        MyTextView contentText = dialog.findViewById(R.id.tv_content);
        int starsNeeded = Integer.parseInt(requiredStars) - starTotals.get(starIndex);
        String message = activity.getString(R.string.review_need_stars).replace("$", unitName);
        message = message.replace("@", starsNeeded + "");
        activity.setHtmlText(contentText, message);
        dialog.show();
    }

    // Sums the progress of the lessons before each review entry; the last review gets the overall total
    private void computeStarTotals() {
        starTotals = new ArrayList<>();
        int accumulator = 0;
        int closedTotal = 0;
        for (int i = 0; i < lessons.size(); i++) {
            LessonEntry lesson = lessons.get(i);
            // Ids below 400 add their progress to the running sum; any other id closes a review
            // block. Example: progresses 3, 5, then a review, then 2, 4, then a review that is not
            // last gives totals [8, 6]. A review in the final position gets the sum of all lessons
            // (14) instead of its own block.
            if (lesson.getLesson() < 400) {
                accumulator += lesson.getProgress();
            } else {
                if (i < lessons.size() - 1) {
                    starTotals.add(accumulator);
                    closedTotal += accumulator;
                } else {
                    starTotals.add(closedTotal + accumulator);
                }
                accumulator = 0;
            }
        }
    }

    /**
     * The title holds "#"-separated parts: part 0 is the title and part 1 the subtitle, so at
     * least one "#" is needed. For example "Past#Simple#12" shows "Past" and "Simple"; review rows
     * also read part 2 as the required stars.
     */
    private void bindHeader(MyTextView titleText, MyTextView subtitleText, AppCompatImageView downloadIcon, LessonEntry entry) {
        String[] parts = entry.getTitle().split("#");
        titleText.setText(parts[0]);
        subtitleText.setText(parts[1]);
        if (entry.isDownloaded()) {
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only if permission is already granted. Otherwise it starts a request whose
     * onGranted opens the lesson itself; if the user refuses, this code does nothing further.
     */
    private boolean ensureStoragePermission(final LessonEntry lesson, final int position, final View downloadIcon, final Class<?> targetActivity) {
        int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester requester = new PermissionRequester(activity);
            requester.request(
                    activity.getString(R.string.permission_content_write),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openLesson(lesson, position, downloadIcon, targetActivity);
                        }
                    },
                    null
            );
        }
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adapter position 1, the first lesson, always opens; every other lesson opens only when
     * storedValue matches the level's G.levelColors entry, and otherwise the shop screen opens
     * with request code 1001.
     */
    private void onLessonClicked(RecyclerView.ViewHolder holder, final LessonEntry lesson, LessonViewHolder lessonHolder, View view) {
        if (holder.getAdapterPosition() != 1 && activity.storedValue != G.levelColors[lesson.getLevel()]) {
            Class<?> shopClass = activity.getShopClass();
            Intent shopIntent = new Intent(activity, shopClass);
            shopIntent.putExtra("TYPE_SHOP", "grammar");
            activity.startActivityForResult(shopIntent, 1001);
        } else {
            // When permission is missing, the request is made and openLesson runs later from
            // onGranted, so this call returns false to prevent opening the lesson twice. Both calls
            // pass the adapter position minus one, the lesson's index in lessons.
            if (ensureStoragePermission(lesson, holder.getAdapterPosition() - 1, lessonHolder.downloadIcon, SecondPageGrammarActivity.class)) {
                openLesson(lesson, holder.getAdapterPosition() - 1, lessonHolder.downloadIcon, SecondPageGrammarActivity.class);
            }
        }
    }

    /**
     * Unlike lesson rows, review rows have no free first entry: every review needs the storedValue
     * match before its stars are checked.
     */
    private void onReviewClicked(final LessonEntry lesson, String[] parts, RecyclerView.ViewHolder holder, ReviewViewHolder reviewHolder, View view) {
        String idStr = String.valueOf(lesson.getLesson());
        // Drops the first two digits of the id to find the review's slot in starTotals: id 403
        // gives "3" and index 2, the third review.
        int index = Integer.parseInt(idStr.substring(2)) - 1;
        if (activity.storedValue == G.levelColors[lesson.getLevel()]) {
            // parts[2] is the star count required; a total that meets or exceeds it opens
            // ProcessActivity, a lower one explains how many stars are missing.
            if (starTotals.get(index) >= Integer.parseInt(parts[2])) {
                if (ensureStoragePermission(lesson, holder.getAdapterPosition() - 1, reviewHolder.downloadIcon, ProcessActivity.class)) {
                    openLesson(lesson, holder.getAdapterPosition() - 1, reviewHolder.downloadIcon, ProcessActivity.class);
                }
            } else {
                showReviewDialog(parts[2], index, parts[1]);
            }
        } else {
            Class<?> shopClass = activity.getShopClass();
            Intent shopIntent = new Intent(activity, shopClass);
            shopIntent.putExtra("TYPE_SHOP", "grammar");
            activity.startActivityForResult(shopIntent, 1001);
        }
    }

    /**
     * position is a lessons index; the extra sent is position + 1, the adapter position of the
     * row. The request code is the lesson's level.
     */
    private void launchLesson(LessonEntry lesson, Class<?> targetActivity, int position) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra("WEWEIIRDIIE", lesson.getId());
        intent.putExtra("KJKDALSKD", lesson.getLevel());
        intent.putExtra("WUIQEWEUIQ", lesson.getLesson());
        intent.putExtra("ZPXCPXAAKLQ", lesson.getTotal());
        intent.putExtra("CJZJWQELSD", lesson.getProgress());
        intent.putExtra("weqwoccowqa", lesson.getTitle());
        intent.putExtra("ZXCZXCWWEERRA", position + 1);
        intent.putExtra("zcxczdfdfeewq", lesson.getReviewProgress());

        // The first launch clears firstRun both in memory and in preferences; apply writes in the
        // background.
        SharedPreferences.Editor editor = prefs.edit();
        if (firstRun) {
            editor.putBoolean("QWEWESADA21123XCZXCSS", false);
            firstRun = false;
        }
        editor.apply();

        activity.startActivityForResult(intent, lesson.getLevel());
    }

    /**
     * Download flags are not recomputed here; new entries keep whatever flag they carry.
     * starTotals is read only in click handlers, so recomputing it after the notify still serves
     * the rebound rows.
     */
    void updateLessons(ArrayList<LessonEntry> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
        computeStarTotals();
    }

    @Override
    public int getItemCount() {
        // One extra item for the spacer row at position 0.
        return lessons.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        }
        // Ids above 400 are review rows (type 2); all other ids are lesson rows (type 1).
        if (lessons.get(position - 1).getLesson() > 400) {
            return 2;
        }
        return 1;
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            final LessonEntry lesson = lessons.get(position - 1);
            LessonViewHolder lessonHolder = (LessonViewHolder) holder;

            // The start hint shows only on the first lesson row, and only while firstRun is true
            // and the stored version is 1.
            if (firstRun && savedVersion == 1 && position == 1) {
                lessonHolder.startText.setVisibility(View.VISIBLE);
            } else {
                lessonHolder.startText.setVisibility(View.GONE);
            }

            // The bar and the "progress/max" text share getMaxProgress, so a lesson with progress
            // 4 of 10 shows "4/10".
            lessonHolder.progressBar.setMax(lesson.getMaxProgress());
            lessonHolder.progressBar.setProgress(lesson.getProgress());
            lessonHolder.lessonNumber.setText(lesson.getNumber() + "");
            lessonHolder.progressText.setText(lesson.getProgress() + "/" + lesson.getMaxProgress());
            Drawable circleDrawable = ContextCompat.getDrawable(activity, R.drawable.bg_circle_grammar);
            // levelColors is indexed by the display number directly, so each number must be below
            // the array length of 16.
            circleDrawable.setColorFilter(new PorterDuffColorFilter(levelColors[lesson.getNumber()], PorterDuff.Mode.SRC_IN));
            lessonHolder.lessonNumber.setBackgroundDrawable(circleDrawable);

            // The first row never shows the premium icon; other rows show it until storedValue
            // matches the level's entry.
            if (position == 1 || activity.storedValue == G.levelColors[lesson.getLevel()]) {
                lessonHolder.premiumIcon.setVisibility(View.GONE);
            } else {
                lessonHolder.premiumIcon.setVisibility(View.VISIBLE);
            }

            // The "free" label marks the first row only while the other rows are still blocked.
            if (position == 1 && activity.storedValue != G.levelColors[lesson.getLevel()]) {
                lessonHolder.freeText.setVisibility(View.VISIBLE);
            } else {
                lessonHolder.freeText.setVisibility(View.GONE);
            }

            // The star turns dark blue only when progress has reached the maximum exactly.
            if (lesson.getProgress() == lesson.getMaxProgress()) {
                lessonHolder.starIcon.setImageResource(R.drawable.star_dark_blue);
            } else {
                lessonHolder.starIcon.setImageResource(R.drawable.star_gray);
            }

            bindHeader(lessonHolder.titleText, lessonHolder.faText, lessonHolder.downloadIcon, lesson);

            // The listener is reset on every bind, so a recycled row captures its current lesson
            // and holder.
            lessonHolder.parentLayout.setOnClickListener(v -> onLessonClicked(holder, lesson, lessonHolder, v));

        } else if (holder.getItemViewType() == 2) {
            final LessonEntry lesson = lessons.get(position - 1);
            ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;

            bindHeader(reviewHolder.titleText, reviewHolder.faText, reviewHolder.downloadIcon, lesson);

            if (activity.storedValue == G.levelColors[lesson.getLevel()]) {
                reviewHolder.premiumIcon.setVisibility(View.GONE);
            } else {
                reviewHolder.premiumIcon.setVisibility(View.VISIBLE);
            }

            // Any nonzero progress on a review lights its star, unlike lesson rows, which need
            // full progress.
            if (lesson.getProgress() == 0) {
                reviewHolder.starIcon.setImageResource(R.drawable.star_gray);
            } else {
                reviewHolder.starIcon.setImageResource(R.drawable.star_dark_blue);
            }

            // Fresco loads "res" URIs by numeric resource id, so the id is turned into a string
            // path.
            String resourceName = String.valueOf(R.drawable.review);
            Uri uri = new Uri.Builder().scheme("res").path(resourceName).build();
            reviewHolder.lessonImage.setImageURI(uri);

            // Split at bind time so the click handler reads the required stars and unit name from
            // this entry's title.
            final String[] parts = lesson.getTitle().split("#");
            reviewHolder.parentLayout.setOnClickListener(v -> onReviewClicked(lesson, parts, holder, reviewHolder, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 1 and 3 gets the review layout. Inflation uses G.context rather than
        // the parent's context.
        if (viewType == 1) {
            View view = LayoutInflater.from(G.context).inflate(R.layout.row_grammar_new, parent, false);
            holder = new LessonViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(G.context).inflate(R.layout.space_layout, parent, false);
            holder = new SpaceViewHolder(view);
        } else {
            View view = LayoutInflater.from(G.context).inflate(R.layout.row_grammar_review, parent, false);
            holder = new ReviewViewHolder(view);
        }
        return holder;
    }

    /**
     * Looks up the lesson row's views once per inflated row so binding reuses them.
     */
    static class LessonViewHolder extends RecyclerView.ViewHolder {
        MyTextView titleText;
        MyTextView faText;
        MyTextView progressText;
        AppCompatImageView downloadIcon;
        MyTextView lessonNumber;
        ProgressBar progressBar;
        MyTextView freeText;
        MyLinearLayout parentLayout;
        AppCompatImageView starIcon;
        MyTextView startText;
        AppCompatImageView premiumIcon;

        LessonViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent);
            titleText = itemView.findViewById(R.id.tv_title);
            faText = itemView.findViewById(R.id.tv_fa);
            progressText = itemView.findViewById(R.id.tv_progress);
            startText = itemView.findViewById(R.id.tv_start);
            downloadIcon = itemView.findViewById(R.id.img_download);
            premiumIcon = itemView.findViewById(R.id.img_premium);
            lessonNumber = itemView.findViewById(R.id.img_lesson);
            progressBar = itemView.findViewById(R.id.progressbar);
            starIcon = itemView.findViewById(R.id.img_star);
            freeText = itemView.findViewById(R.id.tv_free);
        }
    }

    /**
     * Looks up the review row's views once; lessonImage is a Fresco view loaded from a res URI in
     * onBindViewHolder.
     */
    static class ReviewViewHolder extends RecyclerView.ViewHolder {
        MyTextView titleText;
        MyTextView faText;
        AppCompatImageView downloadIcon;
        MyLinearLayout parentLayout;
        AppCompatImageView starIcon;
        SimpleDraweeView lessonImage;
        AppCompatImageView premiumIcon;

        ReviewViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent);
            titleText = itemView.findViewById(R.id.tv_title);
            faText = itemView.findViewById(R.id.tv_fa);
            downloadIcon = itemView.findViewById(R.id.img_download);
            starIcon = itemView.findViewById(R.id.img_star_1);
            premiumIcon = itemView.findViewById(R.id.img_premium);
            lessonImage = itemView.findViewById(R.id.img_lesson);
        }
    }

    /**
     * Holds the empty spacer at position 0, which is never bound or clicked.
     */
    static class SpaceViewHolder extends RecyclerView.ViewHolder {
        SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
