/*
 * Adds a second progress value, computed from a touch MotionEvent.
 */
package scroll.bounds.progress;

import android.view.MotionEvent;

public interface TouchRecyclerProgress extends RecyclerProgress {
    float computeTouchProgress(MotionEvent motionEvent);
}
