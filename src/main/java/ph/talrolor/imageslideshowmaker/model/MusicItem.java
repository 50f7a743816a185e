package ph.talrolor.imageslideshowmaker.model;

/**
 * One song of the music lists; an online song's path is a web address until it is downloaded.
 */
public class MusicItem {

    public String id;
    public String name;
    public String path;
    /** Length in milliseconds. */
    public long duration;
    public boolean online;

    public MusicItem(String id, String name, String path, long duration, boolean online) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.online = online;
    }
}
