// Stand-in for com.kaopu.download.kernel.BaseDownloadInfo of the kaopu download library (not
// published): what a download task is (URL, target file, sizes, state, callback), as a Parcelable.
package com.kaopu.download.kernel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.BaseDownloadWorker;
import com.kaopu.download.intf.IDownloadState;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseDownloadInfo implements Parcelable {
    public String identification;
    public String versionName;
    private String url;
    private String saveDir;
    private String saveName;
    private long fSize;
    private long dSize;
    private IDownloadState state = BaseDownloadStateFactory.State.NEW;
    private int speed;
    private int limitSpeed;
    private long createTime;
    private long downloadedTime;
    private BaseDownloadWorker.DownloadCallBack callBack;
    private String downloadWorkerClassName;
    private boolean isDelay;
    private List<Integer> position = new ArrayList<>();
    private boolean needUnzip;

    public BaseDownloadInfo() {
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public long getfSize() {
        return fSize;
    }

    public void setfSize(long fSize) {
        this.fSize = fSize;
    }

    public long getdSize() {
        return dSize;
    }

    public void setdSize(long dSize) {
        this.dSize = dSize;
    }

    public IDownloadState getState() {
        return state;
    }

    public void setState(IDownloadState state) {
        this.state = state;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDownloadedTime() {
        return downloadedTime;
    }

    public void setDownloadedTime(long downloadedTime) {
        this.downloadedTime = downloadedTime;
    }

    public BaseDownloadWorker.DownloadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(BaseDownloadWorker.DownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public String getDownloadWorkerClassName() {
        return downloadWorkerClassName;
    }

    public void setDownloadWorkerClassName(String downloadWorkerClassName) {
        this.downloadWorkerClassName = downloadWorkerClassName;
    }

    public boolean getIsDelay() {
        return isDelay;
    }

    public void setIsDelay(boolean isDelay) {
        this.isDelay = isDelay;
    }

    public List<Integer> getPosition() {
        return position;
    }

    /**
     * A comma list such as "1,3," (empty items skipped); null or "" gives no positions.
     */
    public void setPosition(String position) {
        this.position = new ArrayList<>();
        if (position != null) {
            for (String p : position.split(",")) {
                if (!p.trim().isEmpty()) {
                    this.position.add(Integer.valueOf(p.trim()));
                }
            }
        }
    }

    public boolean isNeedUnzip() {
        return needUnzip;
    }

    public void setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The class name goes first, so CREATOR rebuilds a subclass through its Parcel constructor;
     * the rest is read back by that constructor in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(identification);
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeString(saveDir);
        dest.writeString(saveName);
        dest.writeLong(fSize);
        dest.writeLong(dSize);
        dest.writeString(state.getState().name());
        dest.writeInt(speed);
        dest.writeInt(limitSpeed);
        dest.writeLong(createTime);
        dest.writeLong(downloadedTime);
        dest.writeParcelable(callBack, flags);
        dest.writeString(downloadWorkerClassName);
        dest.writeInt(isDelay ? 1 : 0);
        dest.writeList(position);
        dest.writeInt(needUnzip ? 1 : 0);
    }

    protected BaseDownloadInfo(Parcel in) {
        identification = in.readString();
        versionName = in.readString();
        url = in.readString();
        saveDir = in.readString();
        saveName = in.readString();
        fSize = in.readLong();
        dSize = in.readLong();
        state = BaseDownloadStateFactory.State.valueOf(in.readString());
        speed = in.readInt();
        limitSpeed = in.readInt();
        createTime = in.readLong();
        downloadedTime = in.readLong();
        callBack = in.readParcelable(getClass().getClassLoader());
        downloadWorkerClassName = in.readString();
        isDelay = in.readInt() == 1;
        in.readList(position, Integer.class.getClassLoader());
        needUnzip = in.readInt() == 1;
    }

    public static final Creator<BaseDownloadInfo> CREATOR = new Creator<BaseDownloadInfo>() {
        @Override
        public BaseDownloadInfo createFromParcel(Parcel source) {
            try {
                Constructor<?> constructor = Class.forName(source.readString()).getDeclaredConstructor(Parcel.class);
                constructor.setAccessible(true);
                return (BaseDownloadInfo) constructor.newInstance(source);
            } catch (ReflectiveOperationException e) {
                throw new BadParcelableException(e);
            }
        }

        @Override
        public BaseDownloadInfo[] newArray(int size) {
            return new BaseDownloadInfo[size];
        }
    };
}
