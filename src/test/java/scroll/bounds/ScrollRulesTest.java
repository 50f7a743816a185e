/*
 * Checks, under Robolectric, how LinearRecyclerProgress turns a laid-out RecyclerView's scroll
 * position into a share from 0 to 1, and how it reads a touch's y against the 100 to 500 bounds.
 * It also checks how ScaleClamp maps a share back to a position held inside those bounds. Each
 * scroll step is followed by a fresh measure and layout before progress is read.
 */
package scroll.bounds;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scroll.bounds.progress.LinearRecyclerProgress;
import scroll.bounds.scale.ScaleClamp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScrollRulesTest {

    private final ScrollBounds bounds = new ScrollBounds(100, 500);
    /**
     * A field rather than a local, so the anonymous adapter reads its current value and the test
     * can shrink the list to 5 rows later.
     */
    private int rows = 20;

    /**
     * The layout manager places rows and applies a pending scroll position only during layout, so
     * every scroll request below needs this pass before progress is read.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 100, 500);
    }

    @Test
    public void progressIsTheShareOfTheListScrolledPast() {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager lm = new LinearLayoutManager(rv.getContext());
        rv.setLayoutManager(lm);
        // 20 rows of 100 px in a 500 px list: 5 visible, 15 to scroll past
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        LinearRecyclerProgress p = new LinearRecyclerProgress(bounds);
        layout(rv);
        assertEquals(0f, p.computeProgress(rv), 1e-6);
        lm.scrollToPositionWithOffset(5, 0);
        layout(rv);
        assertEquals(5f / 15, p.computeProgress(rv), 1e-6);
        // The last row settles at the bottom, so rows 15 to 19 show and all 15 are scrolled past.
        rv.scrollToPosition(19);
        layout(rv);
        assertEquals(1f, p.computeProgress(rv), 1e-6);
        // 5 rows fit in the list, so there is nothing to scroll past
        rows = 5;
        rv.getAdapter().notifyDataSetChanged();
        layout(rv);
        // A zero delta means the list that cannot scroll must give exactly 0, and NaN would fail.
        assertEquals(0f, p.computeProgress(rv), 0);
    }

    @Test
    public void touchProgressAndClamp() {
        LinearRecyclerProgress p = new LinearRecyclerProgress(bounds);
        assertEquals(0f, p.computeTouchProgress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 40, 0)), 0);
        assertEquals(0.6f, p.computeTouchProgress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0)), 1e-6);
        assertEquals(1f, p.computeTouchProgress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 700, 0)), 0);

        ScaleClamp c = new ScaleClamp(bounds);
        // The expected values fit the share times the upper bound 500, held to 100..500: 0.5 gives
        // 250, and 0.1 gives 50, raised to 100.
        assertEquals(250f, c.clampScaled(0.5f), 1e-4);
        assertEquals(100f, c.clampScaled(0.1f), 0);
        assertEquals(500f, c.clampScaled(1.5f), 0);
    }
}
