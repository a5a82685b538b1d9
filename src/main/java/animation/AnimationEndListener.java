package animation;

import android.animation.Animator;

/**
 * Called by AnimationBuilder when its move has ended.
 */
public interface AnimationEndListener {
    /**
     * Receives the AnimatorSet that moved the view.
     */
    void onAnimationEnd(Animator animator);
}
