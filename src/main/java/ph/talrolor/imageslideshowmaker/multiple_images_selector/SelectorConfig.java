package ph.talrolor.imageslideshowmaker.multiple_images_selector;

/**
 * Limits of the selector. The activity resets maxImageNumber on entry and may take both from its
 * intent.
 */
public class SelectorConfig {

    public static int maxImageNumber = 30;

    // bytes; smaller images are left out of the MediaStore query
    public static int minImageSize = 10 * 1024;
}
