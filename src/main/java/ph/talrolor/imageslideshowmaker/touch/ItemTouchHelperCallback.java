/*
 * Sets up drag and swipe for a RecyclerView through ItemTouchHelper and forwards moves and swipes
 * to an ItemTouchListener by adapter position. Grid layouts can drag in four directions and cannot
 * swipe; other layouts drag vertically and swipe sideways. During a swipe the item fades with
 * distance, and clearView restores full opacity when the gesture ends. Holders that implement
 * ItemSelectionListener are told when a gesture starts and after it is cleared.
 */
package ph.talrolor.imageslideshowmaker.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // grid: drag up/down/left/right, no swipe
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            // list: drag up/down, swipe start/end
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Holders with different getItemViewType() values never swap, and returning false reports no move.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Adapter positions are read at the moment of the move, and true is returned whatever
        // onItemMoved returns.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe direction is ignored and only the position is reported.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any item starts a drag, with no handle needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is enabled, but grid layouts still cannot swipe because their swipe flags are
        // zero.
        return true;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {



       // while swiping, fade the item out as it moves sideways
       if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with distance: on a 400-pixel-wide item, a dX of -100 gives 1 -
            // 100/400 = 0.75, and a full-width swipe gives 0.
            float alpha = 1 - (Math.abs(dX) / viewHolder.itemView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
            // The translation is applied here because super, which would also translate the view,
            // is not called while swiping.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any action state but idle calls onItemSelect on holders implementing
        // ItemSelectionListener, before super.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemSelect();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade from onChildDraw, so a returned or reused view is fully opaque.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemClear();
        }
    }




}
