package ph.talrolor.imageslideshowmaker.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return AdManager.getScreenWidth(context);
    }

    /** The slideshow preview is a square as wide as the screen. */
    public static int getFrameSize(Context context) {
        return getScreenWidth(context);
    }
}
