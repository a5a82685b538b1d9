/*
 * A TooltipBuilder builds a full-screen overlay. show adds it to the activity's decor view and
 * dismiss removes it. Each layout pass finds the anchor's rectangle relative to the overlay,
 * builds a path covering everything outside that rectangle, and places the white title-and-message
 * card beside the anchor. onDraw fills that path with translucent black. onTouchEvent takes every
 * touch, so nothing under the overlay can be used until the anchor area is tapped.
 */
package helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import custom_clsses.MyTextView;

/**
 * A guide over the whole screen: it dims everything but one view (the anchor) and shows a title
 * and a message next to it. A tap on the anchor closes it and reaches the tap listener.
 */
@SuppressLint("ViewConstructor")
public class TooltipDialog extends FrameLayout {

    /** What a tap has to hit to close the guide. */
    public enum TooltipTarget {
        /**
         * This is the only value and the builder's default, so a tap inside the anchor area always
         * closes the guide.
         */
        targetView
    }

    public interface OnTapListener {
        void onTap(View view);
    }

    private final Activity activity;
    private final View anchor;
    private final TooltipTarget target;
    private final OnTapListener tapListener;
    private final LinearLayout card;
    private final Rect anchorRect = new Rect();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();

    private TooltipDialog(TooltipBuilder builder) {
        super(builder.context);
        // The builder's context must be an Activity, because show needs its window. Any other
        // Context makes this cast throw a ClassCastException.
        activity = (Activity) builder.context;
        anchor = builder.anchor;
        target = builder.target;
        tapListener = builder.tapListener;
        // FrameLayout skips onDraw by default. Without this call the dimming would never be
        // painted.
        setWillNotDraw(false);
        // Alpha 170 of 255 dims the screen to about two thirds.
        dimPaint.setColor(Color.argb(170, 0, 0, 0));

        card = new LinearLayout(builder.context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);
        MyTextView title = new MyTextView(builder.context);
        title.setText(builder.title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        card.addView(title);
        MyTextView message = new MyTextView(builder.context);
        message.setText(builder.message);
        message.setTextColor(Color.DKGRAY);
        message.setTextSize(14);
        card.addView(message);
        // A width above 0 is taken in pixels. Zero, the builder's default, lets the card wrap its
        // text.
        int width = builder.width > 0 ? builder.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Gravity only places the card at the top-left. onLayout then moves it with setX and setY.
        addView(card, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        // Removing only while attached makes a second dismiss do nothing.
        if (parent != null) parent.removeView(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(own);
        anchor.getLocationOnScreen(at);
        // Both locations are screen coordinates, so subtracting turns the anchor's location into
        // this view's coordinates. With the overlay at (0,0) and a 200×80 anchor at (100,400), the
        // rectangle is (100,400)-(300,480). The location is read again on every layout pass.
        anchorRect.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + anchor.getWidth(), at[1] - own[1] + anchor.getHeight());
        dimPath.reset();
        dimPath.addRect(anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom, Path.Direction.CW);
        // INVERSE_WINDING fills everything outside the rectangle, so only the anchor stays
        // undimmed.
        dimPath.setFillType(Path.FillType.INVERSE_WINDING);
        // Below the anchor when it fits, else above it; centred on the anchor within the screen.
        float x = Math.max(0, Math.min(anchorRect.centerX() - card.getWidth() / 2f, getWidth() - card.getWidth()));
        // On a 1920 px tall screen, a 300 px card under that anchor ends at 780, which fits, so
        // the card goes at 480. The x clamp keeps the card inside the width: a 400 px card centred
        // on x 200 starts at 0.
        float y = anchorRect.bottom + card.getHeight() <= getHeight() ? anchorRect.bottom : anchorRect.top - card.getHeight();
        card.setX(x);
        // When the card fits neither below nor above the anchor, it is pinned to the top edge.
        card.setY(Math.max(0, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(dimPath, dimPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts, and only inside the anchor's rectangle. The event coordinates
        // are local to this view, like anchorRect.
        if (event.getAction() == MotionEvent.ACTION_UP && target == TooltipTarget.targetView
                && anchorRect.contains((int) event.getX(), (int) event.getY())) {
            // The overlay is removed before the listener runs, so the listener sees the screen
            // without it.
            dismiss();
            if (tapListener != null) tapListener.onTap(anchor);
        }
        // Returning true for every event keeps all touches, including those on the anchor, from
        // reaching the views beneath. The anchor's tap reaches the app only through the listener.
        return true;
    }

    /**
     * attachTo has to be called before the guide is laid out, because onLayout reads the anchor's
     * position and size. Title and message default to null, width to 0, and target to targetView.
     */
    public static class TooltipBuilder {
        private final Context context;
        private String title, message;
        private int width;
        private View anchor;
        private TooltipTarget target = TooltipTarget.targetView;
        private OnTapListener tapListener;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        public TooltipBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TooltipBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TooltipBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public TooltipBuilder attachTo(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public TooltipBuilder setTarget(TooltipTarget target) {
            this.target = target;
            return this;
        }

        public TooltipBuilder setOnTapListener(OnTapListener tapListener) {
            this.tapListener = tapListener;
            return this;
        }

        /**
         * build only creates the overlay; nothing appears until show is called.
         */
        public TooltipDialog build() {
            return new TooltipDialog(this);
        }
    }
}
