/*
 * Drives the slideshow editor screen end to end under Robolectric. setUp writes two one-colour
 * JPEG slides and opens the activity, and render() runs the frame-rendering service that the
 * activity started. Each test then taps controls and checks the rendered frame paths, the player's
 * progress and preview, and the ffmpeg argument list that save() reads back. Playback moves only
 * when tick() idles the main looper in fixed steps, and background work is awaited by polling in
 * waitFor(). The helpers share the act, app and root fields, so a test that rebuilds the activity
 * must reassign act before tapping again.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ph.talrolor.imageslideshowmaker.Service.ImageCreatorService;
import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.themes.FilterType;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.FileUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideMakerActivityTest {
    File root;
    SlideMakerActivity act;
    ExApplication app;

    @Before
    public void setUp() throws Exception {
        // Slide copies go into a .tempM folder under root. AdManager.outputFolder also points at
        // root, so the output file path in the asserted commands is built from it.
        root = new File(Environment.getExternalStorageDirectory(), "Birthday Video Maker");
        new File(root, ".tempM").mkdirs();
        AdManager.outputFolder = root.getPath();
        // savedSlides is static and outlives a test, so it is emptied before the two slides are
        // added.
        AdManager.savedSlides.clear();
        // One solid slide per colour lets hue() tell frames of the first slide (red) from frames
        // of the second (green).
        for (int c : new int[]{Color.RED, Color.GREEN}) {
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            File f = new File(root, ".tempM/" + c + ".jpg");
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            AdManager.savedSlides.add(new ImageItem(f.getPath()));
        }
        // Registers StatFs figures for the data directory before the activity starts, so a
        // free-space reading there sees nonzero blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        // Running setup() on the activity is what starts the render service whose intent render()
        // picks up.
        act = Robolectric.buildActivity(SlideMakerActivity.class).setup().get();
        app = ExApplication.getInstance();
    }

    @Test
    public void rendersThirtyFramesASlidePlaysThemAndSavesWithAName() throws Exception {
        // Two slides at 30 frames each give 60 paths: slide 0's frames are under Mix/0 and slide
        // 1's under Mix/1.
        ArrayList<String> p = render("Mix");
        assertEquals(60, p.size());
        assertTrue(p.get(21).endsWith("/Mix/0/img21.jpg"));
        // Index 29 repeats the path of index 21, so the last frames of a slide reuse one image
        // file.
        assertEquals(p.get(21), p.get(29));
        assertTrue(p.get(30).endsWith("/Mix/1/img00.jpg"));
        // Frame 41 is partway into slide 1's transition, with red still at its left edge and green
        // at its right.
        Bitmap mid = BitmapFactory.decodeFile(p.get(41));
        assertEquals("rg", hue(mid.getPixel(5, 100)) + hue(mid.getPixel(mid.getWidth() - 5, 100)));
        ShadowChoreographer.setPaused(true);
        click(R.id.btnPlay);
        SeekBar bar = act.findViewById(R.id.seekBarplayer);
        // 30 ticks of 67 ms is 2010 ms. At the default 15 frames per second that is frame 30,
        // shown as 00:02, with the red slide in the preview.
        tick(30);
        assertEquals(30, bar.getProgress());
        assertEquals("00:02 r", text(R.id.tvLeftSeek) + " " + preview());
        // 30 more ticks reach frame 60, the last one, at 00:04 on the green slide.
        tick(30);
        assertEquals("60 00:04 g", bar.getProgress() + " " + text(R.id.tvLeftSeek) + " " + preview());
        // One tick past the end resets the bar to 0 and shows the play button again.
        tick(1);
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, act.findViewById(R.id.btnPlay).getVisibility());
        // 60 frames at -r 15.0 make a 4-second video. save("") types "My video", which becomes the
        // file name inside root.
        assertEquals("-y -r 15.0 -f concat -safe 0 -i " + new File(FileUtils.tempDirectory, "video.txt")
                + " -vcodec libx264 -r 30 -pix_fmt yuv420p -preset ultrafast " + root + "/My video.mp4", save(""));
    }

    @Test
    public void themeTapRendersTheNewThemeAndBackClosesPanelsThenAsks() throws Exception {
        // This render only consumes the first service intent, so the next one popped is the run
        // that the theme tap starts.
        render("Mix");
        click(R.id.lbtnTheme);
        RecyclerView rv = act.findViewById(R.id.rctheme);
        layout(rv);
        // The first theme row is None. Choosing it empties the rendered paths until the new
        // service run fills them again.
        rv.getChildAt(0).performClick();
        assertEquals(FilterType.None, app.defaultTheme);
        assertTrue(app.selectedImagePaths.isEmpty());
        ArrayList<String> p = render("None");
        assertEquals(60, p.size());
        // Under None every frame of a slide is the same file, so the 60 paths hold only 2 distinct
        // ones.
        assertEquals(2, new HashSet<>(p).size());
        assertTrue(p.get(59).endsWith("/None/1/img00.jpg"));
        assertEquals("g", hue(BitmapFactory.decodeFile(p.get(59)).getPixel(5, 100)));
        // Back closes one layer per press: first the theme panel, then the player layout without
        // leaving. Only the third press asks whether to cancel.
        click(R.id.btnBack);
        assertEquals(View.GONE, act.findViewById(R.id.thmeLayout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.buttonlayout).getVisibility());
        click(R.id.btnBack);
        assertEquals(View.GONE, act.findViewById(R.id.mainplayerlayout).getVisibility());
        assertNull(shadowOf(act).getNextStartedActivity());
        click(R.id.btnBack);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel video creation ?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's positive action run before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(HomeScreen.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mix", app.getCurrentTheme());
    }

    @Test
    public void timerSetsMovieLengthAndTickAndMusicDecidesShortest() throws Exception {
        render("Mix");
        ShadowChoreographer.setPaused(true);
        click(R.id.lbtnTimer);
        SeekBar t = act.findViewById(R.id.sldTimer);
        // One DPAD_RIGHT step raises the movie length from the default 4 seconds to 6.
        t.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Movie Length : 6 Sec.", text(R.id.txtMovieLength));
        click(R.id.btnPlay);
        SeekBar bar = act.findViewById(R.id.seekBarplayer);
        // 60 frames over 6 seconds is 10 per second, one frame every 100 ms. So 99 ms leaves
        // progress at 0, and the 100th ms moves it to 1.
        ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS);
        assertEquals(0, bar.getProgress());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, bar.getProgress());
        // A 5000 ms song is shorter than the 6-second movie. The command then has -r 10.0 and maps
        // the song from offset 0, with no -shortest.
        String m = music(5000);
        String c = save("A");
        assertTrue(c, c.startsWith("-y -r 10.0 ") && c.contains(" -ss 0 -i " + m + " -map 0:0 -map 1:0 -vcodec"));
        assertFalse(c.contains("-shortest"));
        // A fresh activity is back at the 4-second default, so the same 5000 ms song is now longer
        // than the movie.
        act = Robolectric.buildActivity(SlideMakerActivity.class).setup().get();
        music(5000);
        // a start moved late on one track is not kept for the next track
        shadowOf((MediaPlayer) ReflectionHelpers.getField(act, "musicPlayer")).setCurrentPosition(3000);
        act.onProgressChanged(act.findViewById(R.id.sldMpPlayer), 3000, true);
        assertEquals("Start : 00:00:03", text(R.id.txtStartDuration));
        // Picking the song again puts the start back at 0. The command keeps -ss 0 and now adds
        // -shortest.
        music(5000);
        c = save("B");
        assertTrue(c, c.contains(" -ss 0 -i ") && c.contains("-strict experimental -shortest -preset"));
    }

    @Test
    public void frameTapWritesFramePngForTheCommand() throws Exception {
        File png = new File(root, ".tempM/frame.png");
        frame(png);
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        int w = AdManager.getScreenWidth(act);
        // The overlay is a square whose side is the screen width. Its centre is transparent, so
        // the slides show through.
        assertEquals(w + "x" + w, b.getWidth() + "x" + b.getHeight());
        assertEquals(0, Color.alpha(b.getPixel(w / 2, w / 2)));
        click(R.id.btnBack);
        assertEquals(View.GONE, act.findViewById(R.id.frameLayout).getVisibility());
        // Without music the frame is the second input, overlaid at 0:0.
        assertTrue(save("A").contains(" -i " + png + " -filter_complex overlay=0:0 -vcodec"));
        act = Robolectric.buildActivity(SlideMakerActivity.class).setup().get();
        frame(png);
        String m = music(5000);
        // With music the frame input comes before the song, and one stream is mapped from each of
        // the three inputs.
        assertTrue(save("B").contains(" -i " + png + " -filter_complex overlay=0:0 -ss 0 -i " + m
                + " -map 0:0 -map 1:0 -map 2:0 "));
    }

    /**
     * The png is deleted first so the final wait passes only on a fresh write. The frame list
     * adapter is filled in the background, so it is awaited before the layout and the tap on the
     * second row.
     */
    void frame(File png) throws Exception {
        png.delete();
        click(R.id.lbtnFrame);
        RecyclerView rv = act.findViewById(R.id.rcFrame);
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        rv.getChildAt(1).performClick();
        waitFor(png::exists);
    }

    /**
     * Each step moves the main looper clock 67 ms, about one frame at 15 per second.
     */
    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(67, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Registers a duration of ms for a song path that is never written, so ShadowMediaPlayer can
     * prepare it. The picker screen never runs: its result is faked by setting AdManager's
     * selection and delivering RESULT_OK for the captured intent.
     */
    String music(int ms) {
        File f = new File(root, "song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        click(R.id.lbtnMusic);
        click(R.id.btnAddMusic);
        Intent in = shadowOf(act).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), in.getComponent().getClassName());
        AdManager.selectedMusicPath = f.getPath();
        AdManager.selectedMusicName = "Song";
        shadowOf(act).receiveResult(in, Activity.RESULT_OK, null);
        assertEquals("Song", text(R.id.txtMName));
        return f.getPath();
    }

    /**
     * OK with an empty field must keep dialog 2 open and turn the hint red. With a name typed, OK
     * closes the dialog and starts StoryCreateActivity, and the method returns
     * AdManager.ffmpegCommand joined by spaces.
     */
    String save(String name) {
        click(R.id.btnSave);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText e = d.findViewById(R.id.edtInput);
        d.findViewById(R.id.btnOk).performClick();
        assertSame(d, shadowOf(act).getDialogById(2));
        assertEquals(Color.RED, e.getCurrentHintTextColor());
        e.setText(name.isEmpty() ? "My video" : name);
        d.findViewById(R.id.btnOk).performClick();
        assertNull(shadowOf(act).getDialogById(2));
        assertEquals(StoryCreateActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        return String.join(" ", AdManager.ffmpegCommand);
    }

    /**
     * Pops the service intent the activity started and clears the static finished flag, so a stale
     * true cannot end the wait early. It then runs the service, waits for it and returns the
     * application's list of frame paths.
     */
    ArrayList<String> render(String theme) throws Exception {
        Intent in = shadowOf(act.getApplication()).getNextStartedService();
        assertEquals(theme, in.getStringExtra("selected_theme"));
        ImageCreatorService.finished = false;
        Robolectric.buildService(ImageCreatorService.class, in).create().startCommand(0, 1);
        waitFor(() -> ImageCreatorService.finished);
        return app.selectedImagePaths;
    }

    /**
     * Makes up to 600 rounds of idling the main looper and sleeping 50 ms, about 30 seconds in
     * all, then fails if the condition is still false.
     */
    void waitFor(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 600 && !ok.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(ok.getAsBoolean());
    }

    /**
     * A RecyclerView creates its child views only after measure and layout, so this gives it a
     * fixed 2000 by 200 box before getChildAt is used.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 2000, 200);
    }

    /**
     * The thresholds leave room for JPEG colour drift. Any pixel that is neither strongly red nor
     * strongly green gives "?".
     */
    static String hue(int px) {
        return Color.red(px) > 180 && Color.green(px) < 80 ? "r" : Color.green(px) > 180 && Color.red(px) < 80 ? "g" : "?";
    }

    String preview() {
        Bitmap b = ((BitmapDrawable) act.previewImage.getDrawable()).getBitmap();
        return hue(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Idles after each click, so work the click posts to the main thread has run before the next
     * check.
     */
    void click(int id) {
        act.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
