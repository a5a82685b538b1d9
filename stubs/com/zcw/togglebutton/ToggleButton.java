// Stand-in for com.zcw:togglebutton-library (ToggleButton), which no registry serves.
// A switch: a rounded track with a round knob; a tap toggles it and reports the new state.
// Its listener is app.state.OnToggleListener, the first-commit copy of the library's OnToggleChanged.
package com.zcw.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.state.OnToggleListener;

public class ToggleButton extends View {
    private boolean toggleOn;
    private float position;
    private OnToggleListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The library's colour attributes (tbOnColor, tbOffColor, tbSpotColor) are not read here; the
     * grey and green track and the white knob are fixed in onDraw.
     */
    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (toggleOn) setToggleOff(true);
            else setToggleOn(true);
            if (listener != null) listener.onToggle(toggleOn);
        });
    }

    public void setOnToggleChanged(OnToggleListener listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        setToggleOn(true);
    }

    public void setToggleOff() {
        setToggleOff(true);
    }

    public void setToggleOn(boolean animate) {
        toggleOn = true;
        moveTo(1f, animate);
    }

    public void setToggleOff(boolean animate) {
        toggleOn = false;
        moveTo(0f, animate);
    }

    private void moveTo(float target, boolean animate) {
        if (!animate) {
            position = target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(position, target).setDuration(200);
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = Math.min(getHeight(), getWidth() / 2f);
        float radius = height / 2;
        float top = (getHeight() - height) / 2;
        rect.set(0, top, getWidth(), top + height);
        paint.setColor(blend(Color.rgb(218, 219, 218), Color.rgb(83, 215, 105), position));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = radius + (getWidth() - 2 * radius) * position;
        canvas.drawCircle(cx, top + radius, radius * 0.85f, paint);
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
