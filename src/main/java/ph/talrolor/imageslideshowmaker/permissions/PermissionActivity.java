/*
 * Runs only after PermissionHelper.check has filled its static pending fields: onCreate may show a
 * rationale dialog before the system request, and onRequestPermissionsResult sorts the answers
 * into granted or denied. It closes itself before handing the outcome to the stored callback.
 */
package ph.talrolor.imageslideshowmaker.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Transparent screen that asks Android for the permissions PermissionHelper left pending and
 * hands the answer to its callback.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity does not ask again, so the system prompt is not shown twice.
        if (savedInstanceState != null) {
            return;
        }
        boolean explain = false;
        // The rationale appears if Android advises one for any pending permission; with |= a later
        // false cannot undo an earlier true.
        for (String permission : PermissionHelper.pendingPermissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (explain) {
            // Because the dialog cannot be cancelled, OK is the only way out, so the request is
            // always made.
            new AlertDialog.Builder(this)
                    .setTitle(PermissionHelper.pendingRequest.infoTitle)
                    .setMessage(PermissionHelper.pendingRationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPending())
                    .show();
        } else {
            requestPending();
        }
    }

    private void requestPending() {
        ActivityCompat.requestPermissions(this, PermissionHelper.pendingPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The shared field is cleared and the callback kept in a local, which the warning dialog's
        // listener uses later.
        final PermissionCallback callback = PermissionHelper.pendingCallback;
        PermissionHelper.pendingCallback = null;
        final ArrayList<String> denied = new ArrayList<>();
        boolean refusedForGood = false;
        // grantResults matches permissions index by index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // Refused for good means denied while Android no longer advises a rationale.
                refusedForGood |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        // An empty result counts as a denial, so the callback gets onDenied with an empty list.
        if (denied.isEmpty() && permissions.length > 0) {
            finish();
            callback.onGranted();
        } else if (refusedForGood) {
            // Android no longer asks for it (never ask again): the warning repeats why it is needed.
            new AlertDialog.Builder(this)
                    .setTitle(PermissionHelper.pendingRequest.warningTitle)
                    .setMessage(PermissionHelper.pendingRationale)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> {
                        // Pressing OK and dismissing the warning both end here, so the callback
                        // runs once the warning closes.
                        finish();
                        callback.onDenied(getApplicationContext(), denied);
                    })
                    .show();
        } else {
            finish();
            callback.onDenied(getApplicationContext(), denied);
        }
    }
}
