package com.aliyun.wuying.aspsdk.common.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the SDK's runtime permissions and runs the work waiting on a request once the host
 * passes the granting result on.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    private Application application = null;
    /**
     * Keyed by request code. A second request under the same code replaces the work of the first.
     */
    private final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

    private static final class PendingRequest {
        final String[] permissions;
        final Runnable onGranted;

        PendingRequest(String[] permissions, Runnable onGranted) {
            this.permissions = permissions;
            this.onGranted = onGranted;
        }
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each engine hands in the application it runs in; the last one is used for the checks.
     */
    public void init(Application application) {
        this.application = application;
    }

    /**
     * True only when every permission is granted; false before init.
     */
    public boolean hasPermission(String... permissions) {
        if (application == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(application, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the activity for the permissions; onGranted runs when the result passed to
     * onRequestPermissionsResult or onActivityResult under the same request code grants them all.
     */
    public void requestPermissions(Activity activity, int requestCode, Runnable onGranted, String... permissions) {
        // Stored before asking, since the result comes back only through the host's calls below.
        pendingRequests.put(requestCode, new PendingRequest(permissions, onGranted));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Permissions granted from a settings screen come back as an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PendingRequest request = pendingRequests.get(requestCode);
        // Runs only once every permission is held. Otherwise the request stays pending for a later
        // result.
        if (request != null && hasPermission(request.permissions)) {
            pendingRequests.remove(requestCode);
            request.onGranted.run();
        }
    }

    /**
     * context and permissions are not read. The outcome rests on grantResults alone.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request = pendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        // Removed before checking, so a denied request is dropped and its work never runs. An
        // empty result, as when the dialog is interrupted, counts as not granted.
        pendingRequests.remove(requestCode);
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        request.onGranted.run();
    }
}
