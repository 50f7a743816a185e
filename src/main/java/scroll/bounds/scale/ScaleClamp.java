package scroll.bounds.scale;

import scroll.bounds.ScrollBounds;

public class ScaleClamp {

    private final ScrollBounds bounds;

    public ScaleClamp(ScrollBounds scrollBounds) {
        this.bounds = scrollBounds;
    }

    /**
     * Scales f by end, then clamps to [start, end]: start 0, end 200, f 0.5 gives 100; f 2 gives
     * 200.
     */
    public float clampScaled(float f) {
        return Math.max(this.bounds.getStart(), Math.min(f * this.bounds.getEnd(), this.bounds.getEnd()));
    }
}
