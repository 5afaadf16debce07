// Stand-in for com.kaopu.download.kernel.DownloadWorkerSupervisor of the kaopu download library
// (not published): runs one worker thread per task identification, and pauses it by that id.
package com.kaopu.download.kernel;

import android.content.Context;

import com.kaopu.download.BaseDownloadWorker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadWorkerSupervisor {

    private static final Map<String, BaseDownloadWorker> WORKERS = new ConcurrentHashMap<>();

    /** Starts the task; false while a task with the same identification is still running. */
    public static boolean addNewDownloadTask(Context context, BaseDownloadInfo info) {
        BaseDownloadWorker worker = new BaseDownloadWorker(info);
        if (WORKERS.putIfAbsent(info.getIdentification(), worker) != null) {
            return false;
        }
        if (info.getCreateTime() == 0) {
            info.setCreateTime(System.currentTimeMillis());
        }
        new Thread(worker, "download " + info.getIdentification()).start();
        return true;
    }

    /** Pauses the running task of that identification; false when none runs. */
    public static boolean pauseDownloadTask(Context context, BaseDownloadInfo info) {
        BaseDownloadWorker worker = WORKERS.get(info.getIdentification());
        if (worker == null) {
            return false;
        }
        worker.pause();
        return true;
    }

    /** Called by a worker as it ends, before its last callback. */
    public static void removeWorker(BaseDownloadWorker worker) {
        WORKERS.remove(worker.getDownloadInfo().getIdentification(), worker);
    }
}
