/*
 * Runs the path from saved slides to a finished, listed video. make() writes two slides and lets
 * SlideMakerActivity start its render service, which runs on its own thread. It then optionally
 * picks a frame, saves under a name, runs StoryCreateActivity until it finishes and opens the
 * VideoPreviewActivity it started. check() inspects the file with the ffprobe and ffmpeg programs
 * and the MediaStore row, so these tests need both programs on the path. setUp resets the static
 * AdManager, service and application flags the tests rely on.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import ph.talrolor.imageslideshowmaker.Service.ImageCreatorService;
import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.FileUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryCreateActivityTest {
    private String out;

    /**
     * Runs onHandleIntent on a new thread, so the test thread stays free to idle the main looper
     * while frames render.
     */
    public static class Svc extends ImageCreatorService {
        void go(Intent i) {
            new Thread(() -> onHandleIntent(i)).start();
        }
    }

    @Before
    public void setUp() {
        // FakeMediaStore is installed before anything queries MediaStore.
        FakeMediaStore.install();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        out = Environment.getExternalStorageDirectory() + "/Birthday Video Maker";
        AdManager.outputFolder = out;
        AdManager.savedSlides.clear();
        // These fields are static and shared across tests, so the command, ad and finished flag
        // are cleared and ExApplication.initialized is reset.
        AdManager.ffmpegCommand = null;
        AdManager.nativeAd = null;
        ImageCreatorService.finished = false;
        ExApplication.initialized = false;
    }

    /**
     * Each of up to 600 rounds moves the main looper 100 ms and sleeps 100 ms of real time, giving
     * background threads about a minute.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    @Test
    public void savedSlideshowBecomesListedVideoWithAndWithoutFrame() throws Exception {
        check(make("first", false), false);
        check(make("framed", true), true);
        assertEquals(2, Robolectric.buildActivity(MyVideoListActivity.class).setup().get().videoList.size());
    }

    /**
     * Returns the program's standard output only. The exit code is not checked, so a failed run
     * shows up as unexpected output.
     */
    static byte[] run(String... cmd) throws Exception {
        return new ProcessBuilder(cmd).start().getInputStream().readAllBytes();
    }

    private String make(String name, boolean frame) throws Exception {
        // finished is static and this runs twice in one test, so it is cleared before each render.
        ImageCreatorService.finished = false;
        File tempM = new File(out, ".tempM");
        tempM.mkdirs();
        for (int c : new int[]{0xFF22AA44, 0xFF2244CC}) {
            File f = new File(tempM, Integer.toHexString(c) + ".jpg");
            Bitmap b = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            AdManager.savedSlides.add(new ImageItem(f.getPath()));
        }
        SlideMakerActivity s = Robolectric.buildActivity(SlideMakerActivity.class).setup().get();
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created but driven through go() rather than a start command, so its work
        // runs off the main thread.
        Robolectric.buildIntentService(Svc.class, svc).create().get().go(svc);
        if (frame) {
            s.findViewById(R.id.lbtnFrame).performClick();
            RecyclerView rv = s.findViewById(R.id.rcFrame);
            // Frame rows load in the background, and waiting for more than one row makes the tap
            // on the second possible.
            await(() -> rv.getChildCount() > 1);
            rv.getChildAt(1).findViewById(R.id.flGridRowCell).performClick();
            await(() -> new File(tempM, "frame.png").exists());
        }
        s.findViewById(R.id.btnSave).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtInput)).setText(name);
        d.findViewById(R.id.btnOk).performClick();
        Intent story = shadowOf(s).getNextStartedActivity();
        StoryCreateActivity a = Robolectric.buildActivity(StoryCreateActivity.class, story).setup().get();
        // StoryCreateActivity finishes once encoding ends, after which it has started
        // VideoPreviewActivity.
        await(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        VideoPreviewActivity p = Robolectric.buildActivity(VideoPreviewActivity.class, next).setup().get();
        // The output file is the typed name plus .mp4 in the output folder.
        String path = out + "/" + name + ".mp4";
        assertEquals(path, shadowOf((VideoView) p.findViewById(R.id.videoview)).getVideoPath());
        return path;
    }

    private void check(String path, boolean framed) throws Exception {
        // Two slides of 2.0 seconds each should give a 4-second file, within 0.1 s.
        assertEquals(2 * 2.0, Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", path)).trim()), 0.1);
        // Reads the 2 by 2 block at (4,4) of the first frame as raw RGB bytes. Only the framed
        // video should have a first pixel with red above 200 and green below 60.
        byte[] px = run("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-vf", "crop=2:2:4:4",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        assertEquals(framed, (px[0] & 255) > 200 && (px[1] & 255) < 60);
        // After a save both temporary folders are gone, and exactly one MediaStore row points at
        // the file.
        await(() -> !FileUtils.tempDirectory.exists() && !new File(out, ".tempM").exists());
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null).getCount());
    }

    @Test
    public void failingFfmpegGoesHomeWithAMessage() throws Exception {
        // The only selected image does not exist, which makes the encode fail.
        ExApplication.getInstance().selectedImagePaths.add(out + "/missing.jpg");
        AdManager.videoPath = out + "/bad.mp4";
        AdManager.ffmpegCommand = new String[]{"-y", "-f", "concat", "-safe", "0", "-i",
                new File(FileUtils.tempDirectory, "video.txt").getPath(), AdManager.videoPath};
        FileUtils.tempDirectory.mkdirs();
        // Marking rendering as done means no service run is awaited.
        ImageCreatorService.finished = true;
        StoryCreateActivity a = Robolectric.buildActivity(StoryCreateActivity.class).setup().get();
        // Back is refused with a toast while the video is being made.
        a.onBackPressed();
        assertEquals("Wait untill your video will be complete", ShadowToast.getTextOfLatestToast());
        await(a::isFinishing);
        assertEquals("Something went wrong. Please Try Again!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No output file is left behind after the failure.
        assertFalse(new File(AdManager.videoPath).exists());
    }
}
