/*
 * Drives the photo picker against FakeMediaStore. setUp writes six large photos in two folders and
 * one tiny one, each dated later than the last. The tests open the picker, tap grid cells, and
 * check the count label, the selection marks, the folder popup, the 30-photo limit and the copies
 * saved for the next screen. Because dates rise in writing order, the newest-first positions are
 * known: 0 is t2, 1 is c2, 2 is t1, 3 is c1, 4 is t0, 5 is c0. The helpers share the a and grid
 * fields, set by open() or by the test.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ph.talrolor.imageslideshowmaker.ArrangeImageScreen;
import ph.talrolor.imageslideshowmaker.FakeMediaStore;
import ph.talrolor.imageslideshowmaker.HomeScreen;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.SelectionState;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesSelectorActivityTest {

    private final List<File> cam = new ArrayList<>();
    private final List<File> trip = new ArrayList<>();
    /**
     * Each added photo takes this date and then bumps it, so later files are newer.
     */
    private long date = 1000;
    private ImagesSelectorActivity a;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Storage permissions are granted up front so the picker can load photos without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        for (int i = 0; i < 3; i++) {
            // Photos alternate between the two folders, so the newest-first grid interleaves them.
            cam.add(photo("DCIM/Camera/c" + i + ".jpg", 128));
            trip.add(photo("Pictures/Trip/t" + i + ".jpg", 128));
        }
        photo("DCIM/Camera/tiny.jpg", 8);
        // A 10 KiB minimum keeps the 128-pixel photos and drops the 8-pixel one.
        SelectorConfig.minImageSize = 10 * 1024;
    }

    private File photo(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        int[] px = new int[size * size];
        // Random pixels seeded from the name make each photo distinct and stop its JPEG from
        // compressing small.
        Random r = new Random(name.hashCode());
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xFF000000 | r.nextInt();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, "image/jpeg", date++, 0);
        return f;
    }

    /**
     * Makes up to 500 rounds of a 10 ms sleep plus 20 ms of looper time.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Enters the picker through HomeScreen's new button, as the app does. It then waits until the
     * grid holds the expected count and has laid out rows.
     */
    private void open(int photos) throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.btnNew).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), next.getComponent().getClassName());
        a = Robolectric.buildActivity(ImagesSelectorActivity.class, next).setup().get();
        grid = a.findViewById(R.id.image_recycerview);
        await(() -> grid.getAdapter().getItemCount() == photos && grid.getChildCount() > 0);
    }

    private void tap(int pos) {
        // Scrolling and idling first lets the grid bind a holder for pos before it is clicked.
        grid.scrollToPosition(pos);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private boolean marked(int pos) {
        return grid.findViewHolderForAdapterPosition(pos).itemView
                .findViewById(R.id.selector_item_selected).getVisibility() == View.VISIBLE;
    }

    private String count() {
        return ((TextView) a.findViewById(R.id.selText)).getText().toString();
    }

    @Test
    public void picksTwoAndNextSavesThemInOrderAndOpensArrange() throws Exception {
        open(6);
        // newest first; the tiny photo is below SelectorConfig.minImageSize
        assertEquals(6, grid.getChildCount());
        assertEquals(trip.get(2).getPath(), SelectionState.displayedImages.get(0).path);
        assertEquals("Selected (0)", count());

        // Next with nothing chosen only shows a toast.
        a.findViewById(R.id.btnNext).performClick();
        assertEquals("Please select at least one or more images", ShadowToast.getTextOfLatestToast());

        // Positions 4, 1 and 3 are t0, c2 and c1. Tapping 3 again drops c1, leaving t0 and c2 in
        // tap order.
        tap(4);
        tap(1);
        tap(3);
        assertTrue(marked(3));
        assertEquals("Selected (3)", count());
        tap(3);
        assertFalse(marked(3));
        assertEquals("Selected (2)", count());

        a.findViewById(R.id.btnNext).performClick();
        // Next copies the picks in the background before it starts ArrangeImageScreen.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ArrangeImageScreen.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File[] picks = {trip.get(0), cam.get(2)};
        assertEquals(2, AdManager.savedSlides.size());
        for (int i = 0; i < 2; i++) {
            // Each saved slide is a byte-for-byte copy in the output folder's .tempM, in the order
            // the photos were tapped.
            File copy = new File(AdManager.savedSlides.get(i).path);
            assertEquals(new File(AdManager.outputFolder, ".tempM"), copy.getParentFile());
            assertArrayEquals(Files.readAllBytes(picks[i].toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void minimumSizeAndPreselectedPhotosFromTheIntentApply() throws Exception {
        ArrayList<String> pre = new ArrayList<>();
        pre.add(cam.get(0).getPath());
        // A minimum size of 0 from the intent lets the tiny photo in, giving 7 items. The
        // preselected path counts as selected and fills AdManager.slides.
        a = Robolectric.buildActivity(ImagesSelectorActivity.class, new Intent()
                .putExtra("selector_min_image_size", 0)
                .putStringArrayListExtra("selector_initial_selected_list", pre)).setup().get();
        grid = a.findViewById(R.id.image_recycerview);
        await(() -> grid.getAdapter().getItemCount() == 7);
        assertEquals("Selected (1)", count());
        assertEquals(pre, AdManager.slides);
    }

    @Test
    public void foldersAreListedAndOneShowsItsOwnPhotos() throws Exception {
        open(6);
        Button folderButton = a.findViewById(R.id.selector_image_folder_button);
        assertEquals("All photos", folderButton.getText().toString());
        folderButton.performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        PopupWindow popup = ReflectionHelpers.getField(a, "folderPopup");
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.folder_recyclerview);
        // The list has three rows. Row 2 is Camera, whose count of 3 leaves out the tiny photo
        // below the minimum size.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Camera", ((TextView) row.findViewById(R.id.selector_folder_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.selector_folder_count)).getText().toString());
        // Choosing a folder closes the popup, renames the button and shows only that folder newest
        // first: c2, c1, c0.
        row.performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
        assertEquals("Camera", folderButton.getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(cam.get(2 - i).getPath(), SelectionState.displayedImages.get(i).path);
        }
    }

    @Test
    public void pastThirtyNothingIsSelectedAndTheRewardPromptOpens() throws Exception {
        byte[] bytes = Files.readAllBytes(cam.get(0).toPath());
        // 25 newer copies of a Camera photo bring the grid to 31 items, with the tiny photo still
        // excluded.
        for (int i = 0; i < 25; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/m" + i + ".jpg");
            Files.write(f.toPath(), bytes);
            FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, "image/jpeg", date++, 0);
        }
        open(31);
        for (int i = 0; i < 30; i++) {
            tap(i);
        }
        assertEquals("Selected (30)", count());
        // No dialog with an OK button has appeared by the 30th pick.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // The 31st tap is refused: no mark appears, the count and AdManager.slides stay at 30, and
        // a dialog with an OK button opens.
        tap(30);
        assertFalse(marked(30));
        assertEquals("Selected (30)", count());
        assertEquals(30, AdManager.slides.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).isShown());

        // the fast scroller follows the grid to its end, and a touch at its top brings the grid back
        ViewGroup bar = a.findViewById(R.id.recyclerview_fast_scroller);
        View handle = bar.getChildAt(1);
        // The bottom of the bar is where the handle's top equals bar height minus handle height,
        // checked within half a pixel.
        assertEquals(bar.getHeight() - handle.getHeight(), handle.getY(), 0.5f);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(0, ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
