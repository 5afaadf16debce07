package com.aliyun.wuying.aspsdk.cpd;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.aliyun.wuying.aspsdk.aspengine.CpdDji;
import com.aliyun.wuying.aspsdk.common.permission.PermissionManager;
import com.aliyun.wuying.aspsdk.utils.AspLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the cpd module of a session: shares the device's USB disks with the cloud once storage
 * permission is there, and reports what it does to the trace listener.
 */
public class CpdManager {
    private static final String TAG = "CpdManager";
    /**
     * Request code of the storage permission request made when cpd starts.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x0CD0;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final CpdManager INSTANCE = new CpdManager();

    /**
     * On by default. When off, a start without permission shares nothing and asks nobody.
     */
    private boolean takePermissionReq = true;
    private boolean allExternalStorageEnabled = true;
    // Set while cpd runs.
    private Context context = null;
    private String desktopId = null;
    private CameraStreamProvider.StreamUpdateListener cameraStreamListener = null;
    private CpdTraceListener traceListener = null;
    /**
     * Copy-on-write, so a listener may unregister while onUDisksChanged iterates. The contains
     * check keeps a repeated register from adding it twice.
     */
    private final List<ExtDeviceListener> extDeviceListeners = new CopyOnWriteArrayList<>();

    public static CpdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether cpd may ask the user for the permissions it lacks.
     */
    public void setTakePermissionReq(boolean takePermissionReq) {
        this.takePermissionReq = takePermissionReq;
    }

    public void setOnCameraStream(CameraStreamProvider.StreamUpdateListener listener) {
        cameraStreamListener = listener;
    }

    /**
     * Ends the camera stream to the cloud; the stream listener stays for the next one.
     */
    public void closeCamera() {
        sendTrace("closeCamera", desktopId);
    }

    /**
     * Shares the mounted USB disks at once when storage permission is granted; otherwise asks an
     * activity context for it first, if asking is allowed.
     */
    public void start(Context context, CpdDji cpd, String desktopId) {
        AspLog.i(TAG, "start cpd for " + desktopId);
        // Set before any sharing, since connectUDisks reads it back and shares nothing while it is
        // null.
        this.context = context;
        this.desktopId = desktopId;
        sendTrace("cpdStart", desktopId);
        PermissionManager permissionManager = PermissionManager.getInstance();
        if (permissionManager.hasPermission(STORAGE_PERMISSIONS)) {
            UsbDiskManager.getInstance().connectUDisks(true);
        } else if (takePermissionReq && context instanceof Activity) {
            // The work runs only if the host passes the result on to PermissionManager. If stop
            // has run by then, connectUDisks shares nothing.
            permissionManager.requestPermissions((Activity) context, REQUEST_STORAGE_PERMISSION,
                    () -> UsbDiskManager.getInstance().connectUDisks(true), STORAGE_PERMISSIONS);
        }
    }

    public void stop() {
        // Only a running cpd traces the stop and tells listeners no disk is shared. A second stop
        // does nothing.
        if (context != null) {
            sendTrace("cpdStop", desktopId);
            UsbDiskManager.getInstance().connectUDisks(false);
        }
        context = null;
    }

    public void onScreenRotationChange(int rotation) {
        sendTrace("screenRotation", String.valueOf(rotation));
    }

    public void registerExtDeviceListener(ExtDeviceListener listener) {
        if (listener != null && !extDeviceListeners.contains(listener)) {
            extDeviceListeners.add(listener);
        }
    }

    public void unregisterExtDeviceListener(ExtDeviceListener listener) {
        extDeviceListeners.remove(listener);
    }

    /**
     * Shares the disks again under the new setting while cpd runs.
     */
    public void setAllExternalStorageEnabled(boolean enabled) {
        allExternalStorageEnabled = enabled;
        // Before start or after stop, it only stores the setting, which the next sharing reads.
        if (context != null) {
            UsbDiskManager.getInstance().connectUDisks(true);
        }
    }

    public void registerCpdTraceListener(CpdTraceListener listener) {
        traceListener = listener;
    }

    public void unregisterCpdTraceListener() {
        traceListener = null;
    }

    Context getContext() {
        return context;
    }

    boolean isAllExternalStorageEnabled() {
        return allExternalStorageEnabled;
    }

    void onUDisksChanged(List<String> paths) {
        // Only the number of paths goes to the trace, not the paths.
        sendTrace("udisks", String.valueOf(paths.size()));
        for (ExtDeviceListener listener : extDeviceListeners) {
            listener.onUDisksChanged(paths);
        }
    }

    private void sendTrace(String key, String value) {
        // Read once into a local, so an unregister in between cannot make it null before the call.
        CpdTraceListener listener = traceListener;
        if (listener != null) {
            listener.onSendTrace(key, value);
        }
    }
}
