package scroll.bounds.scale;

import scroll.bounds.ScrollBounds;

public class ScaleClamp {

    private final ScrollBounds bounds;

    public ScaleClamp(ScrollBounds scrollBounds) {
        this.bounds = scrollBounds;
    }

    /**
     * Scales progress by end, then clamps to [start, end]: start 0, end 200, progress 0.5 gives
     * 100; progress 2 gives 200.
     */
    public float clampScaled(float progress) {
        return Math.max(this.bounds.getStart(), Math.min(progress * this.bounds.getEnd(), this.bounds.getEnd()));
    }
}
