/*
 * Maps a touch's y coordinate to progress. It returns 0 when y ≤ start and 1 when y ≥ end,
 * otherwise y / end. With start 100 and end 400, y 200 gives 0.5. Subclasses supply
 * computeProgress.
 */
package scroll.bounds.progress;

import android.view.MotionEvent;

import scroll.bounds.ScrollBounds;

public abstract class BaseTouchProgress implements TouchRecyclerProgress {

    private final ScrollBounds bounds;

    public BaseTouchProgress(ScrollBounds scrollBounds) {
        this.bounds = scrollBounds;
    }

    @Override
    public float computeTouchProgress(MotionEvent motionEvent) {
        float y = motionEvent.getY();
        if (y <= this.bounds.getStart()) {
            return 0.0f;
        }
        if (y >= this.bounds.getEnd()) {
            return 1.0f;
        }
        return y / this.bounds.getEnd();
    }
}
