package ph.talrolor.imageslideshowmaker.multiple_images_selector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos shown in the grid and the paths picked, in pick order. The lists are handed to
 * adapters and intents, so they are only ever cleared, never replaced.
 */
public class SelectionState {

    // set when a tap was refused because the limit was reached
    public static boolean showLimitHint = false;

    public static final ArrayList<String> selectedPaths = new ArrayList<>();
    public static final List<ImageItem> displayedImages = new ArrayList<>();

    /** Empties the grid; the picks are set by the activity from its intent. */
    public static void reset() {
        displayedImages.clear();
    }

    public static void addImage(ImageItem image) {
        displayedImages.add(image);
    }
}
