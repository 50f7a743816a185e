/*
 * Checks the video preview screen against one saved video. setUp writes a 1234-byte file, adds its
 * MediaStore row and opens VideoPreviewActivity on its path. The tests then cover play and pause,
 * seeking by touch, deleting after confirmation, and sharing through a chooser.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import ph.talrolor.imageslideshowmaker.utils.AdManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    private File f;
    private VideoPreviewActivity a;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        f = new File(Environment.getExternalStorageDirectory(), "Birthday Video Maker/party.mp4");
        f.getParentFile().mkdirs();
        // The bytes are never decoded, so zeros suffice. Their count is what the share test reads
        // back.
        Files.write(f.toPath(), new byte[1234]);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f, "video/mp4", 1000, 4000);
        AdManager.videoPath = f.getPath();
        AdManager.nativeAd = null;
        a = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("videopath", f.getPath())).setup().get();
    }

    @Test
    public void playPauseAndUserSeek() throws Exception {
        VideoView v = a.findViewById(R.id.videoview);
        View play = a.findViewById(R.id.btnPlay);
        // btnPlayContent toggles playback, hiding the play button while playing and showing it
        // while paused.
        a.findViewById(R.id.btnPlayContent).performClick();
        assertTrue(v.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        a.findViewById(R.id.btnPlayContent).performClick();
        assertFalse(v.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());

        // The shadow player needs a registered 4000 ms duration before it can prepare. Handing it
        // to the VideoView's prepared listener is what sets the seek bar's maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(f.getPath());
        mp.prepare();
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
        SeekBar sb = a.findViewById(R.id.seekBar);
        assertEquals(4000, sb.getMax());
        // A touch three quarters along the track, measured between the paddings, is 0.75 × 4000 =
        // 3000 ms. DOWN then UP makes it a user seek.
        float x = sb.getPaddingLeft() + (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight()) * 3 / 4f;
        for (int act : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, x, sb.getHeight() / 2f, 0));
        }
        assertEquals(3000, v.getCurrentPosition(), 100);
        assertEquals("00:00:03", ((TextView) a.findViewById(R.id.tvLeftSeek)).getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowAndGoesHome() {
        a.findViewById(R.id.btnDelete).performClick();
        // Cancel leaves the file and the screen in place. OK then deletes the file and its
        // MediaStore row, starts HomeScreen and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancle).performClick();
        assertTrue(f.exists());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnOk).performClick();
        assertFalse(f.exists());
        assertEquals(0, a.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
        assertEquals(HomeScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareOffersContentUriOfTheVideo() throws Exception {
        a.findViewById(R.id.btnShare).performClick();
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // The chooser wraps an ACTION_SEND intent. Its stream is a content URI, not a file path,
        // and it opens to the same 1234 bytes.
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("video/*", s.getType());
        Uri u = s.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertEquals(1234, RuntimeEnvironment.getApplication().getContentResolver().openInputStream(u).readAllBytes().length);
    }
}
