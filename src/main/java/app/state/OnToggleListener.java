/*
 * A callback that reports a toggle's new checked state.
 */
package app.state;

public interface OnToggleListener {
    void onToggle(boolean isChecked);
}
