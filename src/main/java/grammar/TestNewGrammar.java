/*
 * Plays a lesson's audio and reveals its text items one at a time as playback reaches each item's
 * start second, marking the current item with two arrows and a blue background. onCreate reads the
 * intent extras and restores the saved position and reveal count from shared preferences. It then
 * builds one row per database item, starts the player through preparePlayer, and starts a runnable
 * that polls the player every 500 ms. The lists timestamps, itemViews and arrowViews share one
 * index, so one index gives an item's second, its row and its arrows. Previous, next, item taps
 * and seek-bar drags all move currentItem and seek the player. Reaching the last item sets
 * finished and, unless exerciseType is 1, records completion in the database.
 */
package grammar;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import app.data.AppDatabase;
import app.data.ContentItem;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.io.IOException;
import java.util.ArrayList;

import utility.G;

public class TestNewGrammar extends SettingsActivity {
    /**
     * Start second of each item, in list order; every seek multiplies by 1000 because the player
     * works in milliseconds.
     */
    private final ArrayList<Integer> timestamps = new ArrayList<>();
    /**
     * Seconds whose item has already been revealed; onCreate prefills it for rows restored as
     * visible, so the poller does not fade them in again.
     */
    private final ArrayList<Integer> reachedTimestamps = new ArrayList<>();
    private final ArrayList<View> itemViews = new ArrayList<>();
    /**
     * Star images placed before type-3 rows whose text held a "#"; each one's tag is the index of
     * the row it precedes.
     */
    private final ArrayList<View> starViews = new ArrayList<>();
    /**
     * The two arrow images of each row, taken as children 0 and 1 of the inflated grammar_arrow
     * layout.
     */
    private final ArrayList<AppCompatImageView[]> arrowViews = new ArrayList<>();
    /**
     * Runs the polling runnable; onDestroy clears every callback on it.
     */
    private Handler handler;
    private SeekBar progressBar;
    private MediaPlayer mediaPlayer2;
    /**
     * Index of the item at the play position; saveState stores it under positionKey and onCreate
     * restores it.
     */
    private int currentItem;
    private String audioPath;
    private MyImageViewClickable playButton;
    private MyTextViewClickable speedButton;
    private int unitId;
    private int exerciseId;
    /**
     * Preference keys are suffixed with exerciseId, so each exercise keeps its own saved state.
     */
    private String visibilityKey;
    private String positionKey;
    /**
     * Taken from the intent; markComplete increments doneCount and marks the whole unit done once
     * it equals totalCount.
     */
    private int doneCount;
    private int totalCount;
    private int listIndex;
    /**
     * Flipped after each type-3 item so that consecutive type-3 blocks alternate between two
     * background colours.
     */
    private boolean alternateColor;
    private AppCompatImageView starImage;
    private boolean completed;
    /**
     * A value of 1 suppresses completion, the star animation and RESULT_OK, and selects the blue
     * star image.
     */
    private int exerciseType;
    /**
     * Set once the poller reaches the last item; after that, back exits without the confirmation
     * dialog.
     */
    private boolean finished;
    /**
     * True while the intro panel is showing and no item has been revealed yet; it also makes next
     * jump to item 0.
     */
    private boolean firstPlay;
    /**
     * Index of the intro line that showNextSubtitle shows next.
     */
    private int subtitleIndex;
    private ScrollView scrollView;
    /**
     * Last item the poller acted on; it starts at -1 so the first match counts, and it stops the
     * same item being handled on every tick within one second.
     */
    private int lastIndex;
    /**
     * Set when onPause paused running audio, so onResume knows to restart it.
     */
    private boolean resumeAudio;
    /**
     * Item currently drawn as highlighted; highlightItem clears this one, so callers update it
     * only after calling highlightItem.
     */
    private int highlightIndex;
    private SharedPreferences prefs;
    /**
     * Keeps the star animation to at most one run per screen.
     */
    private boolean starShown;
    /**
     * Applied to every new player in preparePlayer and cycled by cycleSpeed through 1.0, 1.2 and
     * 1.5.
     */
    private float playbackSpeed = 1.0f;
    int selectedIndex;
    /**
     * Row index while onCreate builds the list; it is then reset to 0 and advanced by the poller
     * on each reveal.
     */
    int itemCounter = 0;

