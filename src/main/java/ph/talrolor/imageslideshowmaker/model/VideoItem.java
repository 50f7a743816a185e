package ph.talrolor.imageslideshowmaker.model;

/**
 * One saved video as MediaStore lists it.
 */
public class VideoItem {

    public String id;
    public String path;
    /** Length in milliseconds. */
    public long duration;

    public VideoItem(String id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }
}
