package ph.talrolor.imageslideshowmaker.touch;

public interface ItemSelectionListener {
    /**
     * onItemSelect runs on any action state but idle. onItemClear runs after the alpha reset.
     */
    void onItemSelect();

    void onItemClear();
}
