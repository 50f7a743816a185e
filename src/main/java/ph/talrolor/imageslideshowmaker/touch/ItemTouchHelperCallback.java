package ph.talrolor.imageslideshowmaker.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

public class ItemTouchHelperCallback extends f_2.f_3 {

    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        final int dragFlags;
        final int swipeFlags;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // grid: drag up/down/left/right, no swipe
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            // list: drag up/down, swipe start/end
            dragFlags = 3;
            swipeFlags = 48;
        }

        return f_2.f_3.d(dragFlags, swipeFlags);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.c0 source, RecyclerView.c0 target) {
        // Holders with different j() values never swap, and returning false reports no move.
        if (source.j() != target.j()) {
            return false;
        }

        // The listener's boolean result is ignored, so the move is always accepted.
        listener.onItemMoved(source.h(), target.h());

        return true;
    }

    @Override
    public void b(RecyclerView.c0 viewHolder, int i) {
        // The swipe direction i is ignored and only the position is reported.
        listener.onItemSwiped(viewHolder.h());
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.c0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {



       // while swiping, fade the item out as it moves sideways
       if (actionState == 1) {
            // Alpha falls linearly with distance. On a 400px item, dX = -100 gives 0.75, and a
            // full-width swipe gives 0.
            float alpha = 1 - (Math.abs(dX) / viewHolder.a.getWidth());
            viewHolder.a.setAlpha(alpha);
            viewHolder.a.setTranslationX(dX);
        } else {
            super.a(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void a(RecyclerView.c0 viewHolder, int actionState) {
        // Any nonzero action state calls onItemClear on holders implementing
        // ItemSelectionListener, before super.
        if (actionState != 0 && viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemClear();
        }
        super.a(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        super.a(recyclerView, viewHolder);
        // Undoes the swipe fade so the view is not left translucent, after super has run.
        viewHolder.a.setAlpha(1.0f);
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemSelect();
        }
    }




}
