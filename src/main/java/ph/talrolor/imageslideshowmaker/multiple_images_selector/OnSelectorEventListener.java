package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.ImageItem;

public interface OnSelectorEventListener {

    /**
     * Called after a tap on a photo, also when the tap was refused at the limit
     * (SelectionState.showLimitHint is then set).
     */
    void onImageToggled(ImageItem image);
}