    {
        // The instance initializer runs before onCreate, which may clear firstPlay when a saved
        // position above 0 is restored.
        firstPlay = true;
        lastIndex = -1;
    }

    /**
     * With a live player this toggles pause and play. With no player (it is released when playback
     * completes), it builds a new one, which starts playing, and seeks to the current item: item 3
     * with second 42 seeks to 42000 ms.
     */
    private void togglePlayPause() {
        if (mediaPlayer2 != null) {
            if (mediaPlayer2.isPlaying()) {
                mediaPlayer2.pause();
                playButton.setImageResource(R.drawable.btn_play);
            } else {
                mediaPlayer2.start();
                playButton.setImageResource(R.drawable.btn_pause);
            }
        } else {
            preparePlayer();
            mediaPlayer2.seekTo(timestamps.get(currentItem) * 1000);
            playButton.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Counts only the unbroken run of visible rows from the top. Rows visible, visible, invisible,
     * visible give 2, because the loop stops at the first row that is not visible. onCreate reads
     * that count back as visibleCount.
     */
    private void saveState() {
        int visibleCount = 0;
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).getVisibility() == View.VISIBLE) {
                visibleCount += 1;
            } else {
                break;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(positionKey, currentItem);
        editor.putInt(visibilityKey, visibleCount);
        editor.apply();
    }

    /**
     * Clears the arrows and background of the old highlightIndex, then posts activateItem with
     * zero delay so the new highlight is applied on a later pass of the main looper.
     */
    private void highlightItem(int index) {
        AppCompatImageView[] arrows = arrowViews.get(highlightIndex);
        arrows[0].setVisibility(View.INVISIBLE);
        arrows[1].setVisibility(View.INVISIBLE);
        itemViews.get(highlightIndex).setBackgroundResource(0);
        new Handler().postDelayed(() -> activateItem(index), 0);
    }

    /**
     * Animates from the small star to the centre star through the inherited animateStar, with an
     * empty completion callback.
     */
    private void showStar() {
        if (starShown || exerciseType == 1) {
            return;
        }

        starShown = true;

        AppCompatImageView bigStar = findViewById(R.id.img_star_center);
        animateStar(starImage, bigStar, () -> {
        });

    }

    /**
     * Stops only a playing player, then resets and releases it; setting the field to null makes
     * the other methods treat the audio as absent.
     */
    private void releasePlayer() {
        if (mediaPlayer2 != null) {
            if (mediaPlayer2.isPlaying()) {
                mediaPlayer2.stop();
            }
            mediaPlayer2.reset();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }

    }

    /**
     * Once finished, it leaves at once with RESULT_OK, or RESULT_CANCELED for type 1. Otherwise it
     * pauses the audio and shows a confirmation dialog. It remembers whether audio was playing so
     * the "no" button can resume it.
     */
    private void handleBack() {
        if (finished) {
            if (exerciseType != 1) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            releasePlayer();
            saveState();
            super.onBackPressed();
        } else {
            boolean wasPlaying = false;
            if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                mediaPlayer2.pause();
                wasPlaying = true;
                playButton.setImageResource(R.drawable.btn_play);
            }
            Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            MyTextView tv = dialog.findViewById(R.id.tv_content);
            setHtmlText(tv, getString(R.string.quiz_exit));
            dialog.setCancelable(true);
            dialog.show();
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> confirmExit(dialog));
            boolean finalWasPlaying = wasPlaying;
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> onCancelExit(finalWasPlaying, dialog));
        }
    }

    /**
     * setPlaybackParams needs API 23, so below that nothing changes and onCreate hides the button.
     * The exact float comparisons hold because playbackSpeed is only ever assigned these three
     * literals.
     */
    @SuppressLint("SetTextI18n")
    private void cycleSpeed() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (playbackSpeed == 1.0f) {
                playbackSpeed = 1.2f;
                speedButton.setText("1.2X");
            } else if (playbackSpeed == 1.2f) {
                playbackSpeed = 1.5f;
                speedButton.setText("1.5X");
            } else {
                playbackSpeed = 1.0f;
                speedButton.setText("1.0X");
            }
            if (mediaPlayer2 != null) {
                mediaPlayer2.setPlaybackParams(mediaPlayer2.getPlaybackParams().setSpeed(playbackSpeed));
            }
        }
    }

    /**
     * Sets f_4 to 1 in t_3 for this exercise's id and calls advanceLessonProgress for the unit.
     * When doneCount reaches totalCount, for example 4 of 5 becoming 5, the unit's row in t_2 is
     * flagged too. The inherited updateDailyCounter runs last.
     */
    private void markComplete() {
        AppDatabase.getInstance(G.context).getWritableDatabase().execSQL("update t_3 set f_4 = 1 where id=" + exerciseId);
        AppDatabase.getInstance(G.context).advanceLessonProgress(unitId);
        doneCount++;
        if (doneCount == totalCount) {
            AppDatabase.getInstance(G.context).getWritableDatabase().execSQL("update t_2 set f_4 = 1 where id=" + unitId);

        }
        updateDailyCounter();
    }

    /**
     * Same exit path as a finished lesson, but the result is always RESULT_CANCELED.
     */
    private void confirmExit(Dialog dialog) {
        setResult(Activity.RESULT_CANCELED);
        releasePlayer();
        saveState();
        super.onBackPressed();
    }

    /**
     * Resumes only if handleBack paused running audio before showing the dialog.
     */
    private void onCancelExit(boolean wasPlaying, Dialog dialog) {
        if (wasPlaying) {
            mediaPlayer2.start();
            playButton.setImageResource(R.drawable.btn_pause);
        }
        dialog.dismiss();
    }

    private void onBackClick(View v) {
        handleBack();
    }

    /**
     * The tag holds the text now on screen; if it is parts[0], the view switches to parts[1], and
     * otherwise back to parts[0]. The button image is swapped to match.
     */
    private void toggleTranslation(MyTextView textView, String[] parts, View buttonView) {
        if (textView.getTag().equals(parts[0])) {
            setHtmlText(textView, parts[1]);
            textView.setTag(parts[1]);
            ((MyImageViewClickable) buttonView).setImageResource(R.drawable.tr_en);
        } else {
            setHtmlText(textView, parts[0]);
            textView.setTag(parts[0]);
            ((MyImageViewClickable) buttonView).setImageResource(R.drawable.tr_farsi);
        }
        YoYo.with(Techniques.ZoomIn).duration(400).onEnd(animator -> {
        }).playOn(textView);
    }

    /**
     * The row's tag is its list index. preparePlayer rebuilds and starts the player before the
     * seek to that item's second.
     */
    private void onItemClick(View v) {

        int position = (int) v.getTag();
        selectedIndex = position;
        currentItem = position;
        highlightItem(position);
        highlightIndex = position;
        preparePlayer();
        mediaPlayer2.seekTo(timestamps.get(position) * 1000);

    }

    private void onSpeedClick(View v) {
        cycleSpeed();
    }

    /**
     * The player position is in milliseconds and the seek bar max is the duration in seconds, so
     * the value is divided by 1000.
     */
    private void updateProgress() {
        if (mediaPlayer2 != null) {
            int sec = mediaPlayer2.getCurrentPosition() / 1000;
            progressBar.setProgress(sec);
        }
    }

    /**
     * Runs when the fade-out ends; it shows introLines[subtitleIndex] and advances the index by
     * one line per call.
     */
    private void showNextSubtitle(MyTextView subtitle, String[] parts, Animator animation) {
        subtitle.setText(parts[subtitleIndex]);
        subtitle.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(500).playOn(subtitle);
        subtitleIndex++;
    }

    private void hideSubtitle(MyTextView subtitle, String[] parts) {
        YoYo.with(Techniques.FadeOut)
                .duration(300)
                .onEnd(animation -> showNextSubtitle(subtitle, parts, animation))
                .playOn(subtitle);
    }

    private void onPlayClick(View v) {
        togglePlayPause();
    }

    /**
     * Does nothing at item 0. Without a player only the highlight moves, and togglePlayPause later
     * seeks to that item.
     */
    private void onPrevClick(View v) {
        int prevIndex = currentItem - 1;
        if (prevIndex >= 0) {
            currentItem = prevIndex;
            highlightItem(currentItem);
            highlightIndex = currentItem;
            if (mediaPlayer2 != null) {
                mediaPlayer2.seekTo(timestamps.get(prevIndex) * 1000);
            }
        }
    }

    /**
     * While firstPlay is true the target is item 0, not currentItem + 1; past the last item
     * nothing changes.
     */
    private void onNextClick(View v) {
        int nextIndex = currentItem + 1;
        if (firstPlay) {
            nextIndex = 0;
        }
        if (nextIndex < itemViews.size()) {
            currentItem = nextIndex;
            highlightItem(currentItem);
            highlightIndex = currentItem;
            if (mediaPlayer2 != null) {
                mediaPlayer2.seekTo(timestamps.get(nextIndex) * 1000);
            }
        }
    }

    /**
     * requestChildFocus on the parent makes the enclosing scroll view scroll the highlighted row
     * into view.
     */
    private void activateItem(int index) {
        arrowViews.get(index)[0].setVisibility(View.VISIBLE);
        arrowViews.get(index)[1].setVisibility(View.VISIBLE);
        itemViews.get(index).setBackgroundResource(R.drawable.bg_blue);
        itemViews.get(index).getParent().requestChildFocus(itemViews.get(index), itemViews.get(index));
    }

    /**
     * Runs when the track ends: it scrolls to the bottom, releases the player and nulls it, so the
     * next play press builds a fresh player from the current item. showToast2 is inherited.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        scrollView.fullScroll(View.FOCUS_DOWN);
        playButton.setImageResource(R.drawable.btn_play);
        mediaPlayer2.reset();
        mediaPlayer2.release();
        mediaPlayer2 = null;
        Log.i("dddd", exerciseType + " : " + completed);

        showToast2("پایان درس", R.drawable.tick_toast, 1);

        showStar();

    }

    /**
     * Discards any existing player, then loads audioPath, prepares synchronously, applies
     * playbackSpeed and starts playing. Exceptions from setDataSource and prepare are only
     * printed. The seek bar max becomes the duration in whole seconds.
     */
    public void preparePlayer() {
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        mediaPlayer2 = new MediaPlayer();

        try {
            mediaPlayer2.setDataSource(audioPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        playButton.setImageResource(R.drawable.btn_pause);

        try {
            mediaPlayer2.prepare();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            mediaPlayer2.setPlaybackParams(mediaPlayer2.getPlaybackParams().setSpeed(playbackSpeed));
        }
        mediaPlayer2.start();
        progressBar.setMax(mediaPlayer2.getDuration() / 1000);
        // At item 0 playback starts from the beginning; a restored item 5 with second 30 seeks to
        // 30000 ms.
        if (currentItem > 0) {
            mediaPlayer2.seekTo(timestamps.get(currentItem) * 1000);
        }

        mediaPlayer2.setOnCompletionListener(mp -> {
            onPlaybackComplete(mp);
        });
    }

    /**
     * Routes the system back key through the same confirmation logic as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_grammar);

        // Keeps the screen on while the lesson plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViewById(R.id.btn_dictionary).setOnClickListener(clickListener);

        scrollView = findViewById(R.id.scroll);

        Intent intent = getIntent();
        // Missing int extras default to 0.
        unitId = intent.getIntExtra("WEWEIIRDIIE", 0);
        exerciseId = intent.getIntExtra("LLSDFEIFPA", 0);
        int level = intent.getIntExtra("KJKDALSKD", 0);
        int lesson = intent.getIntExtra("WUIQEWEUIQ", 0);
        doneCount = intent.getIntExtra("ZXLOPDKWMNBN", 0);
        totalCount = intent.getIntExtra("wewexzppoppp", 0);
        exerciseType = intent.getIntExtra("iiowqeiozzc", 0);
        String titleText = intent.getStringExtra("zxcxzcsddsaaw");
        String[] mainParts = intent.getStringExtra("WEWEQXZCZSDAAAA").split("#");
        String[] subtitleParts = mainParts[0].split("@");
        int recordOrder = Integer.parseInt(subtitleParts[0]);
        String[] offsetParts = subtitleParts[1].split("%");
        String[] introLines = mainParts[1].split("@");
        positionKey = "POSITION" + exerciseId;
        visibilityKey = "VISIBILITY" + exerciseId;

        prefs = getSharedPreferences("GRAMMAR_STATE", MODE_PRIVATE);
        // A saved position above 0 means the lesson was started before, so the intro panel is
        // hidden and the lower controls are shown.
        currentItem = prefs.getInt(positionKey, 0);
        int visibleCount = prefs.getInt(visibilityKey, 0);
        if (currentItem > 0) {
            firstPlay = false;
            findViewById(R.id.progress_parent).setVisibility(View.GONE);
            findViewById(R.id.down).setVisibility(View.VISIBLE);
            findViewById(R.id.line_down).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_first).setVisibility(View.GONE);
        }
        starImage = findViewById(R.id.img_star);
        starImage.setImageResource(exerciseType == 1 ? R.drawable.star_blue : R.drawable.star_gray);


        MyTextView titleView = findViewById(R.id.tv_title);
        titleView.setText(titleText);
        // Items come back in display order, and each carries its start second, type and text.
        ArrayList<ContentItem> scoreItems = AppDatabase.getInstance(G.context).getScoreItems(
                level, lesson, recordOrder);

        ViewGroup container = findViewById(R.id.parent);
        for (ContentItem item : scoreItems) {
            timestamps.add(item.getSecond());
            // Items whose index is below the restored visibleCount were revealed on the last
            // visit, so their seconds count as already reached.
            if (visibleCount > listIndex) {
                reachedTimestamps.add(item.getSecond());
            }
            listIndex++;
            // Placeholders: an item whose type is not 1 to 4 gets an empty layout and an
            // unattached text view.
            View itemView = new LinearLayout(G.context);
            MyTextView itemText = new MyTextView(G.context);
            ViewGroup rowView = (LinearLayout) LayoutInflater.from(G.context)
                    .inflate(R.layout.grammar_arrow, container, false);
            arrowViews.add(new AppCompatImageView[]{
                    (AppCompatImageView) rowView.getChildAt(0),
                    (AppCompatImageView) rowView.getChildAt(1)});
            int type = item.getType();
            switch (type) {
                case 1:
                    itemView = (LinearLayout) LayoutInflater.from(G.context).
                            inflate(R.layout.tv_html_title_sound, container, false);
                    itemText = itemView.findViewById(R.id.tv_title);
                    break;
                case 2:
                    itemView = (LinearLayout) LayoutInflater.from(G.context).
                            inflate(R.layout.tv_html_subject_sound, container, false);
                    itemText = itemView.findViewById(R.id.tv_content);
                    break;
                case 3:
                    itemView = (LinearLayout) LayoutInflater.from(G.context).
                            inflate(R.layout.tv_html_fa_content_sound, container, false);
                    itemText = itemView.findViewById(R.id.tv_content);
                    String itemContent = item.getText();
                    // A "#" in a type-3 text asks for a star above the row; the star is tagged
                    // with the row index and the marker is removed from the text.
                    if (itemContent.contains("#")) {
                        AppCompatImageView star = (AppCompatImageView) LayoutInflater.from(G.context).
                                inflate(R.layout.five_star, container, false);
                        star.setTag(itemCounter);
                        container.addView(star);
                        if (visibleCount > itemCounter) {
                            star.setVisibility(View.VISIBLE);
                        }
                        starViews.add(star);
                        itemContent = itemContent.replace("#", "");
                        item.setText(itemContent);
                    }
                    itemText.setBackgroundColor(alternateColor ?
                            getResources().getColor(R.color.dark_white) :
                            getResources().getColor(R.color.light_gray));
                    alternateColor = !alternateColor;
                    // Adds bottom padding when the next item is not type 3, closing off a run of
                    // alternately coloured blocks.
                    if (itemCounter + 1 < scoreItems.size() && scoreItems.get(itemCounter + 1).getType() != 3) {
                        itemView.setPadding(0, 0, 0, 20);
                    }
                    break;
                case 4:
                    itemView = (LinearLayout) LayoutInflater.from(G.context)
                            .inflate(R.layout.tv_html_example_sound, container, false);
                    MyTextView exampleView = itemView.findViewById(R.id.tv_example);
                    itemText = exampleView;
                    AppCompatImageView translateButton = itemView.findViewById(R.id.btn_translate);
                    String exampleText = item.getText();

                    // Type-4 text is "example%translation". In the example, "#" and "@" become an
                    // opening and a closing font tag, so "I #am@ here" colours "am". The tag
                    // starts as the example, which is what toggleTranslation compares against.
                    String[] exampleParts = exampleText.split("%");
                    exampleParts[0] = exampleParts[0].replace("#", "<font color=\"#0288D1\">");
                    exampleParts[0] = exampleParts[0].replace("@", "</font>");
                    exampleView.setTag(exampleParts[0]);
                    item.setText(exampleParts[0]);

                    translateButton.setOnClickListener(v -> toggleTranslation(exampleView, exampleParts, v));
                    break;
            }
            // The tag is the row's list index, which onItemClick reads back.
            itemView.setTag(itemCounter);

            itemView.setOnClickListener(this::onItemClick);

            // The item view goes in at index 1, between the two arrows of the row.
            rowView.addView(itemView, 1);
            setHtmlText(itemText, item.getText());
            // INVISIBLE, unlike GONE, keeps each hidden row's space, so revealing a row does not
            // shift the list.
            if (itemCounter < visibleCount) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
            itemViews.add(itemView);
            container.addView(rowView);
            itemCounter++;
        }
        // Reset so the poller counts reveals from 0.
        itemCounter = 0;

        playButton = findViewById(R.id.btn_play);
        audioPath = this.getAudioPath(level, lesson, recordOrder);

        speedButton = findViewById(R.id.btn_speed);
        if (Build.VERSION.SDK_INT < 23) {
            speedButton.setVisibility(View.INVISIBLE);
        }
        speedButton.setOnClickListener(this::onSpeedClick);

        progressBar = findViewById(R.id.seekbar);


        // Starts playback immediately, at the restored item's second when currentItem is above 0.
        preparePlayer();
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; the poller's setProgress calls are
                // ignored.
                if (mediaPlayer2 != null && fromUser) {
                    mediaPlayer2.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("vvvv", "start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("vvvv", "stop" + seekBar.getMax() + " : " + seekBar.getProgress());
                int position = seekBar.getProgress();
                // A drag to or past the last item's second counts as the end.
                if (position >= timestamps.get(timestamps.size() - 1)) position = seekBar.getMax();
                int lastTimestamp = timestamps.get(0);
                if (position == seekBar.getMax()) {
                    lastTimestamp = timestamps.get(timestamps.size() - 1);
                }
                for (int i = 0; i < timestamps.size(); i++) {
                    if (timestamps.get(i) > position || position == seekBar.getMax()) {
                        Log.i("vvvv", "stop " + lastTimestamp + " : " + seekBar.getProgress() + " : " + timestamps.get(i));
                        for (int j = 0; j < itemViews.size(); j++) {
                            if (j < i || position == seekBar.getMax()) {
                                itemViews.get(j).setVisibility(View.VISIBLE);
                            }
                        }
                        // indexOf returns the first item with that second when two items share
                        // one.
                        currentItem = timestamps.indexOf(lastTimestamp);
                        // Only the stars of the current item are revealed here, not those of the
                        // earlier rows.
                        for (View starView : starViews) {
                            if ((int) starView.getTag() == currentItem) {
                                starView.setVisibility(View.VISIBLE);
                            }
                        }
                        highlightItem(currentItem);
                        highlightIndex = currentItem;
                        // The first reveal fades out the intro panel and then removes it from the
                        // layout.
                        if (firstPlay) {
                            firstPlay = false;
                            YoYo.with(Techniques.FadeOut).duration(500).onEnd(animation -> {
                                        findViewById(R.id.progress_parent).setVisibility(View.GONE);
                                        findViewById(R.id.tv_first).setVisibility(View.GONE);

                                    }
                            ).playOn(findViewById(R.id.progress_parent));
                            YoYo.with(Techniques.FadeOut).duration(500).playOn(findViewById(R.id.tv_first));
                        }
                        break;
                    }
                    lastTimestamp = timestamps.get(i);
                }
            }
        });

        // One progress update 10 ms after creation; the poller keeps the bar current after that.
        new Handler().postDelayed(this::updateProgress, 10);

        MyTextView subtitleView = findViewById(R.id.tv_first);
        // The first intro line shows at once. One hideSubtitle call is scheduled per line at its
        // offset in seconds, so there must be at least as many offsets as lines. With lines A and
        // B at offsets 1.5 and 4, A fades back in at 1.5 s and B appears at 4 s.
        subtitleView.setText(introLines[0]);
        subtitleIndex = 0;
        int offsetIndex = 0;
        for (String line : introLines) {
            new Handler().postDelayed(() -> hideSubtitle(subtitleView, introLines), (long) (Double.parseDouble(offsetParts[offsetIndex]) * 1000));
            offsetIndex++;
        }
        YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById(R.id.progress_parent));
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);

        handler = new Handler();
        // Called on the main thread, runOnUiThread runs the runnable at once, so the first poll
        // happens during onCreate.
        runOnUiThread(new Runnable() {
            // Reveals the row and any star tagged with its index, then fades the row in.
            private void showItem(int position) {

                itemViews.get(position).setVisibility(View.VISIBLE);
                for (View starView : starViews) {
                    if ((int) starView.getTag() == position) {
                        starView.setVisibility(View.VISIBLE);
                    }
                }
                YoYo.with(Techniques.FadeIn).duration(400).onEnd(animator -> {
                }).playOn(itemViews.get(position));
            }

            @Override
            public void run() {
                if (mediaPlayer2 != null) {

                    int sec = mediaPlayer2.getCurrentPosition() / 1000;
                    progressBar.setProgress(sec);
                    if (timestamps.contains(sec)) {
                        currentItem = timestamps.indexOf(sec);
                        if (lastIndex != currentItem) {
                            lastIndex = currentItem;

                            // Only the first arrival at a second reveals its row; later arrivals
                            // just move the highlight.
                            if (!reachedTimestamps.contains(sec)) {
                                reachedTimestamps.add(sec);
                                int finalCurrentItem = currentItem;
                                new Handler().postDelayed(() -> showItem(finalCurrentItem), 0);
                                itemCounter = selectedIndex = itemCounter;
                                itemCounter++;
                                if (firstPlay) {
                                    firstPlay = false;
                                    YoYo.with(Techniques.FadeOut).duration(500).onEnd(animation -> {
                                                findViewById(R.id.progress_parent).setVisibility(View.GONE);
                                                findViewById(R.id.tv_first).setVisibility(View.GONE);

                                            }
                                    ).playOn(findViewById(R.id.progress_parent));
                                    YoYo.with(Techniques.FadeOut).duration(500).playOn(findViewById(R.id.tv_first));
                                }
                            }
                            highlightItem(currentItem);
                            Log.i("fffff", (currentItem + 1) + " : " + itemViews.size());
                            // Reaching the last row ends the lesson. Completion is recorded once,
                            // and if audio is still playing the star waits for onPlaybackComplete.
                            if (currentItem + 1 == itemViews.size()) {
                                finished = true;
                                if (exerciseType != 1 && !completed) {
                                    completed = true;
                                    markComplete();
                                    if (!mediaPlayer2.isPlaying()) {
                                        showStar();
                                    }
                                }
                            }
                            highlightIndex = currentItem;

                        }
                    }
                }
                // Reschedules itself on the shared handler until onDestroy removes the callback;
                // it keeps polling after the player is released and only skips the body while
                // mediaPlayer2 is null.
                handler.postDelayed(this, 500);
            }
        });
        playButton.setOnClickListener(this::onPlayClick);

        MyImageViewClickable btnPrev = findViewById(R.id.p);
        btnPrev.setOnClickListener(this::onPrevClick);

        MyImageViewClickable btnNext = findViewById(R.id.n);
        btnNext.setOnClickListener(this::onNextClick);
    }

    /**
     * A field initializer, so the listener exists before onCreate attaches it to the back button.
     */
    private View.OnClickListener backClickListener = this::onBackClick;


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only running audio and records that, so audio the user had paused stays paused
        // after onResume.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            mediaPlayer2.pause();
            playButton.setImageResource(R.drawable.btn_play);
            resumeAudio = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback stops the polling runnable before the player is released, so no
        // poll runs afterwards.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the player that onPause paused, through the same toggle as the play button.
        if (resumeAudio) {
            togglePlayPause();
            resumeAudio = false;
        }
    }
}
