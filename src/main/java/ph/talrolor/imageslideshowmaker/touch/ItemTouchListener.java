package ph.talrolor.imageslideshowmaker.touch;

public interface ItemTouchListener {
    /**
     * The position is the swiped holder's getAdapterPosition(). Swiping is enabled only in list layouts.
     */
    void onItemSwiped(int position);

    /**
     * ItemTouchHelperCallback ignores this result and always accepts the move.
     */
    boolean onItemMoved(int fromPosition, int toPosition);
}
