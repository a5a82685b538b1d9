/*
 * Shared base for the quiz page fragments. On attach it requires the host activity to implement
 * both the result and feedback listener interfaces, and in onCreate it keeps the host as a
 * SettingsActivity for subclasses. buildMediaPath chooses the folder that holds a unit's images
 * and sounds from the static level type and level in QuestionPagerAdapter and from the SDK checks.
 * Every visibility hint clears inputLocked, which subclasses set once answers are checked. Both
 * animation helpers wait for the view's next layout pass before zooming it in.
 */
package app.quiz;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import adapter.QuestionPagerAdapter;
import atlas.english.learn.com.SettingsActivity;
import utility.G;

/**
 * Base class for the quiz fragments.
 */
public class BaseQuizFragment extends Fragment {
    /**
     * Subclasses fill these in onCreate: itemId from the fragment arguments and unitNumber from
     * QuestionPagerAdapter.currentUnit.
     */
    public int itemId;
    public int unitNumber;

    /**
     * Subclasses append file names such as "12.jpg" directly to this path.
     */
    public String mediaPath;

    /**
     * The SettingsActivity instance that holds this fragment.
     */
    public SettingsActivity activity;

    /**
     * While true, the subclasses' click handlers ignore taps, so a checked answer cannot be
     * edited.
     */
    public boolean inputLocked;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call to setUserVisibleHint unlocks input, so a locked fragment becomes answerable again.
        inputLocked = false;
    }

    /**
     * Both the device SDK and G.getTargetSdk() must be above 29 to use G's directories. Example:
     * on API 29 with level 3, unit 5 and a normal level, the result is the external storage path
     * followed by /LearnEnglish/level_3/l_5/.
     */
    public String buildMediaPath(int unitNumber) {
        // API 30+ uses the app's own content paths instead of shared external storage
        if (Build.VERSION.SDK_INT >= 30 && G.getTargetSdk() > 29) {
            // Test levels share one placement-test folder, so unitNumber is ignored in this
            // branch.
            if (QuestionPagerAdapter.levelType.equals("test_level")) {
                return G.contentDirectory("placement_test/content");
            } else {
                return G.levelDirectory(QuestionPagerAdapter.currentLevel) + "l_" + unitNumber + "/";
            }
        } else {
            if (QuestionPagerAdapter.levelType.equals("test_level")) {
                return Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/LearnEnglish/placement_test/content/";
            } else {
                return Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/LearnEnglish/level_" + QuestionPagerAdapter.currentLevel + "/l_" + unitNumber + "/";
            }
        }
    }

    /**
     * The ResultListener instance that receives the quiz result.
     */
    public ResultListener completionListener;
    FeedbackListener feedbackListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement both interfaces. If either cast fails, attaching throws a
        // ClassCastException with the activity's name.
        try {
            completionListener = (ResultListener) activity;
            feedbackListener = (FeedbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyInterface ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses can use activity only after this line runs. A host that is not a
        // SettingsActivity throws here.
        activity = (SettingsActivity) getActivity();
    }

    /**
     * Animates a view using the ZoomIn effect.
     *
     * @param view The view to reveal.
     */
    void revealView(final View view) {
        // Making the view visible first triggers a layout pass, so the listener below is sure to
        // fire.
        view.setVisibility(View.VISIBLE);
        view.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener is removed at once, so the zoom plays a single time and not
                        // on every later layout.
                        view.getViewTreeObserver().
                                removeOnGlobalLayoutListener(this);
                        view.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.ZoomIn)
                                .duration(250)
                                .playOn(view);
                    }
                });
    }

    /**
     * Zooms one view out, then shows and zooms in the other.
     *
     * @param viewOut  The view to hide.
     * @param viewIn   The view to reveal.
     */
    void swapViews(final View viewOut, final View viewIn) {
        // viewIn is shown only after the zoom-out ends. Its zoom-in then waits for its own layout,
        // so the animation works on a measured view.
        YoYo.with(Techniques.ZoomOut)
                .duration(200)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                        viewOut.setVisibility(View.GONE);
                        viewIn.setVisibility(View.VISIBLE);
                        viewIn.getViewTreeObserver().
                                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {

                                        viewIn.getViewTreeObserver().
                                                removeOnGlobalLayoutListener(this);
                                        YoYo.with(Techniques.ZoomIn)
                                                .duration(200)
                                                .playOn(viewIn);
                                    }
                                });
                    }
                })
                .playOn(viewOut);
    }

    /**
     * Simple helper function to set ColorRes to TextView.
     */
    void setTextColorRes(AppCompatTextView textView, int color) {
        // color is a color resource id, which is resolved to an actual color value here.
        textView.setTextColor(getResources().getColor(color));
    }
}
