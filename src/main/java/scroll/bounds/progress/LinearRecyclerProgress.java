package scroll.bounds.progress;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.bounds.ScrollBounds;

public class LinearRecyclerProgress extends BaseTouchProgress {
    public LinearRecyclerProgress(ScrollBounds scrollBounds) {
        super(scrollBounds);
    }

    @Override
    public float computeProgress(RecyclerView recyclerView) {
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        View firstChild = recyclerView.getChildAt(0);
        // With no attached child there is no row height to measure, so progress is 0.
        if (firstChild == null) {
            return 0.0f;
        }
        int height = recyclerView.getChildViewHolder(firstChild).itemView.getHeight();
        // Assumes every row has the first child's height; a zero height throws
        // ArithmeticException.
        int visibleCount = recyclerView.getHeight() / height;
        // (position - visibleCount + 1) / (itemCount - visibleCount): 20 items, 5 visible,
        // position 10 gives 0.4.
        int itemCount = recyclerView.getAdapter().getItemCount();
        // A list that fits on screen can't be scrolled, so it stays at the start.
        if (itemCount <= visibleCount) {
            return 0.0f;
        }
        // Position relative to the range that can be scrolled past the visible rows
        return (float) (position - visibleCount + 1) / (itemCount - visibleCount);
    }
}
