package ph.talrolor.imageslideshowmaker.utils;

/**
 * Holds the frame rendering progress in percent.
 */
public class AppSettings {
    private float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
