package custom_clsses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font (assets/fonts/iran_light.ttf), loaded once and shared.
 */
public class MyTextView extends AppCompatTextView {
    private static Typeface font;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once per process through the application context and shared by all instances.
        if (font == null) {
            font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/iran_light.ttf");
        }
        setTypeface(font);
    }

    /** "bold" or "bold_en" shows the app font in bold; other names show it plain. */
    public void setFont(String name) {
        // Only the prefix matters, so "bold" and "bold_en" are both bold. A null name throws.
        setTypeface(font, name.startsWith("bold") ? Typeface.BOLD : Typeface.NORMAL);
    }
}
