package ph.talrolor.imageslideshowmaker.touch;

public interface ItemSelectionListener {
    /**
     * onItemSelect runs after the alpha reset. onItemClear runs on any nonzero action state.
     */
    void onItemSelect();

    void onItemClear();
}
