package com.aliyun.wuying.aspsdk.cpd;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the USB disks mounted on the device with the cloud.
 */
public class UsbDiskManager {
    private static final UsbDiskManager INSTANCE = new UsbDiskManager();

    public static UsbDiskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shares every mounted removable volume while cpd runs with external storage enabled and
     * connect is true; otherwise shares none. Either way the listeners get the shared paths.
     */
    public void connectUDisks(boolean connect) {
        CpdManager cpdManager = CpdManager.getInstance();
        Context context = cpdManager.getContext();
        // Always reported, so listeners get an empty list when sharing stops or is not allowed.
        List<String> paths = new ArrayList<>();
        // StorageVolume.getDirectory exists only from API 30, so older devices always report no
        // disks.
        if (connect && context != null && cpdManager.isAllExternalStorageEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
                        && volume.getDirectory() != null) {
                    paths.add(volume.getDirectory().getPath());
                }
            }
        }
        cpdManager.onUDisksChanged(paths);
    }
}
