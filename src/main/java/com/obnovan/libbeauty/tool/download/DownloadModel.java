/*
 * Static helpers that start or cancel download workers through DownloadWorkerSupervisor. downFile
 * and downFileNoShowToast skip items that are already downloading or whose file already exists,
 * then call addNewDownloadTask. That method checks the network, creates a worker and starts it.
 * cancelDownloadTask reuses the running worker for the identification, or creates one to cancel.
 */
package com.obnovan.libbeauty.tool.download;

import android.content.Context;

import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.abst.ADownloadWorker;
import com.kaopu.download.kernel.BaseDownloadInfo;
import com.kaopu.download.kernel.DownloadWorkerSupervisor;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;

import z1.FileUtils;
import z1.NetworkUtils;
import z1.ToastUtils;

public class DownloadModel {

    private static final String TAG = DownloadModel.class.getSimpleName();

    public static BaseDownloadInfo getDownloadInfo(String identification){
        return DownloadWorkerSupervisor.getDownloadInfo(identification);
    }

    /**
     * 开始一个下载任务
     */
    public static boolean addNewDownloadTask(Context context, BaseDownloadInfo baseDownloadInfo) {

        // The network check comes before the null check, so with no network even a null info shows
        // the toast and returns false.
        boolean isNetConnected = NetworkUtils.isNetworkAvailable(context);

        if (isNetConnected == false) {
            ToastUtils.showToast(context,"无网络连接");
            return false;
        }

        if (baseDownloadInfo == null)
            return false;

        ADownloadWorker worker = DownloadWorkerSupervisor.createDownloadWorker(context, baseDownloadInfo);
        if (worker == null)
            return false;
        return worker.start();
    }


    public static void downFile(Context context, ApkDownloadInfo apkDownloadInfo) {

        // States are compared by int value; an item already downloading returns silently, and the
        // state must be non-null.
        if (apkDownloadInfo.getState().getState().getIntValue() ==BaseDownloadStateFactory.State.DOWNLOADING.getIntValue()){

            return;
        }


        // An existing file is reported by toast; the result of addNewDownloadTask is not returned.
        if (!isDownload(context, apkDownloadInfo))
            return;

        addNewDownloadTask(context, apkDownloadInfo);
    }

    public static void downFileNoShowToast(Context context, ApkDownloadInfo apkDownloadInfo) {

        if (apkDownloadInfo.getState().getState().getIntValue() ==BaseDownloadStateFactory.State.DOWNLOADING.getIntValue()){

            return;
        }


        // The existing-file check shows no toast, but addNewDownloadTask still shows its
        // no-network toast.
        if (!isDownloadNoShowToast(apkDownloadInfo))
            return;

        addNewDownloadTask(context, apkDownloadInfo);
    }


    private static boolean isDownload(Context context, BaseDownloadInfo apkDownloadInfo) {
        if (FileUtils.isFileExits(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName())) {

            // Directory and name are joined without a separator in the message.
            final String text = "文件已经存在" + apkDownloadInfo.getSaveDir() + apkDownloadInfo.getSaveName();
            ToastUtils.showToast(context, text);
            return false;
        }
        return true;
    }

    private static boolean isDownloadNoShowToast(BaseDownloadInfo apkDownloadInfo) {
        if (FileUtils.isFileExits(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName())) {
            return false;
        }
        return true;
    }

    /**
     * Same test as isDownloadNoShowToast: false when the file already exists.
     */
    private static boolean isDownloadNoPrompt(BaseDownloadInfo apkDownloadInfo) {
        if (FileUtils.isFileExits(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName())) {
            return false;
        }
        return true;
    }

    public static String getDestDir(String url) {

        // Cuts at the last ".zip" and drops everything after it: "a/b.zip" gives "a/b", and
        // "x.zip.bak" gives "x". A url without ".zip" is returned unchanged.
        int indexOf = url.lastIndexOf(".zip");
        if(indexOf != -1) {
            return url.substring(0, indexOf);

        }

        return url;
    }

    public static boolean cancelDownloadTask(Context context, BaseDownloadInfo baseDownloadInfo) {

        if (baseDownloadInfo == null){

            return false;
        }

        // With no running worker for this identification, one is created from the info so that
        // cancle() is still called.
        ADownloadWorker worker = DownloadWorkerSupervisor.getDownloadWorkerById(baseDownloadInfo.getIdentification());
        if (worker == null){

            worker = DownloadWorkerSupervisor.createDownloadWorker(context, baseDownloadInfo);
        }
        if (worker == null){

            return false;
        }

        return worker.cancle();
    }
}
