/*
 * Home screen that hosts the lesson sections in a non-swipeable pager and switches between them
 * through a row of five buttons. onCreateView restores the last chosen section from preferences
 * and builds the buttons. Once layout is done it scrolls the row to the saved button. It also
 * checks whether the app version rose and, if so, schedules an update-history dialog, and it shows
 * a timed shop offer banner. Choosing a button restyles it and the old one and animates the
 * horizontal scroll. It then fades an overlay in, switches the pager page under it, and fades the
 * overlay out. currentLevel is the shared index of both the highlighted button and the pager page.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.CustomViewPager;
import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import java.util.ArrayList;

import velnezo.ShopActivityGP;

import utility.G;
import atlas.english.learn.com.SettingsActivity;

public class LessonHomeFragment extends Fragment {
    /**
     * Assigned in onCreate; onCreateView depends on it for the fragment manager, preferences,
     * version code and dialogs.
     */
    private ParentActivity activity;
    /**
     * Index into levelButtons and the pager's page; overwritten in onCreateView with the saved
     * value, which defaults to 0.
     */
    private int currentLevel = 1;
    private ArrayList<ProgressBar> progressBars = new ArrayList<>();
    private ArrayList<MyTextView> levelLabels = new ArrayList<>();
    /**
     * Cleared and refilled on each onCreateView, so indices 0 to 4 always match the five buttons
     * of the current view.
     */
    ArrayList<MyLinearLayout> levelButtons = new ArrayList<>();
    private CustomViewPager pager;
    private LinearLayout overlay;
    private HorizontalScrollView levelScroll;

    public static LessonHomeFragment newInstance() {
        return new LessonHomeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects a level from 0 to 4 that differs from currentLevel. The new button is brightened
     * before the old one is dimmed, and currentLevel changes only after both, since until then it
     * still names the old button.
     */
    private void selectLevel(int level) {
        levelButtons.get(level).setAlpha(1f);
        levelButtons.get(level).setBackgroundResource(R.drawable.bg_home_btns);

        levelButtons.get(currentLevel).setAlpha(.4f);
        levelButtons.get(currentLevel).setBackgroundResource(R.drawable.bg_radios_dark_blue);

        currentLevel = level;

        // Scroll the level bar toward the selected button
        MyLinearLayout view = levelButtons.get(level);
        // The offset is the width of (level - 1) buttons plus their gaps plus half a button. For
        // example, with 200px buttons, a 24px gap and level 3, size is 400, margin is 48 and
        // offset is 648. Level 1 gives just half a button width.
        int size = view.getWidth() * (level - 1);
        int margin = G.getDimensionPx(R.dimen.padding_12) * (level - 1);
        int offset = size + view.getWidth()/2 + margin;

        Log.i("yyyyu", size + " " + offset);
        // Animates the scroll view's scrollX from its current position to offset over 300ms; the
        // overlay sequence starts only when this ends.
        ObjectAnimator scrollTo = ObjectAnimator.ofInt(levelScroll, "scrollX", offset);
        scrollTo.setDuration(300);
        scrollTo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The page change is hidden behind the overlay. It fades in over 50ms, and the
                // pager switches when that fade ends. A 300ms fade-out is posted 500ms after the
                // scroll finished.
                overlay.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(50)
                        .onEnd(this::setPage)
                        .playOn(overlay);

                new Handler().postDelayed(this::fadeOut, 500);
            }

            private void setPage(Animator animator) {
                // level is the captured parameter, and the pager uses the same index as the button
                // row.
                pager.setCurrentItem(level);
            }

            private void fadeOut() {
                YoYo.with(Techniques.FadeOut)
                        .duration(300)
                        .onEnd(this::hideOverlay)
                        .playOn(overlay);
            }

            private void hideOverlay(Animator animator) {
                // INVISIBLE rather than GONE, matching the initial state set in onCreateView.
                overlay.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        scrollTo.start();
        Log.i("gggg", view.getWidth() + " " + offset + " " + level);
    }

    private void showUpdateDialog() {
        // Runs 3 seconds after onCreateView, so it rechecks that the activity is not finishing and
        // the fragment still has a context; getString would throw on a detached fragment.
        if(!activity.isFinishing() && getContext() != null) {
            Dialog dialog = activity.showDialog(R.layout.dialog_about, true,
                    "تاریخچه بروزرسانی ها");
            MyTextView textView = dialog.findViewById(R.id.tv_content);
            activity.setHtmlText(textView, getString(R.string.update_desc));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        pager = view.findViewById(R.id.view_pager);
        LessonPagerAdapter adapter = new LessonPagerAdapter(activity.getSupportFragmentManager(), 0);
        pager.setAdapter(adapter);
        // Paging is disabled so that pages change only through selectLevel, keeping the pager and
        // the highlighted button in step.
        pager.setPagingEnabled(false);

        overlay = view.findViewById(R.id.over_layout);
        overlay.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPrefs = activity.getSharedPreferences("AEWQEQWASDZXCZASD", 0);
        // Restores the last section index, or 0 when nothing is stored; both the pager page and
        // the button highlight start from it.
        currentLevel = sharedPrefs.getInt("LATEST_TYPE", 0);
        Log.i("bbbb", currentLevel + " type");

        SharedPreferences off = activity.getSharedPreferences("asdnwzxcjkwLkw,nasdlk", 0);
        SharedPreferences.Editor editor = off.edit();

        // A stored code below the running version code schedules the update dialog. The current
        // code is written back straight away, so the dialog appears once per upgrade. With nothing
        // stored the default 1 is compared, so a first install with any version code above 1 also
        // triggers it.
        int oldVersion = off.getInt("VERSION_KEY", 1);
        int current = activity.getAppVersionCode();
        if(oldVersion < current) {
            new Handler().postDelayed(this::showUpdateDialog, 3000);
        }
        editor.putInt("VERSION_KEY", activity.getAppVersionCode());
        editor.apply();

        // The banner needs OFF_KEY set and storedValue to differ from the first levelColors entry.
        // OFF_TIME_KEY is an expiry time in epoch milliseconds; its default of 0 counts as already
        // expired.
        if(off.getBoolean("OFF_KEY", false) && activity.storedValue != G.levelColors[0]) {
            long date = off.getLong("OFF_TIME_KEY", 0);
            Log.i("bbbb", System.currentTimeMillis() + " " + date);

            // Before expiry the banner is shown with its close and open handlers. After expiry it
            // is hidden and the flag is cleared, so later launches skip the check.
            if(System.currentTimeMillis() < date) {
                view.findViewById(R.id.btn_shop_off).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_close).setOnClickListener(v -> hideShopOffer(view, v));

                MyTextView textView = view.findViewById(R.id.tv_off);
                textView.setText(off.getString("OFF_TITLE_KEY", "تخفیف شگفت انگیز!"));
                // Selecting the TextView is what allows marquee scrolling of the title when the
                // layout uses that ellipsize mode.
                textView.setSelected(true);
                view.findViewById(R.id.btn_shop_off).setOnClickListener(this::openShop);
            } else {
                view.findViewById(R.id.btn_shop_off).setVisibility(View.GONE);
                editor.putBoolean("OFF_KEY", false);
                editor.apply();
            }
        }

        levelScroll = view.findViewById(R.id.horizontal_scrollview);
        // The pager jumps straight to the saved page here, with no overlay animation.
        pager.setCurrentItem(currentLevel);
        ViewGroup levelBtns = view.findViewById(R.id.parent_level_btns);

        String[] names = {"دروس اصلی", "گرامر", "اصطلاحات", "ضربالمثل ها", "سرگرمی"};
        levelButtons.clear();
        // Builds exactly five buttons, one per name. Each tag holds the index that onLevelTagClick
        // reads back, and a spacer view is appended after the fifth button.
        for(int i = 0; i < 5; i++) {
            MyLinearLayout levelBtn = (MyLinearLayout) LayoutInflater.from(G.context)
                    .inflate(R.layout.row_lesson_level_btn, levelBtns, false);
            MyTextView nameText = levelBtn.findViewById(R.id.tv_level_name);

            nameText.setText(names[i]);

            if(i == currentLevel) {
                levelBtn.setAlpha(1f);
                levelBtn.setBackgroundResource(R.drawable.bg_home_btns);
            } else {
                levelBtn.setBackgroundResource(R.drawable.bg_radios_dark_blue);
                levelBtn.setAlpha(.2f);
            }

            levelBtn.setTag(i);
            levelBtn.setOnClickListener(this::onLevelTagClick);
            levelButtons.add(levelBtn);
            levelBtns.addView(levelBtn);

            if(i == 4) {
                View spaceView = LayoutInflater.from(G.context).
                        inflate(R.layout.space_layout, levelBtns, false);
                levelBtns.addView(spaceView);
            }
        }

        // Button widths are 0 until layout, so the initial scroll waits for the first global
        // layout. The listener then removes itself so it runs once, and it uses the same offset
        // formula as selectLevel. Level 0 skips this and stays at the start.
        if(currentLevel != 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int size = levelButtons.get(currentLevel).getWidth() * (currentLevel - 1);
                    int offset = size + levelButtons.get(currentLevel).getWidth() / 2 +
                            G.getDimensionPx(R.dimen.padding_12) * (currentLevel - 1);
                    ObjectAnimator.ofInt(levelScroll, "scrollX", offset).start();
                }
            });
        }
        return view;
    }

    private void onLevelTagClick(View view) {
        // Tags are the Integer indices set in onCreateView. Clicking the already selected button
        // does nothing, which keeps selectLevel from dimming the button it would have just
        // brightened.
        int tag = (int) view.getTag();
        if(tag != currentLevel) {
            selectLevel(tag);
        }
    }

    private void openShop(View view) {
        // Hides the clicked banner before the shop opens.
        view.setVisibility(View.GONE);
        String storeName = SettingsActivity.getStoreName();
        Intent intent;

        if(storeName.equals("google")) {
            intent = new Intent(activity, ShopActivityGP.class);
        } else {
            intent = new Intent(activity, ShopActivityGP.class);
        }

        // started on the activity, whose onActivityResult hands 2020 on to the lesson lists
        activity.startActivityForResult(intent, 2020);
    }

    private static void hideShopOffer(View parent, View view) {
        parent.findViewById(R.id.btn_shop_off).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a ParentActivity; it is done in onCreate so the field
        // is set before onCreateView uses it.
        activity = (ParentActivity) getActivity();
    }
}
