package ph.talrolor.imageslideshowmaker.permissions;

import android.content.Context;

import java.util.ArrayList;

public interface PermissionCallback {
    void onGranted();

    /** Gets the permissions that were refused. */
    void onDenied(Context context, ArrayList<String> deniedPermissions);
}
