/*
 * Callback told which integer index was selected.
 */
package d.f.a.listener;

public interface OnIndexListener {
    void onIndexSelected(int index);
}
