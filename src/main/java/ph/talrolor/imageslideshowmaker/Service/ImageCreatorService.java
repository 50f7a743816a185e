/*
 * Renders slideshow frames in the background from the slides in AdManager.savedSlides. Each slide
 * is loaded, fitted to the screen and run through the current theme's blend filter together with
 * the slide before it, and every pass is written as a JPEG into a folder per theme and slide
 * index. Each written frame's path is appended to the shared app.selectedImagePaths list,
 * sometimes several times so the frame lasts longer, and a percentage derived from that list is
 * posted to the settings on the main thread. Work ends when the app's current theme stops matching
 * the one named in the start intent, or when ExApplication.initialized turns true. While
 * app.processing is set, the worker waits and may cut the path list back and move on to
 * app.maxImageCount.
 */
package ph.talrolor.imageslideshowmaker.Service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.ExApplication;
import ph.talrolor.imageslideshowmaker.effects.BlendFilters;
import ph.talrolor.imageslideshowmaker.themes.FilterType;
import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.AppSettings;
import ph.talrolor.imageslideshowmaker.utils.BitmapUtils;
import ph.talrolor.imageslideshowmaker.utils.FileUtils;

public class ImageCreatorService extends IntentService {

    /**
     * Cleared in onHandleIntent before work starts. It is set when the outer loop ends, or when
     * the wait loop sees ExApplication.initialized.
     */
    public static boolean finished = false;
    int totalSteps;
    ArrayList<ImageItem> images;
    ExApplication app;
    private String themeName;

    /**
     * The system creates the service through this no-argument constructor, and the class name
     * becomes the name of the IntentService worker thread.
     */
    public ImageCreatorService() {
        this(ImageCreatorService.class.getName());
    }

    public ImageCreatorService(String name) {
        super(name);
    }

