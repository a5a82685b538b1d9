/*
 * Draws three amber star outlines side by side, each one inside a square cell that fits the view.
 * The stroke width and the default size scale with screen density. The stars are only stroked,
 * never filled.
 */
package custom_clsses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of three star outlines: an empty rating (callers bind the view but never set a rating).
 */
public class RatingBarView extends View {
    private static final int STARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 193, 7));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A density of 3 turns the 72×24 dp default into 216×72 px, which gives three square cells
        // of 24 dp. resolveSize keeps an exact size from the parent and caps the default at an
        // AT_MOST limit.
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (72 * dp), widthMeasureSpec), resolveSize((int) (24 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a square, so the stars keep their shape. For example, a 300×48 px view
        // gives min(100, 48) = 48, and the stars centre at x 24, 72 and 120, packed to the left.
        float cell = Math.min(getWidth() / (float) STARS, getHeight());
        float radius = cell * 0.45f;
        for (int i = 0; i < STARS; i++) {
            float cx = cell * i + cell / 2, cy = getHeight() / 2f;
            // One Path is reset and reused for every star, so onDraw allocates nothing.
            star.reset();
            for (int p = 0; p < 10; p++) {
                // Ten vertices sit 36° apart and alternate between the outer radius and 0.45 of
                // it. They start at −90°, which is straight up because the canvas y axis points
                // down.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
                if (p == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
