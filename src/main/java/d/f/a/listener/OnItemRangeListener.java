/*
 * Callback told that count items from position changed or moved.
 */
package d.f.a.listener;

public interface OnItemRangeListener {
    void onRangeChanged(int position, int count);

    void onRangeMoved(int position, int count);
}
