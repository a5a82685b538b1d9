package custom_clsses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView used as a button: clickable, and dimmed while pressed. A word the layout gives it
 * (a sibling whose android:labelFor names it) shows and hides with it.
 */
public class MyImageViewClickable extends AppCompatImageView {

    public MyImageViewClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only siblings in the same parent are searched, and only when this view has an id.
        if (getId() != View.NO_ID && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Every sibling whose labelFor equals this id follows the visibility, not just the
                // first.
                if (parent.getChildAt(i).getLabelFor() == getId()) {
                    parent.getChildAt(i).setVisibility(visibility);
                }
            }
        }
    }
}
