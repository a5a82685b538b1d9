package custom_clsses;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MyTextView used as a button: clickable, and dimmed while pressed.
 */
public class MyTextViewClickable extends MyTextView {

    /**
     * Constructor for views built in code; it goes through the XML path with no attributes.
     */
    public MyTextViewClickable(Context context) {
        this(context, null);
    }

    public MyTextViewClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Fully opaque again on release; this replaces any alpha set elsewhere.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
