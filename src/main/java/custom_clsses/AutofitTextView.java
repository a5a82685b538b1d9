package custom_clsses;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.widget.TextViewCompat;

/**
 * A MyTextViewClickable whose text shrinks, down to a minimum size, until it fits the view.
 */
public class AutofitTextView extends MyTextViewClickable {

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called in the constructor so the size from the layout becomes the largest size.
        setMinTextSize(8);
    }

    /** Smallest text size in sp; the size set in the layout is the largest. */
    public void setMinTextSize(int minSp) {
        // The largest size is the current size in sp, kept at least one above the minimum because
        // auto-size needs max greater than min. For example, 16sp text with min 8 gives 8 to 16.
        int maxSp = Math.max(minSp + 1, Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSp, maxSp, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
