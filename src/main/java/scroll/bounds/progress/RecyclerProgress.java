/*
 * Turns a RecyclerView's current state into a single float progress value.
 */
package scroll.bounds.progress;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerProgress {
    float computeProgress(RecyclerView recyclerView);
}
