/*
 * Robolectric tests for the slide-arranging screen: drag to reorder, delete down to the empty
 * state, the one-time tutorial panel, the cancel dialog on back, and editing a slide with text
 * through ImageEditingActivity. Each test starts from three solid-colour JPEGs in the ".tempM"
 * folder, listed both in AdManager.savedSlides and in the parallel AdManager.slides list, and
 * checks that both lists stay in step. Helpers drive the screen through the main looper: start
 * waits for the adapter, settle advances one second of clock, and the edit helpers pass the
 * editor's result back by hand.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.ImagesSelectorActivity;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Arranges three slides and edits one. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeImageScreenTest {
    /**
     * Paths of the three generated slide files, in their starting order.
     */
    private final List<String> paths = new ArrayList<>();
    private File dir;
    private ArrangeImageScreen a;
    private RecyclerView rv;

    @Before
    public void threeSlides() throws Exception {
        AdManager.outputFolder = Environment.getExternalStorageDirectory() + "/Birthday Video Maker";
        // The hidden folder that edited slides are written to; the tests check its contents after
        // editing.
        dir = new File(AdManager.outputFolder, ".tempM");
        dir.mkdirs();
        AdManager.slides.clear();
        AdManager.savedSlides.clear();
        AdManager.editedItem = null;
        AdManager.backFromHome = true;
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            // Red, green and blue 200x150 bitmaps saved at quality 90, so slide i is file
            // "i_p.jpg" with its own colour.
            File f = new File(dir, i + "_p.jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getPath());
            // slides holds made-up source paths in the same order as savedSlides, so moves and
            // deletes can be checked on both lists.
            AdManager.slides.add("/DCIM/" + i + ".jpg");
            AdManager.savedSlides.add(new ImageItem(f.getPath()));
        }
    }

    /**
     * The adapter is attached after setup returns, so the loop idles and sleeps 10 ms up to 200
     * times until it appears, then settles.
     */
    private void start() throws Exception {
        a = Robolectric.buildActivity(ArrangeImageScreen.class).setup().get();
        rv = a.findViewById(R.id.dynamic_rview);
        for (int i = 0; i < 200 && rv.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /**
     * Advances the main looper clock by one second, running delayed posts such as the long press
     * that starts a drag.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Throws NullPointerException when the position has no laid-out holder.
     */
    private View cell(int pos, int id) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /**
     * Events go straight to the RecyclerView, so its item-touch handling sees them in the order
     * the caller sends.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private List<String> saved() {
        List<String> l = new ArrayList<>();
        for (ImageItem i : AdManager.savedSlides) l.add(i.path);
        return l;
    }

    private String started() {
        // Consumes the next started activity; throws NullPointerException if nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dragMovesSlideAndNextOpensSlideMaker() throws Exception {
        start();
        View c0 = cell(0, R.id.flGridRowCell), c2 = cell(2, R.id.flGridRowCell);
        // Start 20 px inside cell 0; dx is the distance between the right edges of cells 0 and 2
        // plus 3, so the finger ends 3 px further along in cell 2 than it began in cell 0. With
        // 100 px cells at 0, 100 and 200, x = 20 and dx = 203, ending at 223.
        float x = c0.getLeft() + 20, y = c0.getTop() + 20, dx = c2.getRight() - c0.getRight() + 3;
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding the finger down for a second of clock time is what starts the drag.
        settle();
        // the slide picked up is highlighted until it is let go
        assertEquals(Color.LTGRAY, ((ColorDrawable) item.getBackground()).getColor());
        // Two moves, halfway then all the way, so the drag passes over cell 1 before reaching cell
        // 2.
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
        settle();
        // Colour 0 is transparent: the highlight is cleared on release.
        assertEquals(0, ((ColorDrawable) item.getBackground()).getColor());
        // Moving slide 0 to the end shifts the others up, in both lists.
        assertEquals(Arrays.asList(paths.get(1), paths.get(2), paths.get(0)), saved());
        assertEquals(Arrays.asList("/DCIM/1.jpg", "/DCIM/2.jpg", "/DCIM/0.jpg"), AdManager.slides);
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(SlideMakerActivity.class.getName(), started());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteUntilEmptyShowsAddPhotos() throws Exception {
        start();
        cell(1, R.id.imgedelete).performClick();
        settle();
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), saved());
        assertEquals(Arrays.asList("/DCIM/0.jpg", "/DCIM/2.jpg"), AdManager.slides);
        // Each delete removes the item from both lists and from the grid.
        assertEquals(2, rv.getChildCount());
        cell(1, R.id.imgedelete).performClick();
        settle();
        // With one slide left the add-photo prompt stays hidden; it shows only once the list is
        // empty.
        assertEquals(View.GONE, a.findViewById(R.id.lladdPhoto).getVisibility());
        cell(0, R.id.imgedelete).performClick();
        settle();
        assertTrue(AdManager.savedSlides.isEmpty());
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lladdPhoto).getVisibility());
        a.findViewById(R.id.lladdPhoto).performClick();
        assertEquals(ImagesSelectorActivity.class.getName(), started());
    }

    @Test
    public void tutorialShowsUntilOkIsTapped() throws Exception {
        start();
        // The panel still shows on a second start because OK was not tapped; preferences persist
        // between starts within one test.
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_import).getVisibility());
        start();
        a.findViewById(R.id.ivBtnOk).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.panel_import).getVisibility());
        // Tapping OK stores a count of 1, and on the next start the panel is absent from the
        // layout rather than hidden.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("showcasecount", 0));
        start();
        assertNull(a.findViewById(R.id.panel_import));
    }

    @Test
    public void backAsksToCancelThenGoesHome() throws Exception {
        start();
        a.findViewById(R.id.btnBack).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.msg)).getText().toString().contains("cancel"));
        d.findViewById(R.id.tv_finish).performClick();
        assertEquals(HomeScreen.class.getName(), started());
        assertTrue(a.isFinishing());
    }

    /**
     * peek leaves the for-result request queued so finish can take it later; the editor is built
     * from the exact intent the screen sent.
     */
    private ImageEditingActivity edit(int pos, String text) throws Exception {
        start();
        cell(pos, R.id.imgedit).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(ImageEditingActivity.class.getName(), r.intent.getComponent().getClassName());
        ImageEditingActivity e = Robolectric.buildActivity(ImageEditingActivity.class, r.intent).setup().get();
        ((EditText) e.findViewById(R.id.etEditText)).setText(text);
        return e;
    }

    /**
     * Clicks a button in the editor, then delivers its result code and intent to the arrange
     * screen for the request made by edit, as the framework would.
     */
    private void finish(ImageEditingActivity e, int button, int code) {
        e.findViewById(button).performClick();
        assertTrue(e.isFinishing());
        assertEquals(code, shadowOf(e).getResultCode());
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, code, shadowOf(e).getResultIntent());
        settle();
    }

    private static Bitmap shown(ImageEditingActivity e) {
        // Throws ClassCastException if the image view does not hold a bitmap drawable.
        return ((BitmapDrawable) ((ImageView) e.findViewById(R.id.ivEditImage)).getDrawable()).getBitmap();
    }

    /**
     * Counts pixels whose red channel differs by more than 80; it walks x's size, so y must be at
     * least as large. Red 255 against 0 counts, 100 against 60 does not.
     */
    private static int diff(Bitmap x, Bitmap y) {
        int n = 0;
        for (int i = 0; i < x.getWidth(); i++)
            for (int j = 0; j < x.getHeight(); j++)
                if (Math.abs(Color.red(x.getPixel(i, j)) - Color.red(y.getPixel(i, j))) > 80) n++;
        return n;
    }

    @Test
    public void textInChosenFontReplacesSlide() throws Exception {
        ImageEditingActivity e = edit(1, "Hi");
        // The preview before and after picking font 0, to tell which one the saved file matches.
        Bitmap plain = shown(e);
        ((RecyclerView) e.findViewById(R.id.rvFonts)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap font = shown(e);
        finish(e, R.id.btnEditSave, Activity.RESULT_OK);
        String p = AdManager.savedSlides.get(1).path;
        // The edited slide is saved as a new file in the same folder and replaces only entry 1.
        assertEquals(dir, new File(p).getParentFile());
        assertNotEquals(paths.get(1), p);
        assertEquals(Arrays.asList(paths.get(0), p, paths.get(2)), saved());
        Bitmap s = BitmapFactory.decodeFile(p);
        assertTrue(diff(s, BitmapFactory.decodeFile(paths.get(1))) > 50);
        // The saved image must be more than four times closer to the font preview than to the
        // plain one: 40 differing pixels against 200 passes, since 160 < 200.
        assertTrue(diff(s, font) * 4 < diff(s, plain));
        assertEquals(3, rv.getChildCount());
    }

    @Test
    public void cancelEditLeavesSlide() throws Exception {
        long size = new File(paths.get(0)).length();
        finish(edit(0, "Hi"), R.id.btnEditBack, Activity.RESULT_CANCELED);
        assertEquals(paths, saved());
        assertEquals(size, new File(paths.get(0)).length());
        // No extra file is left behind: only the three originals remain.
        assertEquals(3, dir.list().length);
    }
}
