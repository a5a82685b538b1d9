/*
 * The constructor builds one row animation, a fade-in plus a slide up from half the row's own
 * height. It sets that animation as the layout animation, and setAdapter schedules it to run
 * again.
 */
package custom_clsses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows slide up and fade in, one after another, each time an adapter is set.
 */
public class RecyclerViewAnimation extends RecyclerView {

    public RecyclerViewAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        AnimationSet rowAnimation = new AnimationSet(true);
        rowAnimation.addAnimation(new AlphaAnimation(0f, 1f));
        // A start Y of 0.5 RELATIVE_TO_SELF means each row begins half its own height below its
        // place and ends at its place.
        rowAnimation.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f));
        rowAnimation.setDuration(300);
        // A delay of 0.15 of the 300 ms duration starts each row 45 ms after the row before it.
        setLayoutAnimation(new LayoutAnimationController(rowAnimation, 0.15f));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Without this call the layout animation would run only on the view's first layout, not
        // for later adapters.
        scheduleLayoutAnimation();
    }
}
