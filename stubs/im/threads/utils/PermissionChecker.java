// Stand-in for the chat SDK's permission helper: the chat's attachments need the camera and storage.
package im.threads.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionChecker() {
    }

    public static boolean checkPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The answer reaches the activity's onRequestPermissionsResult with this request code. */
    public static void requestPermissionsAndInit(int requestCode, Activity activity) {
        activity.requestPermissions(PERMISSIONS, requestCode);
    }
}
