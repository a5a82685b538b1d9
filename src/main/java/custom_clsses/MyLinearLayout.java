package custom_clsses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout used as a button: clickable, and dimmed while pressed.
 */
public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Shows 60% opacity while pressed and returns to full opacity on release.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