    /**
     * Runs on the IntentService worker thread. onHandleIntent must set images and themeName first,
     * since prev and the frame paths build up across the outer loop.
     */
    private synchronized void createImages() {


        // Fixed once per request, so progress is always scaled to 30 entries per slide, even when
        // entries are later added or cut.
        totalSteps = images.size();
        Bitmap prev = null;
        out:
        for (int index = 0; index < images.size(); index++) {


            // Both checks run before any bitmap is loaded, so a theme switch or reinitialisation
            // stops the work between slides. Leaving this way still clears the Glide cache and
            // sets finished.
            if (!isThemeSelected()) break;
            if (ExApplication.initialized)
                break;

            // Frames are kept apart by theme and slide index, so one theme's files do not land in
            // another theme's folder.
            File dir = FileUtils.getFrameDir(app.defaultTheme.toString(), index);

            // The first slide has no predecessor, so its own blended, screen-sized copy serves as
            // prev. The loaded and scaled copies are recycled once the blended result exists.
            if (index == 0) {
                Bitmap tmp = BitmapUtils.loadBitmap(images.get(index).path);
                Bitmap toCrop = BitmapUtils.scaleBitmap(tmp, ExApplication.screenHeight, ExApplication.screenWidth);
                prev = BitmapUtils.blendBitmaps(tmp, toCrop, ExApplication.screenHeight, ExApplication.screenWidth);

                toCrop.recycle();
                tmp.recycle();
                System.gc();
            } else if (prev == null || prev.isRecycled()) {
                Bitmap tmp = BitmapUtils.loadBitmap(images.get(index).path);
                Bitmap toCrop = BitmapUtils.scaleBitmap(tmp, ExApplication.screenHeight, ExApplication.screenWidth);
                prev = BitmapUtils.blendBitmaps(tmp, toCrop, ExApplication.screenHeight, ExApplication.screenWidth);

                toCrop.recycle();
                tmp.recycle();
            }


            // The current slide goes through the same load, scale and blend steps, giving a bitmap
            // the same size as prev.
            Bitmap tmp = BitmapUtils.loadBitmap(images.get(index).path);
            Bitmap toCrop = BitmapUtils.scaleBitmap(tmp, ExApplication.screenHeight, ExApplication.screenWidth);
            Bitmap img = BitmapUtils.blendBitmaps(tmp, toCrop, ExApplication.screenHeight, ExApplication.screenWidth);

            toCrop.recycle();
            tmp.recycle();
            System.gc();

            // Filters cycle by slide index. With 3 filters, slide 4 uses filter 4 % 3 = 1.
            BlendFilters.BlendFilter filter = app.defaultTheme.getFilters().get(index % app.defaultTheme.getFilters().size());
            filter.setInputs(prev, img);
            // i advances inside the body: by one per pass for themed output, or by a jump for
            // FilterType.None. The loop also ends as soon as the theme changes or the app is
            // reinitialised.
            for (int i = 0; i < BlendFilters.passCount && isThemeSelected() && !ExApplication.initialized; ) {

                Bitmap bm;
                // With FilterType.None the slide is rendered against itself, so its frames show no
                // transition from prev.
                if (app.defaultTheme == FilterType.None)
                    bm = filter.render(img, img, i);
                else
                    bm = filter.render(prev, img, i);

                if (!isThemeSelected()) break out;

                // The pass number forms the two-digit file name; for example, pass 7 is written as
                // img07.jpg in dir.
                File fImage = new File(dir, String.format("img%02d.jpg", i));
                try {
                    // Any frame left from an earlier run is removed, then the new one is written
                    // at JPEG quality 100. A failed write is only printed, and its path is still
                    // added below.
                    if (fImage.exists()) fImage.delete();

                    OutputStream fos = new FileOutputStream(fImage);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Wait while the app is busy; it may ask to continue from another image
                boolean isChanged = false;
                // Waits until app.processing clears. On each turn, a pending app.maxImageCount
                // becomes the outer loop index, and a reinitialisation ends the request at once
                // with finished set, returning before the Glide cache is cleared.
                while (app.processing) {
                    if (app.maxImageCount != Integer.MAX_VALUE) {
                        index = app.maxImageCount;
                        isChanged = true;
                    }
                    if (ExApplication.initialized) {
                        finished = true;
                        stopSelf();
                        return;
                    }
                }
                if (isChanged) {
                    ArrayList<String> tempList = new ArrayList<>();
                    tempList.addAll(app.selectedImagePaths);
                    app.selectedImagePaths.clear();
                    // Keeps only the paths of slides before the new index, at 30 entries each:
                    // with index 3, min(size, 2 * 30) = 60 paths stay. Setting maxImageCount back
                    // to Integer.MAX_VALUE marks the request as handled.
                    int range = Math.min(tempList.size(), Math.max(0, index - 1) * 30);
                    for (int j = 0; j < range; j++) {
                        app.selectedImagePaths.add(tempList.get(j));
                    }
                    app.maxImageCount = Integer.MAX_VALUE;
                }

                // Checked again after the wait, because the theme or the initialisation flag may
                // have changed while it was blocked.
                if (!isThemeSelected() || ExApplication.initialized) {
                    Log.d("service", "Break");
                    break out;
                }

                // A plain slide is held as 30 copies of one frame path, which matches the 30
                // entries per slide that progress assumes.
                if (app.defaultTheme == FilterType.None) {
                    for (int z = 0; z < 30 && isThemeSelected() && !ExApplication.initialized; z++) {
                        app.selectedImagePaths.add(fImage.getAbsolutePath());
                        publishProgress();
                    }
                    // The still frame fills the whole slide; go on from a later frame
                    i = 22;
                } else {
                    // A themed slide adds one path per pass, so each pass becomes one frame of the
                    // transition.
                    app.selectedImagePaths.add(fImage.getAbsolutePath());
                    publishProgress();

                    // Hold the last frame of the transition a little longer
                    if (i == BlendFilters.passCount - 1) {
                        for (int z = 0; z < 8 && isThemeSelected() && !ExApplication.initialized; z++) {
                            app.selectedImagePaths.add(fImage.getAbsolutePath());
                            publishProgress();
                        }

                    }
                    i++;
                }
            }
            // The current slide becomes the start of the next transition. It is not recycled,
            // because the next filter still reads it.
            prev = img;
        }
        // Reached after all slides are done or after a break. clearDiskCache does disk work, and
        // here it runs on the worker thread rather than the main thread.
        Glide.get(this).clearDiskCache();
        finished = true;
        Log.d("Back Again Completed", "" + finished);
    }

    /**
     * Compares the theme named in the start intent with the app's current one. If the intent
     * carried no selected_theme extra, themeName is null and this call throws
     * NullPointerException.
     */
    private boolean isThemeSelected() {
        return themeName.equals(app.getCurrentTheme());
    }

    private void publishProgress() {

        // Progress is the path count against totalSteps * 30 entries. For example, 4 images and
        // 60 paths give 60 * 100 / 120 = 50.
        final float progress = (app.selectedImagePaths.size() * 100f) / (totalSteps * 30);

        // setProgress is posted to the main looper because this method runs on the worker thread.
        // A null settings object skips the update.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppSettings setting = app.getSettings();
                if (setting != null)
                    setting.setProgress(progress);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched here, before any intent reaches onHandleIntent, so createImages can rely on app.
        app = ExApplication.getInstance();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The theme comes from the selected_theme extra and the slides from the shared
        // AdManager.savedSlides list. Clearing the app's selected images first makes the path list
        // and the progress start from zero.
        themeName = intent.getStringExtra("selected_theme");
        images = AdManager.savedSlides;
        app.clearSelectedImages();
        finished = false;
        createImages();
    }

}
