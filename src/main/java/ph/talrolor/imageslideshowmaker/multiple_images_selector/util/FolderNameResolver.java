package ph.talrolor.imageslideshowmaker.multiple_images_selector.util;

public class FolderNameResolver {

    /**
     * The folder's own name, the last segment of its path.
     */
    public static String resolveName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
