package ph.talrolor.imageslideshowmaker.model;

/**
 * One slide: the path of its image file.
 */
public class ImageItem {
    public String path;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }
}
