/*
 * Checks every transition filter of every theme. Pass 0 must render exactly the old slide, and the
 * last pass exactly the new one. The Mix theme must also list its filters in a fixed order.
 */
package ph.talrolor.imageslideshowmaker.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ph.talrolor.imageslideshowmaker.themes.FilterType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlendFiltersTest {

    /**
     * A 40 by 30 image split at x = 20 into two colours, so a copy that is shifted or flipped
     * fails sameAs.
     */
    static Bitmap halves(int left, int right) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        Paint p = new Paint();
        p.setColor(right);
        new Canvas(b).drawRect(20, 0, 40, 30, p);
        return b;
    }

    @Test
    public void everyTransitionRunsFromTheOldSlideToTheNewAndMixKeepsItsOrder() {
        Bitmap a = halves(Color.RED, Color.BLUE), b = halves(Color.GREEN, Color.YELLOW);
        List<Class<?>> mix = new ArrayList<>();
        for (FilterType t : FilterType.values()) {
            for (BlendFilters.BlendFilter f : t.getFilters()) {
                // setInputs is given the same two images before render.
                f.setInputs(a, b);
                assertTrue(t + " first", f.render(a, b, 0).sameAs(a));
                assertTrue(t + " last", f.render(a, b, BlendFilters.passCount - 1).sameAs(b));
                if (t == FilterType.Mix) {
                    mix.add(f.getClass());
                }
            }
        }
        assertEquals(Arrays.asList(BlendFilters.Fade.class, BlendFilters.SlideLeft.class,
                BlendFilters.ZoomIn.class, BlendFilters.Wipe.class), mix);
    }
}
