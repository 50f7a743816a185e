package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.ImageFolder;

public interface OnFolderRecyclerViewInteractionListener {

    /**
     * Called after FolderManager.currentIndex was set to the tapped folder.
     */
    void onFolderSelected(ImageFolder folder);
}
