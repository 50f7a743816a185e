/*
 * Receives a selected item of type T, plus progress during a scroll and when it settles.
 */
package scroll.listener;

public interface ScrollListener<T> {
    void onItemSelected(T item);

    void onProgress(float progress);

    void onSettle(float progress);
}
