/*
 * Builder that animates a view onto a target view. Callers chain target, duration and onEnd, then
 * call start, which measures both views at that moment and runs the translate and scale animators
 * together. The target must be set before start, and both views need to be laid out so their
 * screen positions and sizes are known. The duration defaults to 500 ms.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves a view onto a target view: it slides (and scales) from where it is to the target's place on
 * screen, e.g. a star flying into its slot; onEnd runs when it arrives.
 */
public class AnimationBuilder {

    private final View view;
    private View target;
    private long duration = 500;
    private AnimationEndListener endListener;

    public AnimationBuilder(View view) {
        this.view = view;
    }

    public AnimationBuilder target(View target) {
        this.target = target;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onEnd(AnimationEndListener endListener) {
        this.endListener = endListener;
        return this;
    }

    public void start() {
        int[] from = new int[2];
        int[] to = new int[2];
        view.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        // The scale factor is target size over view size: a 40 px star flying to an 80 px slot
        // scales by 2. A view that has not been measured (width 0) keeps scale 1, which avoids
        // dividing by zero.
        float scaleX = view.getWidth() > 0 ? (float) target.getWidth() / view.getWidth() : 1f;
        float scaleY = view.getHeight() > 0 ? (float) target.getHeight() / view.getHeight() : 1f;
        // The pivot is the top-left corner, so after scaling the view's top-left stays where the
        // translation puts it, on the target's top-left.
        view.setPivotX(0);
        view.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        // End values are added to the current translation and scale, so a view that has already
        // been moved or scaled still lands exactly on the target's on-screen position and size.
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX() + to[0] - from[0]),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY() + to[1] - from[1]),
                ObjectAnimator.ofFloat(view, View.SCALE_X, view.getScaleX() * scaleX),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, view.getScaleY() * scaleY));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd is optional; with no listener set, the view simply stops on the target.
                if (endListener != null) endListener.onAnimationEnd(animation);
            }
        });
        set.start();
    }
}
