package ph.talrolor.imageslideshowmaker.multiple_images_selector.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders found by the last load and the one shown. The list is handed to adapters, so it is
 * only ever cleared, never replaced.
 */
public class FolderManager {

    public static final List<ImageFolder> folders = new ArrayList<>();
    public static int currentIndex = 0;

    public static void addFolder(ImageFolder folder) {
        folders.add(folder);
    }

    public static ImageFolder findFolder(String path) {
        for (ImageFolder folder : folders) {
            if (TextUtils.equals(folder.path, path)) {
                return folder;
            }
        }
        return null;
    }

    public static ImageFolder getCurrentFolder() {
        return folders.get(currentIndex);
    }

    public static void reset() {
        folders.clear();
        currentIndex = 0;
    }
}
