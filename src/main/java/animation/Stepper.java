/*
 * Moves a float value toward a target by a fixed integer step per advance call, clamps to the
 * target on overshoot, and sets a finished flag that setTarget clears.
 */
package animation;

public class Stepper {
    private float target, current;
    private int step;
    private boolean finished;

    public Stepper(int step, float current) {
        this.step = step;
        this.current = current;
        this.finished = false;
    }

    public float getCurrent() {
        return current;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTarget(float target) {
        this.target = target;
        this.finished = false;
    }

    // Moves current toward target by step and stops once target is reached.
    public void advance() {
        if (finished) return;
        if (target > current) {
            current += step;
            if (current >= target) {
                current = target;
                finished = true;
            }
        } else {
            // This branch also runs when target equals current. With a non-negative step, current
            // then reaches or passes the target, so it clamps and finishes in one call.
            current -= step;
            if (current <= target) {
                current = target;
                finished = true;
            }
        }
    }
}
