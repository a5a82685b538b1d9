/*
 * Plots each inner list of dataLists as a line of dotted points. All lines share one vertical
 * scale from 0 up to the largest value. The points are spaced evenly in columns, one column per
 * index. Setting labels or data also asks for a new measure, because the natural width grows with
 * the point count. The lists are kept by reference and read again at each draw.
 */
package custom_clsses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A line chart: one line per list of values, one column per point with its label below it.
 * The chart is as wide as its points need unless its width is fixed, so it can scroll sideways.
 */
public class mLineView extends View {
    private ArrayList<String> bottomTexts = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<>();
    private int[] colors = {Color.BLUE};
    private int showPopup;
    private boolean drawDotLine;
    private final float dp;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public mLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * dp);
        dotLinePaint.setColor(Color.LTGRAY);
        dotLinePaint.setStyle(Paint.Style.STROKE);
        dotLinePaint.setStrokeWidth(dp);
        dotLinePaint.setPathEffect(new DashPathEffect(new float[]{4 * dp, 4 * dp}, 0));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Line l uses colors[l % length], so with two colours a third line reuses the first one. The
     * new colours apply only at the next redraw, because this setter does not ask for one.
     */
    public void setColorArray(int[] colors) {
        this.colors = colors;
    }

    public void setBottomTextList(ArrayList<String> bottomTexts) {
        this.bottomTexts = bottomTexts;
        requestLayout();
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        this.dataLists = dataLists;
        requestLayout();
        invalidate();
    }

    /** 1 writes each value above its point. */
    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
        invalidate();
    }

    /** Draws a dotted vertical line at each point. */
    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /**
     * The column count is the longest of the labels and every data list. A shorter data list just
     * ends early, and extra labels get columns that have no points.
     */
    private int pointCount() {
        int count = bottomTexts.size();
        for (ArrayList<Integer> values : dataLists) count = Math.max(count, values.size());
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural width has one step more than the points. For 5 points that is 6 × 60 = 360
        // dp, which puts the points at 60 through 300 dp with a 60 dp margin at each side.
        // Math.max keeps an empty chart 120 dp wide.
        int width = (int) ((Math.max(pointCount(), 1) + 1) * 60 * dp);
        int height = (int) (200 * dp);
        // Only an EXACTLY spec replaces the natural size. An AT_MOST limit is ignored, so the
        // chart can grow wider than its parent.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pointCount();
        if (count == 0) return;
        float step = getWidth() / (float) (count + 1);
        float top = 30 * dp, bottom = getHeight() - 30 * dp;
        // Starting max at 1 keeps the scale from dividing by zero when every value is 0 or below.
        // A value of 0 lands on the bottom line.
        int max = 1;
        for (ArrayList<Integer> values : dataLists) for (int v : values) max = Math.max(max, v);

        for (int i = 0; i < count; i++) {
            float x = step * (i + 1);
            if (drawDotLine) canvas.drawLine(x, top, x, bottom, dotLinePaint);
            if (i < bottomTexts.size()) canvas.drawText(bottomTexts.get(i), x, getHeight() - 10 * dp, textPaint);
        }
        for (int l = 0; l < dataLists.size(); l++) {
            ArrayList<Integer> values = dataLists.get(l);
            linePaint.setColor(colors[l % colors.length]);
            float lastX = 0, lastY = 0;
            for (int i = 0; i < values.size(); i++) {
                float x = step * (i + 1);
                // With a 200 dp height, top is 30 dp and bottom is 170 dp. With max 80, a value of
                // 40 gives 170 − 140 × 40 / 80 = 100 dp.
                float y = bottom - (bottom - top) * values.get(i) / max;
                // lastX and lastY hold real values only after the first point, which is why the
                // first point draws no segment.
                if (i > 0) canvas.drawLine(lastX, lastY, x, y, linePaint);
                canvas.drawCircle(x, y, 4 * dp, linePaint);
                if (showPopup == 1) canvas.drawText(String.valueOf(values.get(i)), x, y - 8 * dp, textPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
