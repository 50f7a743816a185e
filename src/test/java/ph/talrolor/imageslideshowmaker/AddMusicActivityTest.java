/*
 * Robolectric tests for the music picker: the list of bundled and device songs with their
 * durations, case-insensitive search and clear, the preview dialog with its player and seek bar,
 * songs without metadata, duration parsing, and the path from the slide maker into the picker and
 * back into the export command. Durations are registered with the metadata and player shadows for
 * empty files, and the device song is also put into FakeMediaStore. AdManager is static and
 * survives between tests, so setUp resets every field the tests read.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {
    /**
     * Path of the song on external storage, the one the media store row and the expected export
     * command point at.
     */
    String device;
    /**
     * Every ShadowMediaPlayer created during the test, in creation order, filled by the create
     * listener set in setUp.
     */
    List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
        dir.mkdirs();
        // Worked numbers: 125000 ms is 125 s, shown as "02:05"; 65000 ms shows as "01:05" and
        // 200000 ms as "03:20".
        song(new File(dir, "Birthday Bells.mp3"), 125000);
        song(new File(dir, "party.mp3"), 65000);
        File ext = new File(Environment.getExternalStorageDirectory(), "Music/Sunny Day.mp3");
        ext.getParentFile().mkdirs();
        song(ext, 200000);
        device = ext.getPath();
        // Must be installed before the activity starts so its audio query reaches the fake store;
        // the row gets date added 100 and duration 200000.
        FakeMediaStore.install();
        FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ext, "audio/mpeg", 100, 200000);
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        AdManager.outputFolder = Environment.getExternalStorageDirectory() + "/Birthday Video Maker";
        AdManager.savedSlides.clear();
        // The single saved slide points at the song file; the slide maker in the last test reads
        // this list.
        AdManager.savedSlides.add(new ImageItem());
        AdManager.savedSlides.get(0).path = device;
        AdManager.selectedMusicName = null;
        AdManager.selectedMusicPath = null;
        AdManager.ffmpegCommand = null;
    }

    /**
     * Creates an empty file and registers its duration with both the metadata retriever and the
     * media player shadows, so either way of reading the length gives ms although the file holds
     * no audio.
     */
    private static void song(File f, int ms) throws Exception {
        f.createNewFile();
        String p = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * setup() returns before all rows are bound; the loop keeps running posted main-thread work
     * and sleeping 10 ms, up to about 10 s, until three rows exist. If they never arrive it
     * returns anyway and the caller's asserts fail.
     */
    private static AddMusicActivity open(Intent in) throws Exception {
        AddMusicActivity a = Robolectric.buildActivity(AddMusicActivity.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcMusicList);
        for (int i = 0; i < 1000 && rv.getChildCount() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return a;
    }

    /** The rows on screen as "name duration". */
    private static List<String> rows(Activity a) {
        // Idle first so list changes posted by a search or clear are laid out before the children
        // are read; only bound rows are returned, not adapter items.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = a.findViewById(R.id.rcMusicList);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(text(rv.getChildAt(i), R.id.txtMusicName) + " " + text(rv.getChildAt(i), R.id.txtMusicDuration));
        }
        return l;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sends a real down and up 50 ms apart at (1,1) instead of performClick, so a touch listener
     * on the view sees the gesture.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * With no expected rows the search must leave the list empty.
     */
    private static void search(Activity a, String s, String... expected) {
        ((EditText) a.findViewById(R.id.edtMname)).setText(s);
        assertEquals(Arrays.asList(expected), rows(a));
    }

    @Test
    public void listsSongsSearchesAndPreviews() throws Exception {
        AddMusicActivity a = open(null);
        List<String> all = rows(a);
        // The two bundled songs may come in either order, so they are compared as a set; the
        // device song must come after them.
        assertEquals(new HashSet<>(Arrays.asList("Birthday Bells.mp3 02:05", "party.mp3 01:05")), new HashSet<>(all.subList(0, 2)));
        assertEquals(Arrays.asList("Sunny Day.mp3 03:20"), all.subList(2, all.size()));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rcMusicListonline)).getAdapter().getItemCount());

        View clear = a.findViewById(R.id.btnClear);
        search(a, "PAR", "party.mp3 01:05");
        tap(clear);
        assertEquals("", ((EditText) a.findViewById(R.id.edtMname)).getText().toString());
        assertEquals(all, rows(a));
        search(a, "sUnNy", "Sunny Day.mp3 03:20");
        tap(clear);
        assertEquals(all, rows(a));
        search(a, "zzz");

        // The player is taken before play is pressed and must be the one that starts, so
        // previewing reuses an existing player instead of creating one.
        ShadowMediaPlayer p = players.get(players.size() - 1);
        search(a, "par", "party.mp3 01:05");
        ((RecyclerView) a.findViewById(R.id.rcMusicList)).getChildAt(0).findViewById(R.id.btnPlayMusic).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
        SeekBar bar = d.findViewById(R.id.sldFMpPlayer);
        // Max equals party.mp3's 65000 ms, so progress is in milliseconds: after 1000 ms of looper
        // time it must reach at least 900.
        assertEquals(65000, bar.getMax());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(bar.getProgress() >= 900);
        d.findViewById(R.id.btnClosePDialog).performClick();
        assertFalse(d.isShowing());
        assertEquals(ShadowMediaPlayer.State.IDLE, p.getState());
        // Once the dialog is closed the player is back to IDLE and the progress no longer moves
        // when the clock advances.
        int at = bar.getProgress();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(at, bar.getProgress());
    }

    @Test
    public void songWithoutDurationIsListedAndAnUnreadableOneDoesNotPlay() throws Exception {
        // This file has no registered duration and its player throws IOException on setDataSource,
        // so the row shows "00:10" and playing must fail without a showing dialog.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music/no length.mp3");
        f.createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(f.getPath()), new IOException("unreadable"));
        AddMusicActivity a = open(null);
        int row = rows(a).indexOf("no length.mp3 00:10");
        assertTrue(rows(a).toString(), row >= 0);
        // EMULATE makes the player react to calls in the wrong state as a device would, instead of
        // ignoring them.
        players.get(players.size() - 1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ((RecyclerView) a.findViewById(R.id.rcMusicList)).getChildAt(row).findViewById(R.id.btnPlayMusic).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parseDurationString() {
        // Only built, not set up, since just the parser is called; "03:25" is 3*60+25 = 205 s,
        // while a single-digit minute and null both give 5000.
        AddMusicActivity a = Robolectric.buildActivity(AddMusicActivity.class).get();
        assertEquals(205000, a.parseDurationString("03:25"));
        assertEquals(5000, a.parseDurationString("3:25"));
        assertEquals(5000, a.parseDurationString(null));
    }

    @Test
    public void chosenSongReachesSlideMakerAndItsCommand() throws Exception {
        SlideMakerActivity sm = Robolectric.buildActivity(SlideMakerActivity.class).setup().get();
        sm.findViewById(R.id.lbtnMusic).performClick();
        sm.findViewById(R.id.btnAddMusic).performClick();
        Intent in = shadowOf(sm).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), in.getComponent().getClassName());

        AddMusicActivity a = open(in);
        RecyclerView rv = a.findViewById(R.id.rcMusicList);
        // Child 2 is the device song, listed after the two bundled ones.
        rv.getChildAt(2).findViewById(R.id.btnUseMusic).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Hands the picker's result back to the slide maker as if the picker had returned.
        shadowOf(sm).receiveResult(in, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());

        assertEquals("Sunny Day.mp3", text(sm.getWindow().getDecorView(), R.id.txtMName));
        assertEquals(200000, ((SeekBar) sm.findViewById(R.id.sldMpPlayer)).getMax());
        // Gives the data directory nonzero block counts for any free-space query made while
        // saving.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 200000, 200000);
        sm.findViewById(R.id.btnSave).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtInput)).setText("trip");
        d.findViewById(R.id.btnOk).performClick();
        List<String> cmd = Arrays.asList(AdManager.ffmpegCommand);
        // The audio input must be the chosen device file, seeked from 0.
        int ss = cmd.indexOf("-ss");
        assertEquals(Arrays.asList("-ss", "0", "-i", device), cmd.subList(ss, ss + 4));
    }
}
