/*
 * Robolectric tests for the home screen: the storage permission flow through PermissionActivity
 * for New and My Creations, the rationale and refusal dialogs, the share, store, rate and privacy
 * intents with their web fallback, and the exit dialog on back. click presses a button, runs the
 * main looper and takes the activity the home screen started; ask and answer then drive the
 * permission screen that intent opens. Refusals are checked to leave no folder, no started
 * activity and the home screen still open.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ph.talrolor.imageslideshowmaker.customview.nativead.AdDialog;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.ImagesSelectorActivity;
import ph.talrolor.imageslideshowmaker.permissions.PermissionActivity;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The order must match the request exactly, since answer compares the arrays.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private Application app;
    private HomeScreen home;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The output folder the home screen creates once storage access is granted.
        folder = new File(Environment.getExternalStorageDirectory(), "Birthday Video Maker");
    }

    /**
     * Returns and consumes the next activity the home screen started, or null if it started none.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Opens the permission screen from the intent a button click produced.
     */
    private PermissionActivity ask(int button) {
        return Robolectric.buildActivity(PermissionActivity.class, click(button)).setup().get();
    }

    /**
     * Checks that both storage permissions were requested, discards whatever the permission screen
     * started, then reports the same result for both.
     */
    private void answer(PermissionActivity pa, int result) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest r = shadowOf(pa).getLastRequestedPermission();
        assertArrayEquals(STORAGE, r.requestedPermissions);
        shadowOf(pa).getNextStartedActivity();
        pa.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The toast text is the home screen's rationale, nothing was started, the home screen stays
     * open and the folder was never created.
     */
    private void assertRefused() {
        assertEquals(home.permissionRationale, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertFalse(folder.exists());
    }

    @Test
    public void grantedNewMakesTheFolderAndOpensTheSelector() {
        // Granted up front, so New goes straight to the selector without a permission screen.
        shadowOf(app).grantPermissions(STORAGE);
        Intent i = click(R.id.btnNew);
        assertTrue(folder.isDirectory());
        assertEquals(folder.getPath(), AdManager.outputFolder);
        assertEquals(ImagesSelectorActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Starting the selector with that intent checks that it opens without error.
        Robolectric.buildActivity(ImagesSelectorActivity.class, i).setup();
    }

    @Test
    public void myCreationsAsksAndWhenGrantedOpensTheVideoList() {
        PermissionActivity pa = ask(R.id.btnMycreation);
        answer(pa, PERMISSION_GRANTED);
        assertTrue(pa.isFinishing());
        // The follow-up start is recorded on the home screen, not on the permission screen.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(MyVideoListActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(folder.isDirectory());
        assertTrue(home.isFinishing());
        Robolectric.buildActivity(MyVideoListActivity.class, i).setup();
    }

    @Test
    public void refusedForGoodWarnsThenToastsAndOpensNothing() {
        PermissionActivity pa = ask(R.id.btnNew);
        // Denied without a rationale: a "Warning" dialog shows first and the toast waits until it
        // is dismissed.
        answer(pa, PERMISSION_DENIED);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(d).getTitle());
        assertNull(ShadowToast.getTextOfLatestToast());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pa.isFinishing());
        assertRefused();
    }

    @Test
    public void rationaleComesFirstAndARefusalOnceOnlyToasts() {
        for (String p : STORAGE) {
            // With a rationale due, an "Info" dialog shows the rationale before any request is
            // made.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        PermissionActivity pa = ask(R.id.btnMycreation);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(info).getTitle());
        assertEquals(home.permissionRationale, shadowOf(info).getMessage());
        assertNull(shadowOf(pa).getLastRequestedPermission());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer(pa, PERMISSION_DENIED);
        // The same dialog is still the latest, so a refusal here opens no new dialog and only
        // toasts.
        assertSame(info, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(pa.isFinishing());
        assertRefused();
    }

    @Test
    public void shareMoreRateAndPrivacyStartTheirIntents() {
        String pkg = home.getPackageName();
        Intent share = click(R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text ends with the store details address for this package with the hl=en
        // parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg + "&hl=en"));
        assertEquals("market://developer?id=Sample Studio", click(R.id.btnMore).getDataString());
        assertEquals("market://details?id=" + pkg, click(R.id.btnRateus).getDataString());
        assertEquals("http://policy.example/privacy_policy.html", click(R.id.btnPrivacyPolicy).getDataString());
    }

    @Test
    public void withoutAStoreMoreAndRateOpenTheWeb() throws Exception {
        // A browser activity that handles only https VIEW; checkActivities(true) makes a start
        // fail when no activity resolves, so the market intents fail and the screen falls back to
        // the https addresses.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, f);
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/";
        assertEquals(web + "developer?id=Sample Studio&hl=en", click(R.id.btnMore).getDataString());
        assertEquals(web + "details?id=" + home.getPackageName() + "&hl=en", click(R.id.btnRateus).getDataString());
    }

    /**
     * Presses and releases back, then expects the latest dialog to be a showing AdDialog.
     */
    private AdDialog back() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AdDialog d = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void backAsksAndOnlyFinishClosesHome() {
        AdDialog d = back();
        assertEquals("Are you sure you want to exit from app?", ((TextView) d.findViewById(R.id.msg)).getText().toString());
        // The review button only dismisses the dialog; the home screen finishes only through the
        // finish button.
        d.findViewById(R.id.tv_review).performClick();
        assertFalse(d.isShowing());
        assertFalse(home.isFinishing());
        back().findViewById(R.id.tv_finish).performClick();
        assertTrue(home.isFinishing());
    }
}
