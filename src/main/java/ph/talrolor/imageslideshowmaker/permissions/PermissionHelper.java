package ph.talrolor.imageslideshowmaker.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission check. When something is missing, PermissionActivity asks for it and hands
 * the answer to the callback, so the calling screen needs no onRequestPermissionsResult.
 */
public class PermissionHelper {

    static String[] pendingPermissions;
    static String pendingRationale;
    static PermissionRequest pendingRequest;
    static PermissionCallback pendingCallback;

    public static void check(Activity activity, String[] permissions, String rationale,
                             PermissionRequest request, PermissionCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingPermissions = missing.toArray(new String[0]);
        pendingRationale = rationale;
        pendingRequest = request;
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    /** Titles of the rationale dialog (info) and of the dialog after a refusal for good (warning). */
    public static class PermissionRequest {
        String infoTitle;
        String warningTitle;

        public PermissionRequest setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
            return this;
        }

        public PermissionRequest setWarningTitle(String warningTitle) {
            this.warningTitle = warningTitle;
            return this;
        }
    }
}
