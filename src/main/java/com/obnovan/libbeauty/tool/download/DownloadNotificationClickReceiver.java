/*
 * Handles a broadcast carrying an ApkDownloadInfo extra keyed by its class name. A downloading
 * item is paused, and a paused or failed item is restarted through addNewDownloadTask. Other
 * states, a null intent or a missing extra do nothing.
 */
package com.obnovan.libbeauty.tool.download;

import android.content.Context;
import android.content.Intent;

import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.kernel.DownloadWorkerSupervisor;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;
import com.obnovan.libbeauty.tool.download.receiver.BroadcastReceiver;

public class DownloadNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;

        ApkDownloadInfo apkDownloadInfo = intent.getParcelableExtra(ApkDownloadInfo.class.getName());
        if (apkDownloadInfo == null){
            return ;
        }

        // States are matched by their int values, so the parcelled state need not be the same
        // object as the factory's.
        if (apkDownloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.getDownloadingState().getState().getIntValue()) {// (IDownloadState.Downloading)
            DownloadWorkerSupervisor.pauseDownloadTask(context, apkDownloadInfo);

        } else if (apkDownloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.getDownloadPausedState().getState().getIntValue()){// (IDownloadState.Paused)
            DownloadWorkerSupervisor.addNewDownloadTask(context, apkDownloadInfo);

        } else if (apkDownloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.getDownloadFailedState().getState().getIntValue()){
            // A failed download is restarted just like a paused one.
            DownloadWorkerSupervisor.addNewDownloadTask(context, apkDownloadInfo);
        }
    }
}
