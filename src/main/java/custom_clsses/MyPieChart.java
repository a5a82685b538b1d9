/*
 * Draws slices as consecutive pie wedges running clockwise from the top. Each wedge is scaled by a
 * progress value that refreshChart either sets to 1 or animates up from 0. Labels are written only
 * once the full chart is shown.
 */
package custom_clsses;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie chart of the given slices, each labelled with its count when it has one.
 */
public class MyPieChart extends View {
    private ArrayList<PieSlice> slices = new ArrayList<>();
    /**
     * At 1 every slice is drawn at full size; values below 1 shrink each sweep in proportion.
     */
    private float progress = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MyPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(ArrayList<PieSlice> slices) {
        // Only the list is replaced; nothing redraws until refreshChart or another invalidation
        // runs.
        this.slices = slices;
    }

    /** Redraws the chart; with animate the slices sweep in. */
    public void refreshChart(boolean animate) {
        if (!animate) {
            progress = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The chart prefers a 160 dp square, but resolveSize lets an exact or smaller parent limit
        // win.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 90% of half the shorter side, which leaves a small border.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top of the oval, because drawArc measures angles clockwise from the 3
        // o'clock position.
        float start = -90f;
        for (PieSlice slice : slices) {
            // Percent is out of 100, so 25 gives 90 degrees at full progress and 45 degrees
            // halfway through the animation.
            float sweep = slice.percent * 3.6f * progress;
            paint.setColor(slice.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            if (slice.count > 0 && progress == 1f) {
                double middle = Math.toRadians(start + sweep / 2);
                // The label sits at 60% of the radius on the slice's middle angle; adding a third
                // of the text size lowers the baseline so the text looks vertically centred.
                canvas.drawText(slice.label, cx + (float) (Math.cos(middle) * radius * 0.6f),
                        cy + (float) (Math.sin(middle) * radius * 0.6f) + textPaint.getTextSize() / 3, textPaint);
            }
            start += sweep;
        }
    }
}
