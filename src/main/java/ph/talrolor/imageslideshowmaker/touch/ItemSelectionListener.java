package ph.talrolor.imageslideshowmaker.touch;

public interface ItemSelectionListener {
    /**
     * onItemSelect runs on any nonzero action state. onItemClear runs after the alpha reset.
     */
    void onItemSelect();

    void onItemClear();
}
