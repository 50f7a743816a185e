package ph.talrolor.imageslideshowmaker.utils;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.model.ImageItem;

/**
 * Copies the picked photos, in order, into the app folder's ".tempM" on a worker thread and adds
 * an ImageItem for each copy to AdManager.savedSlides; then tells the listener on the main
 * thread.
 */
public class SlideshowImageSaver {

    public interface OnSaveFinishedListener {
        void onFinished();
    }

    private Activity activity;
    private ArrayList<String> paths;
    private OnSaveFinishedListener listener;

    public SlideshowImageSaver(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    public void setListener(OnSaveFinishedListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                File dir = new File(AdManager.outputFolder + "/.tempM");
                dir.mkdirs();
                for (int i = 0; i < paths.size(); i++) {
                    File source = new File(paths.get(i));
                    // The index keeps photos of the same name from different folders apart.
                    File copy = new File(dir, i + "_" + source.getName());
                    try {
                        copyFile(source, copy);
                    } catch (IOException e) {
                        Log.d("SlideshowImageSaver", "copy failed: " + source, e);
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.path = copy.getAbsolutePath();
                    AdManager.savedSlides.add(item);
                }
                // The listener is read on the main thread, so it may be set after execute().
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                });
            }
        }.start();
    }

    private static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
