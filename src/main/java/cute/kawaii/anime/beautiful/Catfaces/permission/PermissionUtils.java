/*
 * Checks whether the permissions tied to a request code are already held and answers at once when
 * they are. Otherwise it keeps one pending listener and code until the activity forwards the
 * system's answer. Only one request can wait at a time: a second call while one waits replaces the
 * first's listener and code.
 */
package cute.kawaii.anime.beautiful.Catfaces.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for the permissions behind a request code and answers one listener. Code 24 stands for the
 * storage permissions. The activity passes its onRequestPermissionsResult on to this class.
 */
public class PermissionUtils {
    public static final int REQUEST_STORAGE = 24;

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static OnRequestedPermissionListener pendingListener;
    private static int pendingCode;

    public interface OnRequestedPermissionListener {
        void onPermissionResult(int requestCode, boolean isGranted);
    }

    public static void requestPermission(Activity activity, int requestCode, OnRequestedPermissionListener listener) {
        // Any other code maps to no permissions, so the loop finds nothing missing and the
        // listener hears true at once.
        String[] permissions = requestCode == REQUEST_STORAGE ? STORAGE : new String[0];
        boolean granted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionResult(requestCode, true);
        } else {
            // Stored only when the system must be asked; an answer given at once leaves any
            // earlier pending request in place.
            pendingListener = listener;
            pendingCode = requestCode;
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer for another code, or one arriving with nothing pending, is ignored.
        if (pendingListener == null || requestCode != pendingCode) {
            return;
        }
        // An empty result array, which the system gives when the request is interrupted, counts as
        // refused.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        OnRequestedPermissionListener listener = pendingListener;
        // Cleared before the callback, so the listener can start a new request from inside it
        // without the new one being wiped.
        pendingListener = null;
        listener.onPermissionResult(requestCode, allGranted);
    }
}
