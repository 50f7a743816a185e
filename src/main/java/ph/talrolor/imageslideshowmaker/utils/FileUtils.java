package ph.talrolor.imageslideshowmaker.utils;

import android.os.Environment;

import java.io.File;

/**
 * The work folder that holds the rendered frames (one folder per theme and slide) and ffmpeg's
 * video.txt, and the deletions done on it.
 */
public class FileUtils {

    public static final File tempDirectory = new File(Environment.getExternalStorageDirectory(), "Birthday Video Maker/.temp");

    /** The folder for the frames of one slide under one theme; it is created when missing. */
    public static File getFrameDir(String theme, int index) {
        File dir = new File(tempDirectory, theme + "/" + index);
        dir.mkdirs();
        return dir;
    }

    /** Empties the work folder. */
    public static void clearTempFolder() {
        deleteFile(tempDirectory);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** Deletes the named folder (a theme's frames) inside the work folder. */
    public static void deletePath(String name) {
        deleteRecursive(new File(tempDirectory, name));
    }

    /** Deletes a file; of a folder only its contents are deleted, the folder stays. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            file.delete();
            return;
        }
        for (File child : children) {
            deleteRecursive(child);
        }
    }
}
