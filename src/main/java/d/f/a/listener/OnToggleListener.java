/*
 * Callback receiving the new checked state after a toggle.
 */
package d.f.a.listener;

public interface OnToggleListener {
    void onToggle(boolean checked);
}
