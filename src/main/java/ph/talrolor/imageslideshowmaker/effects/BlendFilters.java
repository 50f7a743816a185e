package ph.talrolor.imageslideshowmaker.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Slide transitions drawn on the CPU with android.graphics. A transition takes passCount passes:
 * pass 0 is the previous slide and the last pass is the next one. ImageCreatorService holds the
 * last pass 8 more times, so a slide lasts 30 frames.
 */
public class BlendFilters {
    public static final int passCount = 22;

    /**
     * One transition. setInputs() makes the frame bitmap the size of the inputs; render() draws a
     * pass into it and returns it, so a returned frame holds only until the next pass.
     */
    public abstract static class BlendFilter {
        private Bitmap frame;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        public void setInputs(Bitmap from, Bitmap to) {
            if (frame == null || frame.getWidth() != to.getWidth() || frame.getHeight() != to.getHeight()) {
                frame = Bitmap.createBitmap(to.getWidth(), to.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }

        /** The frame of this pass, from 0 (the from bitmap) to passCount - 1 (the to bitmap). */
        public Bitmap render(Bitmap from, Bitmap to, int pass) {
            setInputs(from, to);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            draw(canvas, from, to, pass / (float) (passCount - 1), frame.getWidth(), frame.getHeight());
            return frame;
        }

        /** Draws the transition at t, from 0 to 1, on a w × h canvas. */
        abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int w, int h);
    }

    /** The next slide fades in over the previous one. */
    public static class Fade extends BlendFilter {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int w, int h) {
            paint.setAlpha(255);
            canvas.drawBitmap(from, 0, 0, paint);
            paint.setAlpha(Math.round(255 * t));
            canvas.drawBitmap(to, 0, 0, paint);
            paint.setAlpha(255);
        }
    }

    /** The next slide pushes the previous one out to the left. */
    public static class SlideLeft extends BlendFilter {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int w, int h) {
            int x = Math.round(w * t);
            canvas.drawBitmap(from, -x, 0, paint);
            canvas.drawBitmap(to, w - x, 0, paint);
        }
    }

    /** The next slide grows from the centre over the previous one. */
    public static class ZoomIn extends BlendFilter {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int w, int h) {
            canvas.drawBitmap(from, 0, 0, paint);
            int dx = Math.round(w * (1 - t) / 2);
            int dy = Math.round(h * (1 - t) / 2);
            canvas.drawBitmap(to, null, new Rect(dx, dy, w - dx, h - dy), paint);
        }
    }

    /** The next slide is uncovered from left to right. */
    public static class Wipe extends BlendFilter {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float t, int w, int h) {
            canvas.drawBitmap(from, 0, 0, paint);
            Rect part = new Rect(0, 0, Math.round(w * t), h);
            canvas.drawBitmap(to, part, part, paint);
        }
    }
}
