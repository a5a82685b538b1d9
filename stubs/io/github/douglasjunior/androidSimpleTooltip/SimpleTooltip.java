/*
 * Only Gravity.TOP places the popup above the anchor, shifted up by the anchor's and the content's
 * measured heights. Every other gravity shows it below, including START and END, which the library
 * places beside the anchor.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for com.github.douglasjunior:android-simple-tooltip (SimpleTooltip), which no registry
 * reached here serves. It keeps the library's Builder names and shows the content view in a
 * PopupWindow above or below its anchor; the overlay is always transparent and there is no arrow.
 */
public class SimpleTooltip {

    private final Builder builder;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final View anchor = builder.anchorView;
        final TextView content = builder.contentView != null ? builder.contentView : new TextView(builder.context);
        content.setText(builder.text);
        if (builder.textColor != 0)
            content.setTextColor(builder.textColor);
        if (builder.backgroundColor != 0 && content.getBackground() == null)
            content.setBackgroundColor(builder.backgroundColor);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.animated)
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
        if (builder.dismissOnInsideTouch)
            content.setOnClickListener(v -> dismiss());
        // the anchor's window must be attached before a popup can be shown on it
        anchor.post(() -> {
            if (anchor.getWindowToken() == null)
                return;
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int yOff = builder.gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
            popup.showAsDropDown(anchor, 0, yOff);
        });
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null)
            popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private TextView contentView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor;
        private int textColor;
        private boolean animated;
        private boolean transparentOverlay = true;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(TextView textView) {
            this.contentView = textView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null)
                throw new IllegalArgumentException("Anchor view not specified.");
            return new SimpleTooltip(this);
        }
    }
}
