/*
 * Handles media mount, unmount and bad-removal broadcasts by asking UsbDiskManager to connect USB
 * disks. It does this only when PermissionManager reports the external storage read and write
 * permissions and the intent carries a non-empty data path. Any other broadcast action is logged
 * and ignored.
 */
package com.aliyun.wuying.aspsdk.cpd;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aliyun.wuying.aspsdk.common.permission.PermissionManager;
import com.aliyun.wuying.aspsdk.utils.AspLog;

public class UsbDiskDeviceReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "CpdHelper";

    @Override
    public void onReceive(Context context, Intent intent) {
        AspLog.i(LOG_TAG, "onReceive " + intent.getAction());

        // All three actions lead to the same connectUDisks(true) call, so an unmount or bad
        // removal also triggers it.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED) ||
                intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
                intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {

            // 取得这个被挂载设备的路径
            String path = intent.getData().getPath();

            boolean hasPermission = PermissionManager.getInstance().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without the storage permissions the disk path is never acted on; the broadcast is
            // only logged.
            if (!hasPermission) {
                AspLog.i(LOG_TAG, "has no udisk permission");
                return;
            }

            if (!TextUtils.isEmpty(path)) {
                UsbDiskManager.getInstance().connectUDisks(true);
            }
        }
    }
}
