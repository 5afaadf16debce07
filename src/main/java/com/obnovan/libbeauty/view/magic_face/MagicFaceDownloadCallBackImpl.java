/*
 * Keeps stored download records in step with the download worker's events. Each event looks up the
 * ApkDownloadInfo for its identification in DownloadModel and hands it to the ApkDownloadDao
 * singleton. Completed and canceled downloads delete the record, and every other event inserts or
 * updates it.
 */
package com.obnovan.libbeauty.view.magic_face;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.kaopu.download.BaseDownloadWorker;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;
import com.obnovan.libbeauty.tool.download.ApkDownloadDao;
import com.obnovan.libbeauty.tool.download.DownloadModel;
import com.obnovan.libbeauty.util.CLog;

public class MagicFaceDownloadCallBackImpl implements BaseDownloadWorker.DownloadCallBack {
    private Context context;

    public MagicFaceDownloadCallBackImpl(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by this
        // object.
        this.context = context.getApplicationContext();
    }


    @Override
    public void onDownloadPaused(String identification) {
        update(identification);
    }


    @Override
    public void onDownloadWorking(String identification, long downloadSize, long fileSize,int speed) {
        update(identification);
    }

    @Override
    public void onDownloadCompleted(String identification, String saveDIR, long fileSize) {

        // A completed download is deleted from storage just like a canceled one, so only
        // unfinished downloads keep a stored record.
        complete(identification);
    }

    @Override
    public void onDownloadStart(String identification, long fileSize) {
        update(identification);
    }

    @Override
    public void onDownloadWait(String identification) {
        update(identification);
    }


    @Override
    public void onDownloadCanceled(String identification) {
        del(identification);
    }

    @Override
    public void onDownloadPausing(String identification) {
        update(identification);
    }

    @Override
    public void onDownloadCanceling(String identification) {
        update(identification);
    }

    @Override
    public void onDownloadFailed(String identification) {
        update(identification);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written. writeToParcel adds nothing
        // either.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    private void update(String identification) {
        // The cast requires DownloadModel to hold an ApkDownloadInfo for this identification. Any
        // other BaseDownloadInfo subtype throws ClassCastException.
        ApkDownloadInfo downloadInfo = (ApkDownloadInfo) DownloadModel.getDownloadInfo(identification);
        ApkDownloadDao.getInstance(context).insertOrUpdate(downloadInfo);
        CLog.e("magicFace", "update");
    }

    private void del(String identification) {
        ApkDownloadInfo downloadInfo = (ApkDownloadInfo)DownloadModel.getDownloadInfo(identification);
        ApkDownloadDao.getInstance(context).delete(downloadInfo);
        CLog.e("magicFace", "del");
    }

    private void complete(String identification) {
        ApkDownloadInfo downloadInfo = (ApkDownloadInfo)DownloadModel.getDownloadInfo(identification);
        ApkDownloadDao.getInstance(context).delete(downloadInfo);
        CLog.e("magicFace", "complete");
    }

    public MagicFaceDownloadCallBackImpl(Parcel in) {
    }

    public static final Parcelable.Creator<MagicFaceDownloadCallBackImpl> CREATOR = new Parcelable.Creator<MagicFaceDownloadCallBackImpl>() {
        @Override
        public MagicFaceDownloadCallBackImpl createFromParcel(Parcel in) {
            return new MagicFaceDownloadCallBackImpl(in);
        }

        @Override
        public MagicFaceDownloadCallBackImpl[] newArray(int size) {
            return new MagicFaceDownloadCallBackImpl[size];
        }
    };
}
