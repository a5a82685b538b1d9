// Stand-in for the Leonids particle system (com.plattysoft.leonids:LeonidsLib, ParticleSystem),
// which no registry serves. Particles of one drawable are drawn on a view laid over the parent
// (by default the activity's content) for the emitting time plus their time to live.
package particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

public class ParticleAnimator {
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private ViewGroup parent;
    private float speedMin, speedMax;
    private int angleMin, angleMax = 360;
    private float scaleMin = 1, scaleMax = 1;
    private float rotationSpeed;
    private float acceleration;
    private int accelerationAngle;
    private long fadeOut;
    private final Random random = new Random();

    public ParticleAnimator(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.maxParticles = maxParticles;
        Drawable image = ContextCompat.getDrawable(activity, drawableRes);
        // Own copy, as each particle sets its alpha on it.
        this.drawable = image == null ? null : image.mutate();
        this.timeToLive = timeToLive;
        this.parent = activity.findViewById(android.R.id.content);
    }

    /** Speed in px per ms and direction in degrees (0 right, 90 down), each picked in its range. */
    public ParticleAnimator setSpeedRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        return this;
    }

    public ParticleAnimator setScaleRange(float scaleMin, float scaleMax) {
        this.scaleMin = scaleMin;
        this.scaleMax = scaleMax;
        return this;
    }

    /** Degrees per second. */
    public ParticleAnimator setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    /** Px per ms squared, in the direction angle (degrees). */
    public ParticleAnimator setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Particles fade out over the last milliseconds of their life. */
    public ParticleAnimator setFadeOut(long fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    public ParticleAnimator setParent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Emits particlesPerSecond from the emitter for emittingTime ms: from anywhere on it with
     * gravity 0, else from its centre.
     */
    public void emit(View emitter, int gravity, int particlesPerSecond, int emittingTime) {
        // In Leonids a non-zero gravity picks an edge or the centre of the emitter on each axis;
        // Gravity.LEFT, for example, emits along its left edge. Here any non-zero gravity emits
        // from the single centre point.
        start(emitter, gravity == 0, particlesPerSecond, emittingTime, 0);
    }

    /** Emits count particles at once from the emitter's centre. */
    public void oneShot(View emitter, int count) {
        start(emitter, false, 0, 0, count);
    }

    private void start(View emitter, boolean wholeArea, int perSecond, int emittingTime, int burst) {
        int[] emitterPos = new int[2], parentPos = new int[2];
        emitter.getLocationInWindow(emitterPos);
        parent.getLocationInWindow(parentPos);
        float left = emitterPos[0] - parentPos[0], top = emitterPos[1] - parentPos[1];
        float width = wholeArea ? emitter.getWidth() : 0, height = wholeArea ? emitter.getHeight() : 0;
        if (!wholeArea) {
            left += emitter.getWidth() / 2f;
            top += emitter.getHeight() / 2f;
        }
        ParticleField field = new ParticleField(parent.getContext());
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < Math.min(burst, maxParticles); i++) field.particles.add(newParticle(0, left, top, width, height));

        final float areaLeft = left, areaTop = top;
        ValueAnimator animator = ValueAnimator.ofFloat(0, emittingTime + timeToLive).setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            long now = (long) (float) a.getAnimatedValue();
            // New particles keep coming while emitting, as long as fewer than maxParticles are alive.
            while (now < emittingTime && field.emitted < perSecond * now / 1000 && field.particles.size() < maxParticles) {
                field.particles.add(newParticle(now, areaLeft, areaTop, width, height));
                field.emitted++;
            }
            field.now = now;
            field.particles.removeIf(p -> now - p.born > timeToLive);
            field.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(field);
            }
        });
        animator.start();
    }

    private Particle newParticle(long now, float left, float top, float width, float height) {
        Particle p = new Particle();
        p.born = now;
        p.x = left + random.nextFloat() * width;
        p.y = top + random.nextFloat() * height;
        double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        p.vx = (float) (speed * Math.cos(angle));
        p.vy = (float) (speed * Math.sin(angle));
        p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        return p;
    }

    private static class Particle {
        long born;
        float x, y, vx, vy, scale;
    }

    private class ParticleField extends View {
        final ArrayList<Particle> particles = new ArrayList<>();
        int emitted;
        long now;

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (drawable == null) return;
            int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
            drawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle));
            double ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
            for (Particle p : particles) {
                long t = now - p.born;
                float x = (float) (p.x + p.vx * t + ax * t * t / 2);
                float y = (float) (p.y + p.vy * t + ay * t * t / 2);
                long left = timeToLive - t;
                drawable.setAlpha(fadeOut > 0 && left < fadeOut ? (int) (255 * left / fadeOut) : 255);
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate(rotationSpeed * t / 1000f);
                canvas.scale(p.scale, p.scale);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
