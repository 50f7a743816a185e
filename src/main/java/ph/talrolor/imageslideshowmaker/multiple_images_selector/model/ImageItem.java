/*
 * Holds one photo's title, file path, time taken and id; the constructor sets all four, and the
 * public fields stay changeable afterwards.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector.model;

/**
 * A photo found in MediaStore.
 */
public class ImageItem {

    public String title;
    public String path;
    public long dateTaken;
    public String id;

    public ImageItem(String title, String path, long dateTaken, String id) {
        this.title = title;
        this.path = path;
        this.dateTaken = dateTaken;
        this.id = id;
    }
}
