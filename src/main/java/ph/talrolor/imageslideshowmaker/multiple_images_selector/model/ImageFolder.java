/*
 * Holds one folder's display name, its path, a cover image path and its photos, which addImage
 * appends in call order without checking for duplicates.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of photos; the "all" folder has the path "".
 */
public class ImageFolder {

    public String name;
    public String path;
    public String coverPath;
    public List<ImageItem> images = new ArrayList<>();

    public ImageFolder(String name, String path, String coverPath) {
        this.name = name;
        this.path = path;
        this.coverPath = coverPath;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }
}
