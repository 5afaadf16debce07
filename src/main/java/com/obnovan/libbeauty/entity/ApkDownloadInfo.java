/*
 * Download record for an app package that adds package name, app name and app id columns, stored
 * through ORMLite, to the library's BaseDownloadInfo. The constructors derive the identification
 * as an MD5 hash of the URL (plus the app id in two of them) and build the save name from a given
 * or hashed base name plus the URL's suffix. writeToParcel appends the three own fields after the
 * base data, and the Parcel constructor reads them back in the same order. setInfo copies the base
 * download state of another record into this one.
 */
package com.obnovan.libbeauty.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.kaopu.download.BaseDownloadWorker;
import com.kaopu.download.intf.IDownloadState;
import com.kaopu.download.kernel.BaseDownloadInfo;

import java.util.List;

import z1.FileUtils;
import z1.Md5Utils;

public class ApkDownloadInfo extends BaseDownloadInfo implements Parcelable {
    @DatabaseField
    public String packageName;
    @DatabaseField
    public String appName;
    @DatabaseField
    public String appId;

    public ApkDownloadInfo() {
    }

    /**
     * Full form: it also sets the unzip flag, version name and position. The identification is
     * MD5(url + appId), so the same URL under two app ids gives two distinct records.
     */
    public ApkDownloadInfo(String url, String appId, String appName, String packageName, String savePath, String saveFileName, String
            versionName, String position, boolean isNeedUnzip, IDownloadState state, BaseDownloadWorker.DownloadCallBack callBack) {
        String suff = FileUtils.getFileSuffix(url);
        // A URL without a suffix still gets the dot, so the base name "game" saves as "game.".
        if (TextUtils.isEmpty(suff)) {
            suff = "";
        }
        String identification = Md5Utils.MD5(url + appId);
        setIdentification(identification);
        setUrl(url);
        setSaveDir(savePath);
        setSaveName(saveFileName + "." + suff);
        setCallBack(callBack);
        setNeedUnzip(isNeedUnzip);
        // A null state leaves whatever state the base class already holds.
        if (state != null) {
            setState(state);
        }
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        setPosition(position);
    }

    /**
     * Same as the full form, but it sets no unzip flag, version name or position.
     */
    public ApkDownloadInfo(String url, String appId, String appName, String packageName, String savePath, String fileName,
            IDownloadState state, BaseDownloadWorker.DownloadCallBack callBack) {
        String suff = FileUtils.getFileSuffix(url);
        if (TextUtils.isEmpty(suff)) {
            suff = "";
        }
        String identification = Md5Utils.MD5(url + appId);
        setIdentification(identification);
        setUrl(url);
        setSaveDir(savePath);
        setSaveName(fileName + "." + suff);
        setCallBack(callBack);
        if (state != null) {
            setState(state);
        }
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
    }

    public ApkDownloadInfo(String url, String appId, String appName, String packageName, String savePath, IDownloadState state,
                           BaseDownloadWorker.DownloadCallBack callBack) {
        String suff = FileUtils.getFileSuffix(url);
        if (TextUtils.isEmpty(suff)) {
            suff = "";
        }
        // Identification is MD5(url) alone and also serves as the file name, so an .apk URL saves
        // as "<hash>.apk", and the app id plays no part in equality.
        String identification = Md5Utils.MD5(url);
        setIdentification(identification);
        setUrl(url);
        setSaveDir(savePath);
        setSaveName(identification + "." + suff);
        setCallBack(callBack);
        if (state != null) {
            setState(state);
        }
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
    }

    /**
     * Only an ApkDownloadInfo can be equal, null and other types give false; matching non-null
     * identifications count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApkDownloadInfo)) {
            return false;
        }
        ApkDownloadInfo info = (ApkDownloadInfo) o;
        if (info.identification != null && info.identification.equals(identification)) {
            return true;
        }
        // Different or null identifications fall back to the base class comparison.
        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order packageName, appName, appId must match the Parcel constructor, after the base
        // fields.
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeString(this.appId);
    }

    protected ApkDownloadInfo(Parcel in) {
        super(in);
        this.packageName = in.readString();
        this.appName = in.readString();
        this.appId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * A null argument changes nothing. Only base fields are copied; packageName, appName and appId
     * keep their current values.
     */
    public void setInfo(BaseDownloadInfo info) {
        if (info == null) {
            return;
        }
        identification = info.getIdentification();
        setUrl(info.getUrl());
        setSaveDir(info.getSaveDir());
        setSaveName(info.getSaveName());
        setfSize(info.getfSize());
        setdSize(info.getdSize());
        setState(info.getState());
        setSpeed(info.getSpeed());
        setLimitSpeed(info.getLimitSpeed());
        setCreateTime(info.getCreateTime());
        setDownloadedTime(info.getDownloadedTime());
        setCallBack(info.getCallBack());
        setDownloadWorkerClassName(info.getDownloadWorkerClassName());
        setIsDelay(info.getIsDelay());
        // The position list is flattened to a string with a trailing comma, so [2, 5] becomes
        // "2,5," and a null or empty list gives "".
        String pos = "";
        List<Integer> position = info.getPosition();
        if (position != null && position.size() > 0) {
            for (Integer p : position) {
                pos += p.intValue() + ",";
            }
        }
        setPosition(pos);
        setNeedUnzip(info.isNeedUnzip());
        versionName = info.versionName;
    }
}
