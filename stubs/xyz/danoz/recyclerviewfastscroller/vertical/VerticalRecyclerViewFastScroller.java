// Replacement for the RecyclerViewFastScroller library widget (whose build needs the old support RecyclerView):
// a bar with a handle for an androidx RecyclerView, positioned by the project's own scroll.* classes.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import scroll.bounds.ScrollBounds;
import scroll.bounds.progress.LinearRecyclerProgress;
import scroll.bounds.scale.ScaleClamp;

public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private final View bar;
    private final View handle;
    private RecyclerView recyclerView;
    private LinearRecyclerProgress progress;
    private ScaleClamp clamp;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            handle.setY(clamp.clampScaled(progress.computeProgress(rv)));
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bar = new View(context);
        bar.setBackgroundColor(0x33000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handle = new View(context);
        handle.setBackgroundColor(0xFF607D8B);
        addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        setBounds(new ScrollBounds(0, 0));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    private void setBounds(ScrollBounds bounds) {
        progress = new LinearRecyclerProgress(bounds);
        clamp = new ScaleClamp(bounds);
    }

    /** The handle travels from the bar's top to its bottom less the handle's height. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setBounds(new ScrollBounds(bar.getTop(), bar.getBottom() - handle.getHeight()));
    }

    /** A touch or drag on the bar moves the handle there and scrolls the list to the same share of its items. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float touchProgress = progress.computeTouchProgress(event);
            handle.setY(clamp.clampScaled(touchProgress));
            int itemCount = recyclerView.getAdapter().getItemCount();
            recyclerView.scrollToPosition((int) (touchProgress * (itemCount - 1)));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
