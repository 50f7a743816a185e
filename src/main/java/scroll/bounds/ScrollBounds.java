/*
 * Immutable start and end floats that BaseTouchProgress and ScaleClamp read as a range.
 */
package scroll.bounds;

public class ScrollBounds {

    private final float start;
    private final float end;

    public ScrollBounds(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public float getEnd() {
        return this.end;
    }

    public float getStart() {
        return this.start;
    }
}
