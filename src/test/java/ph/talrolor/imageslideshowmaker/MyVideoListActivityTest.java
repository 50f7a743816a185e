/*
 * Robolectric tests for the saved-videos list, backed by FakeMediaStore: only videos in the app's
 * output folder are listed, newest first, a tap opens the preview, and an empty list shows a
 * create button that opens the image selector.
 */
package ph.talrolor.imageslideshowmaker;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ph.talrolor.imageslideshowmaker.multiple_images_selector.ImagesSelectorActivity;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideoListActivityTest {

    @Before
    public void setUp() {
        // Installed before each activity start so its video query finds only this test's rows; the
        // static ad and path fields are cleared because they outlive a test.
        FakeMediaStore.install();
        AdManager.nativeAd = null;
        AdManager.videoPath = null;
    }

    /**
     * Creates an empty file under external storage and adds a video row with the given date added
     * and a duration of 4000.
     */
    private File add(String path, long date) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f, "video/mp4", date, 4000);
        return f;
    }

    @Test
    public void listsAppVideosNewestFirstAndTapOpensPreview() throws Exception {
        File old = add("Birthday Video Maker/old.mp4", 1000);
        File newer = add("Birthday Video Maker/new.mp4", 2000);
        // Newest of all, but outside the app folder, so it must not be listed.
        add("Movies/other.mp4", 3000);
        MyVideoListActivity a = Robolectric.buildActivity(MyVideoListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.list);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Date 2000 sorts before 1000, so the older video is at index 1 and row 0 is the newer
        // one.
        assertEquals(old.getPath(), a.videoList.get(1).path);
        rv.getChildAt(0).findViewById(R.id.flGridRowCell1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), i.getComponent().getClassName());
        // The tap hands the path over through the static AdManager.videoPath before finishing.
        assertEquals(newer.getPath(), AdManager.videoPath);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noVideosShowsCreateWhichOpensSelector() {
        MyVideoListActivity a = Robolectric.buildActivity(MyVideoListActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.addStoryLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list).getVisibility());
        a.findViewById(R.id.btnCreateStory).performClick();
        assertEquals(ImagesSelectorActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
